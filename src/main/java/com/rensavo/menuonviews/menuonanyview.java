/*
 * Builds a popup menu anchored to a given view inside an activity. Initialize creates two panels:
 * a full-screen background panel that closes the menu when tapped, and the menu panel that holds
 * one label per item. Each item added stacks a label under the previous one, widens the panel to
 * the widest measured text and grows its height by one item. Opening the menu finds the view's
 * absolute position through its parent chain, places the menu below the view from its horizontal
 * centre, and moves it when it would leave the activity. A tapped item calls the named sub on the
 * target object with the item text. Initialize must run before any other call, since the maps and
 * panels are initialized there.
 */
package com.rensavo.menuonviews;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class menuonanyview extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static cache of sub methods shared by every instance; only the first instance to initialize
     * fills it.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Creates the BA only on the first call, then runs _class_globals to reset all fields, either
     * directly by reflection in shell mode or as a raised event.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.rensavo.menuonviews.menuonanyview");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
            this.getClass().getMethod("_class_globals", menuonanyview.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

        @Override
        public Object callSub(String sub, Object sender, Object[] args) throws Exception {
            // Records the sender and always reports the sub as not found, so this delegator
            // dispatches nothing itself.
            BA.senderHolder.set(sender);
            return BA.SubDelegator.SubNotFound;
        }
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.Accessibility _cgaccess = null;
public anywheresoftware.b4a.objects.ActivityWrapper _cgactivity = null;
public Object _cgobject_me = null;
public anywheresoftware.b4a.objects.ConcreteViewWrapper _cgview = null;
public int _cgelevation = 0;
public int _cgmenucolor = 0;
public int _cgtextcolor = 0;
public int _cgmenuclickcolor = 0;
public int _cgbordersize = 0;
public int _cgviewtop = 0;
public int _cgviewleft = 0;
/**
 * Item text to the event sub name built from it, e.g. "Save" added with event "mnuSave" maps to
 * "mnuSave_Click".
 */
public anywheresoftware.b4a.objects.collections.Map _cgmapusermenuitems = null;
/**
 * Item text to its label; this is the lookup used by enable, disable and the width pass.
 */
public anywheresoftware.b4a.objects.collections.Map _cgmapmenudata = null;
/**
 * Running total of the panel height: the top offset plus every item height added so far.
 */
public int _cgmenuheight = 0;
public int _cgitemheight = 0;
public anywheresoftware.b4a.objects.PanelWrapper _cgpnlmenu = null;
public int _cgmenuwidth = 0;
public anywheresoftware.b4a.objects.PanelWrapper _cgpnlbg = null;
public boolean _menuisopen = false;
public boolean _vibrateonmenuclick = false;
/**
 * The item's tag list keeps the sub name at index 0 and the state at index 1, which the click
 * handler reads.
 */
public String  _addmenuitem(String _mitemtext,String _meventname) throws Exception{
String _meventnameandparam = "";
anywheresoftware.b4a.objects.collections.List _mlsttag = null;
float _mlblwidth = 0f;
anywheresoftware.b4a.objects.LabelWrapper _mlbl = null;
_meventnameandparam = _meventname+"_Click";
_mlsttag = new anywheresoftware.b4a.objects.collections.List();
_mlsttag.Initialize();
_mlblwidth = (float) (0);
_mlblwidth = _pri_gettextwidth(_mitemtext);
// The menu only ever widens, to fit the widest text seen.
if (_mlblwidth>_cgmenuwidth) { 
_cgmenuwidth = (int) (_mlblwidth);
_cgpnlmenu.setWidth((int) (_mlblwidth));
 };
_mlbl = new anywheresoftware.b4a.objects.LabelWrapper();
_mlbl.Initialize(ba,"pri_TapMenuEvent");
_mlbl.setText(BA.ObjectToCharSequence(_mitemtext));
_mlbl.setTextColor(_cgtextcolor);
// taller items for larger user font scales
if (_cgaccess.GetUserFontScale()>1.3) { 
_cgitemheight = __c.DipToCurrent((int) (45));
 }else if(_cgaccess.GetUserFontScale()>1.2) { 
_cgitemheight = __c.DipToCurrent((int) (40));
 }else if(_cgaccess.GetUserFontScale()>1.1) { 
_cgitemheight = __c.DipToCurrent((int) (35));
 }else {
_cgitemheight = __c.DipToCurrent((int) (30));
 };
_mlbl.setTypeface(__c.Typeface.DEFAULT);
_mlbl.setTextSize((float) (16));
// tag holds the event sub name and the enabled state
_mlsttag.Add((Object)(_meventnameandparam));
_mlsttag.Add((Object)("Enabled"));
_mlbl.setTag(_mlsttag.getObject());
_mlbl.setWidth(_cgmenuwidth);
_mlbl.setPadding(new int[]{__c.DipToCurrent((int) (10)),__c.DipToCurrent((int) (0)),__c.DipToCurrent((int) (0)),__c.DipToCurrent((int) (0))});
// The new label goes at the current running height, so items stack downwards in the order they are
// added.
_cgpnlmenu.AddView((android.view.View)(_mlbl.getObject()),(int) (0),_cgmenuheight,(int) (_mlblwidth),_cgitemheight);
// For example, from the 5 dip start with 30 dip items, the height after two items is 65 dip.
_cgmenuheight = (int) (_cgmenuheight+_cgitemheight);
_cgmapusermenuitems.Put((Object)(_mitemtext),(Object)(_meventnameandparam));
_cgmapmenudata.Put((Object)(_mitemtext),(Object)(_mlbl.getObject()));
_cgpnlmenu.setHeight(_cgmenuheight);
_pri_adjustmenucd();
// Widens every earlier label to the current menu width, so narrower items still span the whole
// panel.
_pri_adjustmenuheightwidth();
return "";
}
public String  _class_globals() throws Exception{
_cgaccess = new anywheresoftware.b4a.objects.Accessibility();
_cgactivity = new anywheresoftware.b4a.objects.ActivityWrapper();
_cgobject_me = new Object();
_cgview = new anywheresoftware.b4a.objects.ConcreteViewWrapper();
_cgelevation = __c.DipToCurrent((int) (0));
_cgmenucolor = __c.Colors.White;
_cgtextcolor = __c.Colors.Black;
_cgmenuclickcolor = (int) (0xffd2d2d2);
_cgbordersize = __c.DipToCurrent((int) (0));
_cgviewtop = (int) (0);
_cgviewleft = (int) (0);
_cgmapusermenuitems = new anywheresoftware.b4a.objects.collections.Map();
_cgmapmenudata = new anywheresoftware.b4a.objects.collections.Map();
// A 5 dip offset above the first item.
_cgmenuheight = __c.DipToCurrent((int) (0+5));
// A default that each added item replaces according to the font scale.
_cgitemheight = __c.DipToCurrent((int) (44+1));
_cgpnlmenu = new anywheresoftware.b4a.objects.PanelWrapper();
_cgmenuwidth = (int) (0);
_cgpnlbg = new anywheresoftware.b4a.objects.PanelWrapper();
_menuisopen = __c.False;
_vibrateonmenuclick = __c.False;
return "";
}
public String  _closemenu() throws Exception{
_cgpnlbg.setVisible(__c.False);
// The background hides at once while the menu fades out over 500 ms.
_cgpnlmenu.SetVisibleAnimated((int) (500),__c.False);
_menuisopen = __c.False;
return "";
}
/**
 * The key is an item text passed to addmenuitem.
 */
public String  _disablemenuitem(String _itemeventname) throws Exception{
anywheresoftware.b4a.objects.LabelWrapper _mlbl = null;
anywheresoftware.b4a.objects.collections.List _mlsttag = null;
_mlbl = new anywheresoftware.b4a.objects.LabelWrapper();
_mlbl.setObject((android.widget.TextView)(_cgmapmenudata.Get((Object)(_itemeventname))));
_mlsttag = new anywheresoftware.b4a.objects.collections.List();
_mlsttag.setObject((java.util.List)(_mlbl.getTag()));
_mlbl.setTextColor(__c.Colors.Gray);
// Inserting at index 1 pushes the previous state to index 2, so the click handler sees only the
// latest enable or disable call.
_mlsttag.InsertAt((int) (1),(Object)("Disabled"));
_cgmapmenudata.Put((Object)(_itemeventname),(Object)(_mlbl.getObject()));
return "";
}
public String  _enablemenuitem(String _itemeventname) throws Exception{
anywheresoftware.b4a.objects.LabelWrapper _mlbl = null;
anywheresoftware.b4a.objects.collections.List _mlsttag = null;
_mlbl = new anywheresoftware.b4a.objects.LabelWrapper();
_mlbl.setObject((android.widget.TextView)(_cgmapmenudata.Get((Object)(_itemeventname))));
_mlsttag = new anywheresoftware.b4a.objects.collections.List();
_mlsttag.setObject((java.util.List)(_mlbl.getTag()));
_mlbl.setTextColor(_cgtextcolor);
// Index 1 becomes "Enabled" again, which lets taps through; the text returns to the normal text
// colour.
_mlsttag.InsertAt((int) (1),(Object)("Enabled"));
_cgmapmenudata.Put((Object)(_itemeventname),(Object)(_mlbl.getObject()));
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _mba,anywheresoftware.b4a.objects.ActivityWrapper _activity,Object _object_me,anywheresoftware.b4a.objects.ConcreteViewWrapper _view,int _menucolor,int _textcolor,int _menuclickcolor,boolean _elevation,boolean _border) throws Exception{
innerInitialize(_mba);
_cgview = _view;
_cgmenucolor = _menucolor;
_cgtextcolor = _textcolor;
_cgmenuclickcolor = _menuclickcolor;
// Left false, the elevation stays at its 0 dip default.
if (_elevation==__c.True) { 
_cgelevation = __c.DipToCurrent((int) (10));
 };
if (_border==__c.True) { 
_cgbordersize = __c.DipToCurrent((int) (1));
 };
_cgactivity = _activity;
_cgobject_me = _object_me;
_pri_initializemenu();
return "";
}
public String  _openmenu() throws Exception{
// Absolute coordinates are needed because the menu is added to the activity, not to the view's
// parent.
_cgviewtop = _pri_getviewtop((anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _cgview.getObject()));
_cgviewleft = _pri_getviewleft((anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _cgview.getObject()));
_cgpnlmenu.setTop((int) (_cgviewtop+_cgview.getHeight()));
// For example, a view at left 100 and width 200 puts the menu's left at 200.
_cgpnlmenu.setLeft((int) (_cgviewleft+_cgview.getWidth()/(double)2));
// keep the menu inside the activity
if (_cgpnlmenu.getLeft()+_cgpnlmenu.getWidth()>_cgactivity.getWidth()) { 
// If the menu would overflow on the right, its right edge is aligned with the view's centre, but
// not past the left edge. For example, with left 100, view width 200 and menu width 250, the
// menu's left would be -50 and stays 0.
_cgpnlmenu.setLeft((int) Math.max(0,_cgviewleft-(_cgpnlmenu.getWidth()-_cgview.getWidth()/(double)2)));
 };
// If the menu would overflow the bottom, it is placed above the view. With top 600, view height
// 50, menu height 200 and activity height 700: 650 + 200 > 700, so the top becomes 400.
if (_cgpnlmenu.getTop()+_cgpnlmenu.getHeight()>_cgactivity.getHeight()) { 
_cgpnlmenu.setTop((int) (_cgviewtop-_cgpnlmenu.getHeight()));
 };
_cgpnlbg.setVisible(__c.True);
_cgpnlmenu.SetVisibleAnimated((int) (500),__c.True);
_menuisopen = __c.True;
return "";
}
public String  _pri_adjustmenucd() throws Exception{
anywheresoftware.b4a.objects.drawable.ColorDrawable _cdback = null;
_cdback = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
// Menu colour, corner radius 0, the border width chosen at initialize, and a black border.
_cdback.Initialize2(_cgmenucolor,(int) (0),_cgbordersize,__c.Colors.Black);
_cgpnlmenu.setBackground(_cdback.getObject());
_cgpnlmenu.setElevation((float) (_cgelevation));
return "";
}
public String  _pri_adjustmenuheightwidth() throws Exception{
anywheresoftware.b4a.objects.LabelWrapper _mlbl = null;
String _mkey = "";
_mlbl = new anywheresoftware.b4a.objects.LabelWrapper();
{
final int step6 = 1;
final int limit6 = (int) (_cgmapmenudata.getSize()-1);
// The step is 1, so only the first half of the condition applies, and the loop visits indices 0 to
// size - 1.
for (int i = (int) (0) ; (step6 > 0 && i <= limit6) || (step6 < 0 && i >= limit6); i = ((int)(0 + i + step6)) ) {
_mkey = BA.ObjectToString(_cgmapmenudata.GetKeyAt(i));
_mlbl.setObject((android.widget.TextView)(_cgmapmenudata.Get((Object)(_mkey))));
_mlbl.setWidth(_cgmenuwidth);
_cgmapmenudata.Put((Object)(_mkey),(Object)(_mlbl.getObject()));
 }
};
// The height is the running total: the top offset and every item added.
_cgpnlmenu.setHeight(_cgmenuheight);
return "";
}
public float  _pri_gettextwidth(String _mtext) throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper _cbounds = null;
_cbounds = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
_cbounds.Initialize((android.view.View)(_cgpnlmenu.getObject()));
// Measures the text with the default typeface at size 20 and adds 30 for padding, and returns that
// as the label width.
if (true) return (float) (_cbounds.MeasureStringWidth(_mtext,__c.Typeface.DEFAULT,(float) (20))+30);
return 0f;
}
// sums the left offsets of the view and its parents up to the view root
public int  _pri_getviewleft(anywheresoftware.b4j.object.JavaObject _jo) throws Exception{
anywheresoftware.b4a.objects.ConcreteViewWrapper _view = null;
// Reaching the view root ends the recursion with 0.
if ((__c.GetType(_jo.getObject())).equals("android.view.ViewRoot") || (__c.GetType(_jo.getObject())).equals("android.view.ViewRootImpl")) { 
if (true) return (int) (0);
 }else {
try {
_view = new anywheresoftware.b4a.objects.ConcreteViewWrapper();
_view.setObject((android.view.View)(_jo.getObject()));
if (true) return (int) (_view.getLeft()+_pri_getviewleft((anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _jo.RunMethod("getParent",(Object[])(__c.Null)))));
 } 
       catch (Exception e6) {
			// When the object cannot be cast to a View, the exception is recorded and the walk
			// goes on to the parent without adding an offset.
			ba.setLastException(e6);
if (true) return _pri_getviewleft((anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _jo.RunMethod("getParent",(Object[])(__c.Null))));
 };
 };
return 0;
}
// sums the top offsets of the view and its parents up to the view root
public int  _pri_getviewtop(anywheresoftware.b4j.object.JavaObject _jo) throws Exception{
anywheresoftware.b4a.objects.ConcreteViewWrapper _view = null;
if ((__c.GetType(_jo.getObject())).equals("android.view.ViewRoot") || (__c.GetType(_jo.getObject())).equals("android.view.ViewRootImpl")) { 
if (true) return (int) (0);
 }else {
try {
_view = new anywheresoftware.b4a.objects.ConcreteViewWrapper();
_view.setObject((android.view.View)(_jo.getObject()));
// Adds this view's top to the sum for its parent, so the result is the distance from the view
// root.
if (true) return (int) (_view.getTop()+_pri_getviewtop((anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _jo.RunMethod("getParent",(Object[])(__c.Null)))));
 } 
       catch (Exception e6) {
			ba.setLastException(e6);
if (true) return _pri_getviewtop((anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _jo.RunMethod("getParent",(Object[])(__c.Null))));
 };
 };
return 0;
}
public String  _pri_initializemenu() throws Exception{
anywheresoftware.b4a.objects.drawable.ColorDrawable _cdback = null;
_cgmapusermenuitems.Initialize();
_cgmapmenudata.Initialize();
// The menu panel gets no event name, so taps land only on its labels.
_cgpnlmenu.Initialize(ba,"");
_cgpnlbg.Initialize(ba,"pri_TapMain");
_cgpnlmenu.setVisible(__c.False);
_cgpnlbg.setVisible(__c.False);
_cdback = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_cdback.Initialize2(_cgmenucolor,(int) (0),_cgbordersize,__c.Colors.Black);
_cgpnlmenu.setBackground(_cdback.getObject());
_cgpnlmenu.setElevation((float) (_cgelevation));
// full-screen background panel that closes the menu when tapped
_cgactivity.AddView((android.view.View)(_cgpnlbg.getObject()),(int) (0),(int) (0),_cgactivity.getWidth(),_cgactivity.getHeight());
// Placeholder position and size: item additions and openmenu set the real width, height and
// position later.
_cgactivity.AddView((android.view.View)(_cgpnlmenu.getObject()),(int) (_cgview.getLeft()+__c.DipToCurrent((int) (15))),(int) (_cgview.getTop()+__c.DipToCurrent((int) (15))),__c.DipToCurrent((int) (100)),__c.DipToCurrent((int) (150)));
// Starts with both panels hidden and the open flag false.
_closemenu();
// Keeps the background behind the activity's other views.
_cgpnlbg.SendToBack();
return "";
}
public String  _pri_tapmain_click() throws Exception{
_closemenu();
return "";
}
/**
 * Runs as a resumable sub so that the 50 ms flash can pause without blocking.
 */
public void  _pri_tapmenuevent_click() throws Exception{
ResumableSub_pri_TapMenuEvent_Click rsub = new ResumableSub_pri_TapMenuEvent_Click(this);
rsub.resume(ba, null);
}
/**
 * A state machine: 0 reads the tag, 1 checks it, 3 and 9 flash the label around the Sleep, 4 and 6
 * vibrate, 7 calls the target, 8 ends.
 */
public static class ResumableSub_pri_TapMenuEvent_Click extends BA.ResumableSub {
public ResumableSub_pri_TapMenuEvent_Click(menuonanyview parent) {
this.parent = parent;
}
menuonanyview parent;
anywheresoftware.b4a.objects.LabelWrapper _mlbl;
anywheresoftware.b4a.objects.collections.List _mlsttag;
anywheresoftware.b4a.phone.Phone.PhoneVibrate _vib;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
return;

case 0:
this.state = 1;
_mlbl = new anywheresoftware.b4a.objects.LabelWrapper();
// The sender is the tapped label.
_mlbl.setObject((android.widget.TextView)(parent.__c.Sender(ba)));
_mlsttag = new anywheresoftware.b4a.objects.collections.List();
_mlsttag.setObject((java.util.List)(_mlbl.getTag()));
if (true) break;

case 1:
// only handle the click if the target sub exists and the item is enabled
this.state = 8;
// Otherwise the handler jumps to state 8, so disabled items and missing subs do nothing, and the
// menu stays open.
if (parent.__c.SubExists(ba,parent._cgobject_me,BA.ObjectToString(_mlsttag.Get((int) (0)))) && (_mlsttag.Get((int) (1))).equals((Object)("Enabled"))) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._closemenu();
_mlbl.setWidth(parent._cgmenuwidth);
_mlbl.setColor(parent._cgmenuclickcolor);
// Execution resumes in state 9 after 50 ms, which restores the menu colour.
parent.__c.Sleep(ba,this,(int) (50));
this.state = 9;
return;
case 9:
this.state = 4;
_mlbl.setColor(parent._cgmenucolor);
if (true) break;

case 4:
this.state = 7;
// Vibration happens only when the public flag was set to true.
if (parent._vibrateonmenuclick==parent.__c.True) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
_vib = new anywheresoftware.b4a.phone.Phone.PhoneVibrate();
_vib.Vibrate(ba,(long) (50));
 if (true) break;

case 7:
this.state = 8;
;
// The sub named at tag index 0 is queued on the target object with the label text as its argument.
parent.__c.CallSubDelayed2(ba,parent._cgobject_me,BA.ObjectToString(_mlsttag.Get((int) (0))),(Object)(_mlbl.getText()));
 if (true) break;

case 8:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
}
