/*
 * Sets the scale rate to 0.3, scales all views, then centers three named views horizontally.
 */
package torrilix.matthiensen.designerscripts;

public class LS_frn_walktalk {

public static void LS_general(java.util.LinkedHashMap<java.lang.String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, 
	int width, int height, float scale) {
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);

// Runs after scaleAll so it uses the scaled widths. Left is half the width minus half the view
// width; width 400 and view 100 give 150.
views.get("imageview2").vw.setLeft((int)((width*0.50)-views.get("imageview2").vw.getWidth()/2));
views.get("imageview1").vw.setLeft((int)((width*0.50)-views.get("imageview1").vw.getWidth()/2));
views.get("sendbutton").vw.setLeft((int)((width*0.50)-views.get("sendbutton").vw.getWidth()/2));

}
}
