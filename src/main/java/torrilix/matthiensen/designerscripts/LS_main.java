package torrilix.matthiensen.designerscripts;

public class LS_main {

/**
 * Designer general script: the scale rate is set to 0.3, then scaleAll applies it to every view.
 */
public static void LS_general(java.util.LinkedHashMap<java.lang.String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, 
	int width, int height, float scale) {
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);

}
}
