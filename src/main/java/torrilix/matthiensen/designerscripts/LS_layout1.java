/*
 * Sets the scale rate to 0.3 without scaling the views, then places two named views relative to
 * the layout size.
 */
package torrilix.matthiensen.designerscripts;

public class LS_layout1 {

public static void LS_general(java.util.LinkedHashMap<java.lang.String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, 
	int width, int height, float scale) {
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);

// btn is a square 20% of the width, with its right edge at 90% and its bottom at 93%; width 500
// gives 100 by 100 at left 350.
views.get("btn").vw.setWidth((int)(width*0.2));
views.get("btn").vw.setHeight(views.get("btn").vw.getWidth());
views.get("btn").vw.setLeft((int)((width*0.9)-views.get("btn").vw.getWidth()));
views.get("btn").vw.setTop((int)((height*0.93)-views.get("btn").vw.getHeight()));

// Centers btn2 both ways; the half-size terms use integer division.
views.get("btn2").vw.setLeft((int)((width*0.50)-views.get("btn2").vw.getWidth()/2));
views.get("btn2").vw.setTop((int)((height*0.50)-views.get("btn2").vw.getHeight()/2));

}
}
