/*
 * Scales every view of this layout after setting the scale rate to 0.3, which scaleAll then uses.
 */
package torrilix.matthiensen.designerscripts;

public class LS_frn_switch_settings {

public static void LS_general(java.util.LinkedHashMap<java.lang.String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, 
	int width, int height, float scale) {
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);

}
}
