package torrilix.matthiensen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.audio.AudioStreamer;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.SeekBarWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.TabStripViewPager;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;

import b4a.example.dateutils;

import com.rensavo.menuonviews.menuonanyview;
import com.stevel05.EQlib.EQlib;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.torvovan.GSMCodec;

import norlevel.norleVel;

/**
 * The class implements B4AActivity so the runtime can hand it menu items through addMenuItem; the
 * static handlers further down never use this and always reach the current instance through
 * mostCurrent.
 */
public class main extends Activity implements B4AActivity {
    /**
     * Instance that owns the views. It is set in onCreate and onResume and cleared in onPause
     * unless dontPause is set, so isAnyActivityVisible, ResumeMessage, WaitForLayout and
     * afterFirstLayout compare against it to ignore stale instances.
     */
    public static main mostCurrent;
    /**
     * Set by WaitForLayout when the first non-zero width is seen, so afterFirstLayout runs once
     * per instance; onCreate clears it for every new instance.
     */
    static boolean afterFirstLayout;
    /**
     * True only until the first activity_create of the process has been raised; it is passed as
     * FirstTime and also decides whether the SHELL event is raised.
     */
    static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
    /**
     * Filled lazily by decodeString: entries 0 to 2 are computed on the first call and kept for
     * the whole process, entry 3 is rebuilt on every call.
     */
    private static byte[][] keyParts;
    BALayout layout;
    /**
     * Process-wide BA created by the first onCreate. It outlives activity instances and carries
     * hooks, events and process globals, while activityBA is created anew for each instance in
     * afterFirstLayout.
     */
    public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that paused without finishing; the next onCreate finishes it
     * if it is still alive, and onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but keeps mostCurrent and the process running
     * state unchanged.
     */
    public static boolean dontPause;

    /**
     * Caches whether activity_keypress exists: null means not looked up yet, so subExists runs
     * only on the first key press; onKeyUpSubExist does the same for activity_keyup.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "torrilix.matthiensen", "torrilix.matthiensen.main");
            processBA.loadHtSubs(this.getClass());
            BALayout.setDeviceScale(this.getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity p = previousOne.get();
            if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
                p.finish();
            }
        }
        // The process counts as paused until activity_resume is raised, either by afterFirstLayout
        // or by a posted ResumeMessage.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // No activity BA is published while the new layout is not ready; afterFirstLayout stores
        // the weak reference once activityBA exists.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // When the starter helper reports that the activity may go on now, the layout poll starts
        // 5 ms later; otherwise wl is handed to the helper to run.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
            BA.handler.postDelayed(wl, 5);
    }

    /**
     * Builds activityBA and the ActivityWrapper, then runs the process globals, the view globals
     * and activity_create in that order, because activity_create loads layouts into the wrappers
     * that _globals creates. It returns early if another instance has become mostCurrent, both
     * before starting and again after activity_create, since code in that event can start or
     * finish activities.
     */
    private void afterFirstLayout() {
        if (this != mostCurrent)
            return;
        activityBA = new BA(this, layout, processBA, "torrilix.matthiensen", "torrilix.matthiensen.main");

        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // The view id counter starts again at 0 before any layout is loaded into this instance.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst)
                processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "torrilix.matthiensen.main", processBA, activityBA,
                    _activity, Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        initializeProcessGlobals();
        initializeGlobals();

        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        // Cleared right after the create event, so every later instance passes FirstTime = false
        // and _activity_create skips the UDP socket and audio streamer setup.
        isFirst = false;
        if (this != mostCurrent)
            return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu exists from API 11 and is called through reflection so the menu is
        // rebuilt with the items that activity_create added through addMenuItem.
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null)
            menuItems = new ArrayList<B4AMenuItem>();
        menuItems.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled only when an activity_actionbarhomeclick sub
            // exists; onOptionsItemSelected then turns android.R.id.home into that event.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                        getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
        if (menuItems == null)
            return false;
        for (B4AMenuItem bmi : menuItems) {
            MenuItem mi = menu.add(bmi.title);
            if (bmi.drawable != null)
                mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= 11) {
                try {
                    if (bmi.addToBar) {
                        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The focus event is raised only when its sub exists, so focus changes cost nothing
        // otherwise.
        if (processBA.subExists("activity_windowfocuschanged"))
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }

    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    public static Class<?> getObject() {
        return main.class;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            if (keyCode == KeyCodes.KEYCODE_BACK && Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            } else {
                if (new HandleKeyDelayed().runDirectly(keyCode))
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        /**
         * A true or null result from activity_keypress consumes the key. A false result for back
         * makes this helper finish the activity itself; any other key with false is passed on.
         * _activity_keypress always returns true for back, so back here either closes the
         * spotlight menu or finishes through the ActivityWrapper.
         */
        public boolean runDirectly(int keyCode) {
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            if (res == null || res == true) {
                return true;
            } else if (keyCode == KeyCodes.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || res)
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The new intent replaces the one returned by getIntent before the hooks see it.
        super.onNewIntent(intent);
        this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause before the first layout, or of an instance that was already replaced, stops
        // after the framework call.
        if (_activity == null || this != mostCurrent)
            return;
        Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // Only an instance that is not finishing is remembered, so a later onCreate can finish it.
        if (!activityBA.activity.isFinishing())
            previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { // null while the activity still waits for its first layout
            ResumeMessage rm = new ResumeMessage(mostCurrent);
            BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
    }

    /**
     * Holds only a weak reference, so a posted message keeps no finished instance alive. When it
     * runs it does nothing unless that instance is still mostCurrent, which it checks both before
     * and after marking the process as running.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }

        @Override
        public void run() {
            main mc = mostCurrent;
            if (mc == null || mc != activity.get())
                return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
            if (mc != mostCurrent)
                return;
            processBA.raiseEvent(mc._activity, "activity_resume", (Object[]) null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // processBA receives the full result with its data; hooks get only the request and result
        // codes.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
    }

    private static void initializeGlobals() {
        // Raises the globals sub, _globals below, which gives the current instance new view
        // wrappers.
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            Object[] o;
            o = new Object[] {permissions[i], (Object) (grantResults[i] == 0)};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, o);
        }
    }

    public static boolean isAnyActivityVisible() {
        // True from onCreate or onResume until a real pause clears mostCurrent.
        return mostCurrent != null;
    }

    public Common __c = null;
    /**
     * Filled once by decodeString in _process_globals and shown in the information dialog of
     * _mnu5_click.
     */
    public static String _versiontext = "";
    /**
     * True only while _handleservermessage sets the room combo selection, so the room change
     * handler ends without asking; it is lowered again right afterwards.
     */
    public static boolean _roomlistloaded = false;
    public static EQlib _equalizer = null;
    public static SocketWrapper.UDPSocket _udpsocket = null;
    public static SocketWrapper _clientsocket = null;
    public static SocketWrapper _sysman_socket = null;
    /**
     * Stream for the separate connection opened by _requestpw_click; created once per process and
     * initialized on each successful connect of that socket.
     */
    public static AsyncStreams _pw_anfrage = null;
    /**
     * Stream on the main server socket. Its IsInitialized state gates _sendraw and _sendmsg_click,
     * so nothing is written before _client_connected initializes it.
     */
    public static AsyncStreams _clientstreams = null;
    /**
     * Protocol state compared with the starter._state_ constants: connecting after
     * _applyloginfields, handshake after the profile is sent, one state per received marker while
     * _handleservermessage works, and none when idle or disconnected.
     */
    public static int _frn_status = 0;
    /**
     * Received text other than keepalives is appended here and parsed only when the next keepalive
     * or sound chunk arrives, so one server message may span several reads.
     */
    public static String _pendingdata = "";
    /**
     * Room name sent as the profile net; it starts as the start room field and then follows the
     * room combo selection.
     */
    public static String _selectedroom = "";
    public static long _timestampmillis = 0L;
    public static boolean _unusedflag = false;
    /**
     * Set once the room combo has been filled; later client lists with rooms do not refill it
     * until _activity_create clears the flag.
     */
    public static boolean _roomcombofilled = false;
    /**
     * True from _startrecordingtalk until ResumableSub_StopSendingAudio stops the recorder; full
     * record blocks are encoded and sent only while it is true.
     */
    public static boolean _recording = false;
    public static ByteConverter _byteconverter = null;
    /**
     * Becomes true when the first client list is parsed and false on disconnect; it gates
     * push-to-talk and the playback of received sound.
     */
    public static boolean _talkenabled = false;
    public static AudioStreamer _audiostreamer = null;
    /**
     * Decode target of 1600 16-bit samples, 200 ms at the 8000 Hz the streamer uses, reused for
     * every received frame.
     */
    public static short[] _pcmbuffer = null;
    public static GSMCodec _gsmcodec = null;
    /**
     * Collects recorded bytes until at least 3200 are present; _recordoffset counts them and
     * returns to 0 only after a block has been encoded.
     */
    public static byte[] _recordbuffer = null;
    public static int _recordoffset = 0;
    /**
     * Server id of the station the five switches message; the value "clear" from
     * _findswitchrecipientid means no match and makes the switch handlers show a toast instead of
     * sending.
     */
    public static String _switchrecipientid = "";
    public static String _pendingmessage = "";
    public static int _unusedcounter = 0;
    public static int _unusedindex = 0;
    public static norleVel _qrcrv = null;
    /**
     * Band level range from the equalizer as [min, max]; only index 1 is used, as the offset
     * between slider positions and band levels.
     */
    public static short[] _eqbandrange = null;
    /**
     * Index of the tab being left when a new page is selected; _tabstrip1_pageselected saves state
     * for tabs 3, 5 and 6 on leaving.
     */
    public static int _currentpage = 0;
    public static String _unusedstring = "";
    public LabelWrapper _eqb1lbl = null;
    public LabelWrapper _eqb2lbl = null;
    public LabelWrapper _eqb3lbl = null;
    public LabelWrapper _eqb4lbl = null;
    public LabelWrapper _eqb5lbl = null;
    public SeekBarWrapper _eqband1 = null;
    public SeekBarWrapper _eqband2 = null;
    public SeekBarWrapper _eqband3 = null;
    public SeekBarWrapper _eqband4 = null;
    public SeekBarWrapper _eqband5 = null;
    public ButtonWrapper _reset = null;
    public LabelWrapper _eqlbl1 = null;
    public LabelWrapper _eqlbl2 = null;
    public LabelWrapper _eqlbl3 = null;
    public LabelWrapper _eqlbl4 = null;
    public LabelWrapper _eqlbl5 = null;
    public CompoundButtonWrapper.CheckBoxWrapper _eqoncb = null;
    public PanelWrapper _eqpnl = null;
    public PanelWrapper _eqbandpanel = null;
    /**
     * Contents of EQSettings.map: keys CurrB1 to CurrB5 hold band levels and CurrEnable the
     * checkbox state.
     */
    public Map _eqsettings = null;
    public TabStripViewPager _tabstrip1 = null;
    public EditTextWrapper _servertxt = null;
    public EditTextWrapper _porttxt = null;
    public EditTextWrapper _rufzeichentxt = null;
    public EditTextWrapper _nametxt = null;
    public EditTextWrapper _emailtxt = null;
    public EditTextWrapper _passworttxt = null;
    public EditTextWrapper _landtxt = null;
    public EditTextWrapper _stadttxt = null;
    public EditTextWrapper _stadtteiltxt = null;
    public EditTextWrapper _beschreibungtxt = null;
    public EditTextWrapper _msg_text = null;
    public LabelWrapper _statusbar = null;
    public CompoundButtonWrapper.CheckBoxWrapper _openmsg = null;
    public ListViewWrapper _userlist = null;
    public b4xcombobox _roomcombo = null;
    public LabelWrapper _usercount = null;
    public LabelWrapper _label1 = null;
    public EditTextWrapper _msghistory = null;
    public menuonanyview _spotlightmenu = null;
    public LabelWrapper _talkbar = null;
    public EditTextWrapper _startroom = null;
    public b4xswitch _switch1 = null;
    public b4xswitch _switch2 = null;
    public b4xswitch _switch3 = null;
    public b4xswitch _switch4 = null;
    public b4xswitch _switch5 = null;
    public LabelWrapper _switchlbl1 = null;
    public LabelWrapper _switchlbl2 = null;
    public LabelWrapper _switchlbl3 = null;
    public LabelWrapper _switchlbl4 = null;
    public LabelWrapper _switchlbl5 = null;
    public EditTextWrapper _relname1 = null;
    public EditTextWrapper _relname2 = null;
    public EditTextWrapper _relname3 = null;
    public EditTextWrapper _relname4 = null;
    public EditTextWrapper _relname5 = null;
    public EditTextWrapper _pin1 = null;
    public EditTextWrapper _pin2 = null;
    public EditTextWrapper _pin3 = null;
    public EditTextWrapper _pin4 = null;
    public EditTextWrapper _pin5 = null;
    public EditTextWrapper _msg5on = null;
    public EditTextWrapper _msg4on = null;
    public EditTextWrapper _msg3on = null;
    public EditTextWrapper _msg2on = null;
    public EditTextWrapper _msg1on = null;
    public EditTextWrapper _msg1off = null;
    public EditTextWrapper _msg2off = null;
    public EditTextWrapper _msg3off = null;
    public EditTextWrapper _msg4off = null;
    public EditTextWrapper _msg5off = null;
    public b4xcombobox _switchrecv = null;
    public LabelWrapper _actserver = null;
    public LabelWrapper _label7 = null;
    public dateutils _dateutils = null;
    public starter _starter = null;
    public httputils2service _httputils2service = null;

    /**
     * Loads the main layout and then seven pages into the tab strip; their order fixes the page
     * indexes used elsewhere: 0 walkie talkie, 1 messages, 2 switch, 3 equalizer, 4 message
     * history, 5 switch settings, 6 settings. It adds five option menu items and three long-press
     * entries on the user list, copies saved settings into the fields, blanks fields holding null
     * text, and resets room, page and scanner state.
     */
    public static String _activity_create(boolean _firsttime) throws Exception {
        mostCurrent._activity.LoadLayout("Main", mostCurrent.activityBA);
        mostCurrent._tabstrip1.LoadLayout("frn_walktalk", BA.ObjectToCharSequence("Walkie Talkie"));
        mostCurrent._tabstrip1.LoadLayout("frn_messages", BA.ObjectToCharSequence("Nachrichten"));
        mostCurrent._tabstrip1.LoadLayout("frn_switch", BA.ObjectToCharSequence("Switch"));
        mostCurrent._tabstrip1.LoadLayout("frn_eq", BA.ObjectToCharSequence("Equalizer"));
        mostCurrent._tabstrip1.LoadLayout("frn_msghistory", BA.ObjectToCharSequence("Nachrichtenverlauf"));
        mostCurrent._tabstrip1.LoadLayout("frn_switch_settings", BA.ObjectToCharSequence("Switch Einstellungen"));
        mostCurrent._tabstrip1.LoadLayout("frn_settings", BA.ObjectToCharSequence("Einstellungen"));
        // The user list uses the two-lines-and-bitmap layout that _handleservermessage fills:
        // operator on the first line at size 14, city on the second at size 12, plus a microphone
        // icon.
        mostCurrent._userlist.getTwoLinesAndBitmap().Label.setTextSize((float) (14));
        mostCurrent._userlist.getTwoLinesAndBitmap().SecondLabel.setTextSize((float) (12));
        mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Walkie Talkie"), "mnu1");
        mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Nachrichten"), "mnu2");
        mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Einstellungen"), "mnu3");
        mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Datenschutz"), "mnu4");
        mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Information"), "mnu5");
        // The spotlight menu is attached to the user list view; _userlist_itemlongclick opens it
        // and _spotlightmenu_click receives the chosen entry text.
        mostCurrent._spotlightmenu._initialize(mostCurrent.activityBA, mostCurrent._activity, getObject(),
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) mostCurrent._userlist.getObject()), Colors.White, Colors.Black, 0xffd2d2d2, true, true);
        // These texts must match the list in _spotlightmenu_click, which turns them into indexes
        // 0, 1 and 2.
        mostCurrent._spotlightmenu._addmenuitem("Mute Client", "Spotlightmenu");
        mostCurrent._spotlightmenu._addmenuitem("Unmute Client", "Spotlightmenu");
        mostCurrent._spotlightmenu._addmenuitem("Client Info", "Spotlightmenu");
        mostCurrent._servertxt.setText(BA.ObjectToCharSequence(starter._settingsmap._get("servertxt")));
        mostCurrent._porttxt.setText(BA.ObjectToCharSequence(starter._settingsmap._get("porttxt")));
        mostCurrent._rufzeichentxt.setText(BA.ObjectToCharSequence(starter._settingsmap._get("rufzeichentxt")));
        mostCurrent._nametxt.setText(BA.ObjectToCharSequence(starter._settingsmap._get("nametxt")));
        mostCurrent._emailtxt.setText(BA.ObjectToCharSequence(starter._settingsmap._get("emailtxt")));
        mostCurrent._passworttxt.setText(BA.ObjectToCharSequence(starter._settingsmap._get("passworttxt")));
        mostCurrent._landtxt.setText(BA.ObjectToCharSequence(starter._settingsmap._get("landtxt")));
        mostCurrent._stadttxt.setText(BA.ObjectToCharSequence(starter._settingsmap._get("stadttxt")));
        mostCurrent._stadtteiltxt.setText(BA.ObjectToCharSequence(starter._settingsmap._get("stadtteiltxt")));
        mostCurrent._beschreibungtxt.setText(BA.ObjectToCharSequence(starter._settingsmap._get("beschreibungtxt")));
        mostCurrent._startroom.setText(BA.ObjectToCharSequence(starter._settingsmap._get("startroom")));
        mostCurrent._switchlbl1.setText(BA.ObjectToCharSequence(starter._settingsmap._get("switchlbl1")));
        mostCurrent._switchlbl2.setText(BA.ObjectToCharSequence(starter._settingsmap._get("switchlbl2")));
        mostCurrent._switchlbl3.setText(BA.ObjectToCharSequence(starter._settingsmap._get("switchlbl3")));
        mostCurrent._switchlbl4.setText(BA.ObjectToCharSequence(starter._settingsmap._get("switchlbl4")));
        mostCurrent._switchlbl5.setText(BA.ObjectToCharSequence(starter._settingsmap._get("switchlbl5")));
        // The relay name fields start from the switch labels so both show the same text;
        // _relnameN_textchanged keeps the labels in step later and _savesettings stores the label
        // keys from these fields.
        mostCurrent._relname1.setText(BA.ObjectToCharSequence(mostCurrent._switchlbl1.getText()));
        mostCurrent._relname2.setText(BA.ObjectToCharSequence(mostCurrent._switchlbl2.getText()));
        mostCurrent._relname3.setText(BA.ObjectToCharSequence(mostCurrent._switchlbl3.getText()));
        mostCurrent._relname4.setText(BA.ObjectToCharSequence(mostCurrent._switchlbl4.getText()));
        mostCurrent._relname5.setText(BA.ObjectToCharSequence(mostCurrent._switchlbl5.getText()));
        mostCurrent._pin1.setText(BA.ObjectToCharSequence(starter._settingsmap._get("pin1")));
        mostCurrent._pin2.setText(BA.ObjectToCharSequence(starter._settingsmap._get("pin2")));
        mostCurrent._pin3.setText(BA.ObjectToCharSequence(starter._settingsmap._get("pin3")));
        mostCurrent._pin4.setText(BA.ObjectToCharSequence(starter._settingsmap._get("pin4")));
        mostCurrent._pin5.setText(BA.ObjectToCharSequence(starter._settingsmap._get("pin5")));
        mostCurrent._msg1on.setText(BA.ObjectToCharSequence(starter._settingsmap._get("msg1on")));
        mostCurrent._msg2on.setText(BA.ObjectToCharSequence(starter._settingsmap._get("msg2on")));
        mostCurrent._msg3on.setText(BA.ObjectToCharSequence(starter._settingsmap._get("msg3on")));
        mostCurrent._msg4on.setText(BA.ObjectToCharSequence(starter._settingsmap._get("msg4on")));
        mostCurrent._msg5on.setText(BA.ObjectToCharSequence(starter._settingsmap._get("msg5on")));
        mostCurrent._msg1off.setText(BA.ObjectToCharSequence(starter._settingsmap._get("msg1off")));
        mostCurrent._msg2off.setText(BA.ObjectToCharSequence(starter._settingsmap._get("msg2off")));
        mostCurrent._msg3off.setText(BA.ObjectToCharSequence(starter._settingsmap._get("msg3off")));
        mostCurrent._msg4off.setText(BA.ObjectToCharSequence(starter._settingsmap._get("msg4off")));
        mostCurrent._msg5off.setText(BA.ObjectToCharSequence(starter._settingsmap._get("msg5off")));
        // The test is a substring check, so any text that contains null anywhere is cleared, not
        // only the bare word. Server and port fields are not checked.
        if (mostCurrent._rufzeichentxt.getText().contains("null")) {
            mostCurrent._rufzeichentxt.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._nametxt.getText().contains("null")) {
            mostCurrent._nametxt.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._emailtxt.getText().contains("null")) {
            mostCurrent._emailtxt.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._passworttxt.getText().contains("null")) {
            mostCurrent._passworttxt.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._landtxt.getText().contains("null")) {
            mostCurrent._landtxt.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._stadttxt.getText().contains("null")) {
            mostCurrent._stadttxt.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._stadtteiltxt.getText().contains("null")) {
            mostCurrent._stadtteiltxt.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._beschreibungtxt.getText().contains("null")) {
            mostCurrent._beschreibungtxt.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._startroom.getText().contains("null")) {
            mostCurrent._startroom.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._switchlbl1.getText().contains("null")) {
            mostCurrent._switchlbl1.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._switchlbl2.getText().contains("null")) {
            mostCurrent._switchlbl2.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._switchlbl3.getText().contains("null")) {
            mostCurrent._switchlbl3.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._switchlbl4.getText().contains("null")) {
            mostCurrent._switchlbl4.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._switchlbl5.getText().contains("null")) {
            mostCurrent._switchlbl5.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._relname1.getText().contains("null")) {
            mostCurrent._relname1.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._relname2.getText().contains("null")) {
            mostCurrent._relname2.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._relname3.getText().contains("null")) {
            mostCurrent._relname3.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._relname4.getText().contains("null")) {
            mostCurrent._relname4.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._relname5.getText().contains("null")) {
            mostCurrent._relname5.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._pin1.getText().contains("null")) {
            mostCurrent._pin1.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._pin2.getText().contains("null")) {
            mostCurrent._pin2.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._pin3.getText().contains("null")) {
            mostCurrent._pin3.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._pin4.getText().contains("null")) {
            mostCurrent._pin4.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._pin5.getText().contains("null")) {
            mostCurrent._pin5.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._msg1on.getText().contains("null")) {
            mostCurrent._msg1on.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._msg2on.getText().contains("null")) {
            mostCurrent._msg2on.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._msg3on.getText().contains("null")) {
            mostCurrent._msg3on.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._msg4on.getText().contains("null")) {
            mostCurrent._msg4on.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._msg5on.getText().contains("null")) {
            mostCurrent._msg5on.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._msg1off.getText().contains("null")) {
            mostCurrent._msg1off.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._msg2off.getText().contains("null")) {
            mostCurrent._msg2off.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._msg3off.getText().contains("null")) {
            mostCurrent._msg3off.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._msg4off.getText().contains("null")) {
            mostCurrent._msg4off.setText(BA.ObjectToCharSequence(""));
        }
        if (mostCurrent._msg5off.getText().contains("null")) {
            mostCurrent._msg5off.setText(BA.ObjectToCharSequence(""));
        }
        // The equalizer map starts empty; _restoreequalizerbands replaces it with the file
        // contents when the file exists.
        mostCurrent._eqsettings.Initialize();
        _selectedroom = mostCurrent._startroom.getText();
        _currentpage = 0;
        // The scanner view stays hidden until _scanstart_click shows it.
        _qrcrv.setVisible(false);
        _roomcombofilled = false;
        // _udpsocket and _audiostreamer are process globals, so they are initialized only on the
        // first create: the UDP socket with port 0, leaving the local port to the system, and the
        // streamer at 8000 Hz, mono, 16 bit on stream 3, Android's music stream. The codec is
        // created on every create.
        if (_firsttime) {
            _udpsocket.Initialize(processBA, "usocket", 0, 0);
            _audiostreamer.Initialize(processBA, "AudioStream", 8000, true, 16, 3);
        }
        _gsmcodec.create();
        return "";
    }

    /**
     * Only the back key is handled: it closes the spotlight menu when open, otherwise finishes the
     * activity, and returns true either way so HandleKeyDelayed never finishes on its own. Other
     * keys return false and reach the default handling.
     */
    public static boolean _activity_keypress(int _keycode) throws Exception {
        switch (BA.switchObjectToInt(_keycode, KeyCodes.KEYCODE_BACK)) {
            case 0: {
                if (mostCurrent._spotlightmenu._menuisopen) {
                    mostCurrent._spotlightmenu._closemenu();
                } else {
                    mostCurrent._activity.Finish();
                }
                return true;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Every pause, including one for a rotation, copies the form into starter._settingsmap and
     * drops the connection. Equalizer settings are saved only when the equalizer was initialized,
     * and it is released only when the user closed the activity, so a rotation keeps it for
     * _loadequalizersettings on resume.
     */
    public static String _activity_pause(boolean _userclosed) throws Exception {
        _savesettings();
        _discon_button_click();
        _recording = false;
        if (EQlib.IsInitialized()) {
            _saveequalizersettings();
            if (_userclosed) {
                EQlib.Release();
            }
        }
        return "";
    }

    /**
     * Resume always starts disconnected on page 0; the disconnect does nothing when no connection
     * exists. The equalizer is set up here because it attaches to the audio session of the
     * streamer's playback track.
     */
    public static String _activity_resume() throws Exception {
        _discon_button_click();
        _currentpage = 0;
        _loadequalizersettings();
        return "";
    }

    /**
     * Each chunk becomes text through Windows-1252, a single-byte charset, so string positions
     * equal byte positions: char 0 is the marker, chars 1 and 2 are header bytes and audio starts
     * at char 3. Outside the handshake, non-keepalive chunks are collected in _pendingdata and
     * handed to _handleservermessage when the next keepalive or sound chunk arrives, which also
     * calls _sendraw. In the handshake state the chunk is read as the login result, and any result
     * that sets the abort state ends in a disconnect.
     */
    public static String _astreams_newdata(byte[] _buffer) throws Exception {
        String _s = Common.BytesToString(_buffer, 0, _buffer.length, "Windows-1252");
        // Lets waiting UI messages run before the chunk is parsed.
        Common.DoEvents();
        if (Common.Not(_frn_status == starter._state_proto_handshake)) {
            // Sound is played only once talk is enabled, that is after a client list has been
            // seen; the payload passed to the decoder is everything after the three header
            // characters.
            if (_talkenabled) {
                if (Common.Asc(_s.charAt(0)) == starter._marker_sound) {
                    _playdecodedaudio(_s.substring(3).getBytes("Windows-1252"));
                    _handleservermessage(_s, Common.Asc(_s.charAt(0)));
                    _pendingdata = "";
                }
            }
            if (Common.Asc(_s.charAt(0)) == starter._marker_keepalive
                    || Common.Asc(_s.charAt(0)) == starter._marker_sound) {
                _sendraw("", true);
                // On a keepalive the talk bar is made transparent only when not recording, so the
                // green push-to-talk color stays while the user sends.
                if (!_recording) {
                    if (Common.Asc(_s.charAt(0)) == starter._marker_keepalive) {
                        mostCurrent._talkbar.setColor(Colors.Transparent);
                    }
                }
                if (_pendingdata.length() > 0) {
                    _handleservermessage(_pendingdata, Common.Asc(_pendingdata.charAt(0)));
                    _pendingdata = "";
                }
            }
            // A sound chunk is appended here too, after _pendingdata was cleared above, so at the
            // next keepalive _handleservermessage sees it with the sound marker and updates the
            // talk bar.
            if (Common.Asc(_s.charAt(0)) != starter._marker_keepalive) {
                _pendingdata = _pendingdata + _s;
            }
        }
        // The state moves on to login phase 1 before the reply is inspected, so exactly one chunk
        // is treated as the handshake answer. A result of "#" means the tag was not found and the
        // chunk is ignored; otherwise the status bar shows the client id and is then overwritten
        // by whichever result constant matches.
        if (_frn_status == starter._state_proto_handshake) {
            _frn_status = starter._state_login_phase1;
            if (_extracttag("", _s).equals("#")) {
                return "";
            }
            if (!_extracttag("", _s).equals("#")) {
                mostCurrent._statusbar.setText(BA.ObjectToCharSequence("Client ID: " + _extracttag("", _s)));
            }
            // Plain acceptance grants no admin rights; the admin and owner results set
            // starter._hasadminrights, which _spotlightmenu_click requires for mute and unmute.
            if (_extracttag("", _s).equals(starter._frn_result_ok)) {
                mostCurrent._statusbar.setText(BA.ObjectToCharSequence("Client accepted "));
                starter._serverreply = _extracttag("", _s);
                starter._serverreplyextra = _extracttag("", _s);
                starter._loggedin = true;
                starter._hasadminrights = false;
                _sendraw("", true);
            }
            if (_extracttag("", _s).equals(starter._frn_result_admin)) {
                mostCurrent._statusbar.setText(BA.ObjectToCharSequence("Client is Admin "));
                starter._isadmin = true;
                starter._hasadminrights = true;
                starter._serverreply = _extracttag("", _s);
                starter._serverreplyextra = _extracttag("", _s);
                _sendraw("", true);
            }
            if (_extracttag("", _s).equals(starter._frn_result_owner)) {
                mostCurrent._statusbar.setText(BA.ObjectToCharSequence("Client is Owner "));
                starter._isowner = true;
                starter._hasadminrights = true;
                starter._serverreply = _extracttag("", _s);
                starter._serverreplyextra = _extracttag("", _s);
                _sendraw("", true);
            }
            // Wrong password, duplicate login, rejection and block all set the abort state, which
            // the check at the end turns into a reset to none and a disconnect.
            if (_extracttag("", _s).equals(starter._frn_result_wrong)) {
                mostCurrent._statusbar.setText(BA.ObjectToCharSequence("Password incorrect "));
                _frn_status = starter._state_abort;
            }
            if (_extracttag("", _s).equals(starter._frn_result_dupl)) {
                mostCurrent._statusbar.setText(BA.ObjectToCharSequence("Duplicate Login "));
                Common.ToastMessageShow(BA.ObjectToCharSequence("Nutzer bereits online"), true);
                _frn_status = starter._state_abort;
            }
            if (_extracttag("", _s).equals(starter._frn_result_nok)) {
                mostCurrent._statusbar.setText(BA.ObjectToCharSequence("Server rejected login "));
                _frn_status = starter._state_abort;
            }
            if (_extracttag("", _s).equals(starter._frn_result_block)) {
                mostCurrent._statusbar.setText(BA.ObjectToCharSequence("Client is blocked "));
                _frn_status = starter._state_abort;
            }
        }
        if (_frn_status == starter._state_abort) {
            _frn_status = starter._state_none;
            _discon_button_click();
        }
        return "";
    }

    /**
     * Raised when the server stream ends; the toast comes after the disconnect, so the UI is
     * already cleared when it shows.
     */
    public static String _astreams_terminated() throws Exception {
        _discon_button_click();
        Common.ToastMessageShow(BA.ObjectToCharSequence("Verbindung verloren"), false);
        return "";
    }

    /**
     * Appends each recorded buffer at _recordoffset. Once at least 3200 bytes are there (1600
     * little-endian 16-bit samples, 200 ms at 8000 Hz) and recording is on, it encodes the samples
     * into 325 bytes and sends them prefixed with CR LF and without a trailing CR LF. Example:
     * buffers of 1280 bytes give offsets 1280, 2560 and 3840; the third triggers the encode and
     * the offset returns to 0, so the next buffer is written at the start again.
     */
    public static String _audiostream_recordbuffer(byte[] _buffer) throws Exception {
        byte[] _encoded = new byte[325];
        int last = _buffer.length - 1;
        for (int count = 0; count <= last; count++) {
            _recordbuffer[_recordoffset + count] = _buffer[count];
        }
        _recordoffset += _buffer.length;
        if (_recordoffset >= 3200 && _recording) {
            _gsmcodec.encode(_byteconverter.ShortsFromBytes(_recordbuffer), _encoded);
            _sendraw("" + BA.ObjectToString(Common.Chr(13)) + BA.ObjectToString(Common.Chr(10))
                    + Common.BytesToString(_encoded, 0, _encoded.length, "Windows-1252"), false);
            _recordoffset = 0;
        }
        return "";
    }

    /**
     * Sends one protocol line built around _s, ended by CR LF through _sendraw.
     */
    public static String _sendmessageline(String _s) throws Exception {
        _sendraw("" + _s + "", true);
        return "";
    }

    /**
     * On success the stream is built on the socket's streams with the prefix AStreams, which
     * routes data to _astreams_newdata and stream end to _astreams_terminated. The profile is sent
     * only if _applyloginfields left the state at connecting, and the state becomes handshake so
     * the first reply is read as the login result. Playback starts at once so incoming sound can
     * be written. On failure the UI is reset before the exception message is shown.
     */
    public static String _client_connected(boolean _successful) throws Exception {
        if (_successful) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Verbunden"), false);
            mostCurrent._statusbar.setText(BA.ObjectToCharSequence(""));
            _clientstreams.Initialize(processBA, _clientsocket.getInputStream(), _clientsocket.getOutputStream(),
                    "AStreams");
            if (_frn_status == starter._state_connecting) {
                _frn_status = starter._state_proto_handshake;
                _sendraw(_buildprofilestring(), true);
            }
            mostCurrent._actserver.setText(BA.ObjectToCharSequence("Verbunden mit: "
                    + mostCurrent._servertxt.getText()));
            _audiostreamer.StartPlaying();
        } else {
            _discon_button_click();
            Common.Msgbox(BA.ObjectToCharSequence(Common.LastException(mostCurrent.activityBA).getMessage()),
                    BA.ObjectToCharSequence("Verbindungsfehler"), mostCurrent.activityBA);
        }
        return "";
    }

    /**
     * Ignored while starter._connected is set. Otherwise it resets the state and login flags,
     * copies the form into starter._profile (which sets the connecting state), marks the client
     * connected before the socket opens and connects with a 3000 ms timeout; the outcome arrives
     * in _client_connected through the Client prefix. The port text is parsed as a double and
     * cast, so 10024 and 10024.0 both give 10024, while non-numeric text throws.
     */
    public static String _con_button_click() throws Exception {
        if (starter._connected) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Der Client ist bereits verbunden..."), true);
        } else {
            _frn_status = starter._state_none;
            mostCurrent._switchrecv._spinner.Clear();
            _applyloginfields(_selectedroom);
            starter._connected = true;
            starter._loggedin = false;
            starter._isadmin = false;
            starter._isowner = false;
            starter._hasadminrights = false;
            Common.ToastMessageShow(BA.ObjectToCharSequence("Verbinde mit: " + starter._profile.host), false);
            _clientsocket.Initialize("Client");
            _clientsocket.Connect(processBA, mostCurrent._servertxt.getText(),
                    (int) Double.parseDouble(starter._profile.port), 3000);
        }
        return "";
    }

    /**
     * Concatenates the profile in a fixed field order: protocol version, email, password, callsign
     * and name joined by a space, type, description, country, city and locator joined by a space,
     * and net. The callsign already ends with the comma added by _applyloginfields.
     */
    public static String _buildprofilestring() throws Exception {
        return "" + starter._frn_proto_version + "" + starter._profile.email + "" + starter._profile.password + ""
                + starter._profile.callsign + " " + starter._profile.name + "" + starter._profile.frn_type + ""
                + starter._profile.description + "" + starter._profile.country + "" + starter._profile.city + " "
                + starter._profile.locator + "" + starter._profile.net + "";
    }

    /**
     * Does nothing unless starter._connected is set, so the pause, resume, abort, failed-connect
     * and stream-end paths can all call it. It closes socket and stream, resets the state and
     * admin flag, disables talk, and clears the user list, switch recipients and status texts.
     */
    public static String _discon_button_click() throws Exception {
        if (starter._connected) {
            mostCurrent._talkbar.setColor(Colors.Transparent);
            starter._connected = false;
            _clientsocket.Close();
            _clientstreams.Close();
            _frn_status = starter._state_none;
            mostCurrent._userlist.Clear();
            mostCurrent._switchrecv._spinner.Clear();
            mostCurrent._usercount.setText(BA.ObjectToCharSequence("Aktive Teilnehmer "));
            Common.ToastMessageShow(BA.ObjectToCharSequence("Trenne Verbindung mit: " + starter._profile.host), false);
            mostCurrent._statusbar.setText(BA.ObjectToCharSequence(""));
            mostCurrent._actserver.setText(BA.ObjectToCharSequence("Verbunden mit: "));
            mostCurrent._talkbar.setText(BA.ObjectToCharSequence(""));
            starter._isadmin = false;
            _talkenabled = false;
        }
        return "";
    }

    /**
     * Returns the text between the opening and closing tag, both searched from the start of _s, or
     * "#" when the opening tag is missing. Example: tag ab in x<ab>hi</ab> gives t1 = 1, w1 = 1 +
     * 2 + 2 = 5, t2 = 7 and the result hi. A missing closing tag makes t2 -1, so the length is
     * negative and _substringsafe returns an empty string.
     */
    public static String _extracttag(String _tag, String _s) throws Exception {
        String _results = "#";
        int _t1 = _indexof(_s, "<" + _tag + ">", 0);
        int _t2 = _indexof(_s, "</" + _tag + ">", 0);
        if (_t1 > -1) {
            int _w1 = _t1 + 2 + _tag.length();
            _results = _substringsafe(_s, _w1, _t2 - _w1);
        }
        return _results;
    }

    /**
     * Shared handler for the five band sliders, told apart by their tags 1 to 5. Slider n drives
     * equalizer band 5 - n, so slider 1 sets band 4. The level is the slider value minus
     * _eqbandrange[1]: with a range maximum of 1500 the slider spans 0 to 3000, and a value of
     * 2100 gives level 600, shown as 60.0 after division by 10. A slider with any other tag is
     * ignored.
     */
    public static String _eqlevels_valuechanged(int _value, boolean _userchanged) throws Exception {
        SeekBarWrapper _caller = new SeekBarWrapper();
        _caller.setObject((SeekBar) Common.Sender(mostCurrent.activityBA));
        String _band;
        switch (BA.switchObjectToInt(_caller.getTag(), "1", "2", "3", "4", "5")) {
            case 0: {
                _band = BA.NumberToString(_value - _eqbandrange[1]);
                mostCurrent._eqb1lbl.setText(BA.ObjectToCharSequence(Double.parseDouble(_band) / 10.0));
                _equalizer.SetBandLevel((short) 4, (short) Double.parseDouble(_band));
                break;
            }
            case 1: {
                _band = BA.NumberToString(_value - _eqbandrange[1]);
                mostCurrent._eqb2lbl.setText(BA.ObjectToCharSequence(Double.parseDouble(_band) / 10.0));
                _equalizer.SetBandLevel((short) 3, (short) Double.parseDouble(_band));
                break;
            }
            case 2: {
                _band = BA.NumberToString(_value - _eqbandrange[1]);
                mostCurrent._eqb3lbl.setText(BA.ObjectToCharSequence(Double.parseDouble(_band) / 10.0));
                _equalizer.SetBandLevel((short) 2, (short) Double.parseDouble(_band));
                break;
            }
            case 3: {
                _band = BA.NumberToString(_value - _eqbandrange[1]);
                mostCurrent._eqb4lbl.setText(BA.ObjectToCharSequence(Double.parseDouble(_band) / 10.0));
                _equalizer.SetBandLevel((short) 1, (short) Double.parseDouble(_band));
                break;
            }
            case 4: {
                _band = BA.NumberToString(_value - _eqbandrange[1]);
                mostCurrent._eqb5lbl.setText(BA.ObjectToCharSequence(Double.parseDouble(_band) / 10.0));
                _equalizer.SetBandLevel((short) 0, (short) Double.parseDouble(_band));
                break;
            }
            default:
                break;
        }
        return "";
    }

    /**
     * Reads the checkbox itself rather than the _checked argument to enable or disable the
     * equalizer.
     */
    public static String _eqoncb_checkedchange(boolean _checked) throws Exception {
        if (mostCurrent._eqoncb.getChecked()) {
            EQlib.Enable(true);
        } else {
            EQlib.Enable(false);
        }
        return "";
    }

    /**
     * Reaches the streamer's playback track by reflection on its track field and uses that track's
     * audio session id, so the equalizer acts on this client's playback. Initialization happens
     * once; if it still fails the method returns without touching the views. Labels show each
     * band's center frequency divided by 1000 in the same reversed order as the sliders, slider
     * maxima become twice the range maximum, and the saved levels are then restored.
     */
    public static String _loadequalizersettings() throws Exception {
        Reflection reflection = new Reflection();
        reflection.Target = _audiostreamer;
        reflection.Target = reflection.GetField("track");
        int sessionId = (int) BA.ObjectToNumber(reflection.RunMethod("getAudioSessionId"));
        if (_equalizer.IsAvailable()) {
            if (!EQlib.IsInitialized()) {
                _equalizer.Initialize2(0, sessionId);
                Common.LogImpl("", BA.ObjectToString(EQlib.IsInitialized()), 0);
                if (!EQlib.IsInitialized()) {
                    return "";
                }
            }
            mostCurrent._eqlbl1.setText(BA.ObjectToCharSequence("1 - "
                    + BA.NumberToString(_equalizer.GetCenterFreq((short) 4) / 1000.0) + ""));
            mostCurrent._eqlbl2.setText(BA.ObjectToCharSequence("2 - "
                    + BA.NumberToString(_equalizer.GetCenterFreq((short) 3) / 1000.0) + ""));
            mostCurrent._eqlbl3.setText(BA.ObjectToCharSequence("3 - "
                    + BA.NumberToString(_equalizer.GetCenterFreq((short) 2) / 1000.0) + ""));
            mostCurrent._eqlbl4.setText(BA.ObjectToCharSequence("4 - "
                    + BA.NumberToString(_equalizer.GetCenterFreq((short) 1) / 1000.0) + ""));
            mostCurrent._eqlbl5.setText(BA.ObjectToCharSequence("5 - "
                    + BA.NumberToString(_equalizer.GetCenterFreq((short) 0) / 1000.0) + ""));
            _eqbandrange = _equalizer.GetBandLevelRange();
            mostCurrent._eqband1.setMax(_eqbandrange[1] * 2);
            mostCurrent._eqband2.setMax(_eqbandrange[1] * 2);
            mostCurrent._eqband3.setMax(_eqbandrange[1] * 2);
            mostCurrent._eqband4.setMax(_eqbandrange[1] * 2);
            mostCurrent._eqband5.setMax(_eqbandrange[1] * 2);
            _restoreequalizerbands();
        }
        return "";
    }

    /**
     * Sets all five bands and labels to 0, then moves each slider to 1500, which is level 0 when
     * _eqbandrange[1] is 1500. DoEvents after each move lets queued slider events run one at a
     * time.
     */
    public static String _eqreset_click() throws Exception {
        mostCurrent._eqb1lbl.setText(BA.ObjectToCharSequence(Integer.valueOf(0)));
        mostCurrent._eqb2lbl.setText(BA.ObjectToCharSequence(Integer.valueOf(0)));
        mostCurrent._eqb3lbl.setText(BA.ObjectToCharSequence(Integer.valueOf(0)));
        mostCurrent._eqb4lbl.setText(BA.ObjectToCharSequence(Integer.valueOf(0)));
        mostCurrent._eqb5lbl.setText(BA.ObjectToCharSequence(Integer.valueOf(0)));
        _equalizer.SetBandLevel((short) 0, (short) 0);
        _equalizer.SetBandLevel((short) 1, (short) 0);
        _equalizer.SetBandLevel((short) 2, (short) 0);
        _equalizer.SetBandLevel((short) 3, (short) 0);
        _equalizer.SetBandLevel((short) 4, (short) 0);
        mostCurrent._eqband1.setValue(1500);
        Common.DoEvents();
        mostCurrent._eqband2.setValue(1500);
        Common.DoEvents();
        mostCurrent._eqband3.setValue(1500);
        Common.DoEvents();
        mostCurrent._eqband4.setValue(1500);
        Common.DoEvents();
        mostCurrent._eqband5.setValue(1500);
        Common.DoEvents();
        return "";
    }

    /**
     * Returns the first combo index whose item contains the name as a substring, so Test also
     * matches Test Room; -1 when nothing matches or the combo is empty.
     */
    public static int _indexofroom(String _roomname) throws Exception {
        int last = mostCurrent._roomcombo._getsize() - 1;
        for (int _i1 = 0; _i1 <= last; _i1++) {
            if (mostCurrent._roomcombo._getitem(_i1).contains(_roomname)) {
                return _i1;
            }
        }
        return -1;
    }

    /**
     * Combo item n corresponds to starter._users[n + 1], because _handleservermessage fills the
     * combo from user 1 in order. It returns the id of the first user whose operator contains the
     * given text, or "clear" when none does.
     */
    public static String _findswitchrecipientid(String _operator) throws Exception {
        int last = mostCurrent._switchrecv._getsize() - 1;
        for (int n = 0; n <= last; n++) {
            // users[n + 1] is read for every combo index, so the combo may not hold more items
            // than starter._users has entries after index 0.
            if (starter._users[n + 1].operator.contains(_operator)) {
                return starter._users[n + 1].id;
            }
        }
        return "clear";
    }

    /**
     * Gives the current instance fresh wrapper objects before activity_create; loading a layout
     * then binds each view whose name matches one of these fields. _eqbandrange becomes an empty
     * array, so it has no index 1 until _loadequalizersettings reads the real range.
     */
    public static String _globals() throws Exception {
        mostCurrent._eqb1lbl = new LabelWrapper();
        mostCurrent._eqb2lbl = new LabelWrapper();
        mostCurrent._eqb3lbl = new LabelWrapper();
        mostCurrent._eqb4lbl = new LabelWrapper();
        mostCurrent._eqb5lbl = new LabelWrapper();
        mostCurrent._eqband1 = new SeekBarWrapper();
        mostCurrent._eqband2 = new SeekBarWrapper();
        mostCurrent._eqband3 = new SeekBarWrapper();
        mostCurrent._eqband4 = new SeekBarWrapper();
        mostCurrent._eqband5 = new SeekBarWrapper();
        mostCurrent._reset = new ButtonWrapper();
        mostCurrent._eqlbl1 = new LabelWrapper();
        mostCurrent._eqlbl2 = new LabelWrapper();
        mostCurrent._eqlbl3 = new LabelWrapper();
        mostCurrent._eqlbl4 = new LabelWrapper();
        mostCurrent._eqlbl5 = new LabelWrapper();
        mostCurrent._eqoncb = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._eqpnl = new PanelWrapper();
        mostCurrent._eqbandpanel = new PanelWrapper();
        _eqbandrange = new short[0];
        mostCurrent._eqsettings = new Map();
        _currentpage = 0;
        _unusedstring = "";
        mostCurrent._tabstrip1 = new TabStripViewPager();
        mostCurrent._servertxt = new EditTextWrapper();
        mostCurrent._porttxt = new EditTextWrapper();
        mostCurrent._rufzeichentxt = new EditTextWrapper();
        mostCurrent._nametxt = new EditTextWrapper();
        mostCurrent._emailtxt = new EditTextWrapper();
        mostCurrent._passworttxt = new EditTextWrapper();
        mostCurrent._landtxt = new EditTextWrapper();
        mostCurrent._stadttxt = new EditTextWrapper();
        mostCurrent._stadtteiltxt = new EditTextWrapper();
        mostCurrent._beschreibungtxt = new EditTextWrapper();
        mostCurrent._msg_text = new EditTextWrapper();
        mostCurrent._statusbar = new LabelWrapper();
        mostCurrent._openmsg = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._userlist = new ListViewWrapper();
        mostCurrent._roomcombo = new b4xcombobox();
        mostCurrent._usercount = new LabelWrapper();
        mostCurrent._label1 = new LabelWrapper();
        mostCurrent._msghistory = new EditTextWrapper();
        mostCurrent._spotlightmenu = new menuonanyview();
        mostCurrent._talkbar = new LabelWrapper();
        mostCurrent._startroom = new EditTextWrapper();
        mostCurrent._switch1 = new b4xswitch();
        mostCurrent._switch2 = new b4xswitch();
        mostCurrent._switch3 = new b4xswitch();
        mostCurrent._switch4 = new b4xswitch();
        mostCurrent._switch5 = new b4xswitch();
        mostCurrent._switchlbl1 = new LabelWrapper();
        mostCurrent._switchlbl2 = new LabelWrapper();
        mostCurrent._switchlbl3 = new LabelWrapper();
        mostCurrent._switchlbl4 = new LabelWrapper();
        mostCurrent._switchlbl5 = new LabelWrapper();
        mostCurrent._relname1 = new EditTextWrapper();
        mostCurrent._relname2 = new EditTextWrapper();
        mostCurrent._relname3 = new EditTextWrapper();
        mostCurrent._relname4 = new EditTextWrapper();
        mostCurrent._relname5 = new EditTextWrapper();
        mostCurrent._pin1 = new EditTextWrapper();
        mostCurrent._pin2 = new EditTextWrapper();
        mostCurrent._pin3 = new EditTextWrapper();
        mostCurrent._pin4 = new EditTextWrapper();
        mostCurrent._pin5 = new EditTextWrapper();
        mostCurrent._msg5on = new EditTextWrapper();
        mostCurrent._msg4on = new EditTextWrapper();
        mostCurrent._msg3on = new EditTextWrapper();
        mostCurrent._msg2on = new EditTextWrapper();
        mostCurrent._msg1on = new EditTextWrapper();
        mostCurrent._msg1off = new EditTextWrapper();
        mostCurrent._msg2off = new EditTextWrapper();
        mostCurrent._msg3off = new EditTextWrapper();
        mostCurrent._msg4off = new EditTextWrapper();
        mostCurrent._msg5off = new EditTextWrapper();
        mostCurrent._switchrecv = new b4xcombobox();
        mostCurrent._actserver = new LabelWrapper();
        mostCurrent._label7 = new LabelWrapper();
        return "";
    }

    /**
     * Decodes one received frame into the shared 1600-sample buffer, writes it to the streamer as
     * little-endian bytes, then zeroes entries 0 to 1559 before the next frame.
     */
    public static String _playdecodedaudio(byte[] _data) throws Exception {
        _gsmcodec.decode(_data, _pcmbuffer);
        _audiostreamer.Write(_byteconverter.ShortsToBytes(_pcmbuffer));
        for (int i = 0; i <= 1559; i++) {
            _pcmbuffer[i] = 0;
        }
        return "";
    }

    /**
     * First maps the marker to a state, then handles that state. A client list fills
     * starter._users from index 1, the user list, the switch recipients and, on the first list
     * after login, the room combo; a sound frame shows the speaker; a text message is shown as a
     * toast and added to the history. Keepalives and the client, sound and message states end in
     * ping, which calls _sendraw and returns to none. An unknown marker leaves the state
     * unchanged.
     */
    public static String _handleservermessage(String _s, int _marker) throws Exception {
        byte[] bs = new byte[2];
        Common.DoEvents();
        switch (BA.switchObjectToInt(_marker, starter._marker_keepalive, starter._marker_tx_approve,
                starter._marker_clients, starter._marker_networks, starter._marker_message, starter._marker_sound,
                starter._marker_ban)) {
            case 0:
                _frn_status = starter._state_ping;
                break;
            case 1:
                _frn_status = starter._state_tx_approved;
                break;
            case 2:
                _frn_status = starter._state_clients_header;
                break;
            case 3:
                _frn_status = starter._state_networks_header;
                break;
            case 4:
                _frn_status = starter._state_message_header;
                break;
            case 5:
                _frn_status = starter._state_snd_frame_in;
                break;
            case 6:
                _frn_status = starter._state_banlist_header;
                break;
            default:
                break;
        }
        if (_frn_status == starter._state_clients_header) {
            _frn_status = starter._state_ping;
            String[] ss = Regex.Split("\n", _s);
            int clients;
            if (Common.IsNumber(ss[0])) {
                clients = Math.min((int) Double.parseDouble(ss[0]),
                        Math.min(ss.length - 1, starter._users.length - 1));
                starter._clientcount = clients;
            } else {
                clients = 0;
            }
            if (clients > 0) {
                // The list is rebuilt from scratch for every non-empty client list, and
                // starter._clientcount keeps the count for the sender lookup of later text
                // messages.
                mostCurrent._userlist.Clear();
                mostCurrent._usercount.setText(BA.ObjectToCharSequence("Aktive Teilnehmer: "
                        + BA.NumberToString(clients)));
                for (int n = 1; n <= clients; n++) {
                    // Each client line is read with _extracttag for operator, id, city, band,
                    // description and muted flag; a muted value of 1 picks the blocked microphone
                    // icon, anything else the free one.
                    starter._users[n].operator = _extracttag("", ss[n]);
                    starter._users[n].id = _extracttag("", ss[n]);
                    starter._users[n].city = _extracttag("", ss[n]);
                    starter._users[n].band = _extracttag("", ss[n]);
                    starter._users[n].desc = _extracttag("", ss[n]);
                    if (_extracttag("", ss[n]).equals(BA.NumberToString(1))) {
                        starter._users[n].muted = true;
                        mostCurrent._userlist.AddTwoLinesAndBitmap(
                                BA.ObjectToCharSequence(starter._users[n].operator.trim()),
                                BA.ObjectToCharSequence(starter._users[n].city),
                                Common.LoadBitmap(File.getDirAssets(), "mikro_geblockt.png").getObject());
                    } else {
                        starter._users[n].muted = false;
                        mostCurrent._userlist.AddTwoLinesAndBitmap(
                                BA.ObjectToCharSequence(starter._users[n].operator.trim()),
                                BA.ObjectToCharSequence(starter._users[n].city),
                                Common.LoadBitmap(File.getDirAssets(), "mikro_frei.png").getObject());
                    }
                    // The switch combo gets the operators in the same order as starter._users,
                    // which _findswitchrecipientid depends on.
                    mostCurrent._switchrecv._spinner.Add(starter._users[n].operator);
                }
                if (starter._loggedin) {
                    if (!starter._admincommandsent) {
                        int rooms;
                        if (clients + 1 < ss.length && Common.IsNumber(ss[clients + 1])) {
                            rooms = (int) Double.parseDouble(ss[clients + 1]);
                        } else {
                            rooms = 0;
                        }
                        if (rooms > 0 && !_roomcombofilled) {
                            mostCurrent._roomcombo._spinner.Clear();
                            int lastRoom = Math.min(rooms + (clients + 2) - 1, ss.length - 1);
                            for (int r = clients + 2; r <= lastRoom; r++) {
                                mostCurrent._roomcombo._spinner.Add(ss[r]);
                            }
                            _roomcombofilled = true;
                        }
                    }
                }
                // For an owner the clients are followed by optional ban and mute counts, each
                // recognized by its first character being the matching marker, and then an access
                // list count at clients + 3 + mutes + bans. Missing or non-numeric lines give 0.
                if (starter._isowner) {
                    if (!starter._admincommandsent) {
                        if (clients + 1 < ss.length && Common.Asc(ss[clients + 1].charAt(0)) == starter._marker_ban) {
                            starter._bancount = (int) Double.parseDouble(ss[clients + 1]);
                            starter._hasbanlist = true;
                        } else {
                            starter._bancount = 0;
                            starter._hasbanlist = false;
                        }
                        if (clients + 2 < ss.length && Common.Asc(ss[clients + 2].charAt(0)) == starter._marker_mute) {
                            starter._mutecount = (int) Double.parseDouble(ss[clients + 2]);
                            starter._hasmutelist = true;
                        } else {
                            starter._mutecount = 0;
                            starter._hasmutelist = false;
                        }
                        int listIndex = clients + 3 + starter._mutecount + starter._bancount;
                        if (listIndex < ss.length && Common.IsNumber(ss[listIndex])) {
                            starter._accesslistcount = (int) Double.parseDouble(ss[listIndex]);
                        } else {
                            starter._accesslistcount = 0;
                        }
                        // the room list follows the ban, mute and access lists
                        int roomHeader = starter._mutecount + clients + starter._bancount
                                + starter._accesslistcount + 11;
                        int rooms;
                        if (roomHeader < ss.length && Common.IsNumber(ss[roomHeader])) {
                            rooms = (int) Double.parseDouble(ss[roomHeader]);
                        } else {
                            rooms = 0;
                        }
                        if (rooms > 0 && !_roomcombofilled) {
                            mostCurrent._roomcombo._spinner.Clear();
                            int lastRoom = Math.min(roomHeader + rooms, ss.length - 1);
                            for (int r = roomHeader + 1; r <= lastRoom; r++) {
                                mostCurrent._roomcombo._spinner.Add(ss[r]);
                            }
                            // The selection is set while _roomlistloaded is true so the room
                            // change handler does not ask to switch; afterwards the flags are
                            // reset to a plain logged-in client, so later lists take the plain
                            // login path.
                            _roomlistloaded = true;
                            mostCurrent._roomcombo._setselectedindex(0);
                            mostCurrent._roomcombo._setselectedindex(_indexofroom(_selectedroom));
                            _roomcombofilled = true;
                            starter._isadmin = false;
                            starter._isowner = false;
                            starter._loggedin = true;
                            _roomlistloaded = false;
                        }
                    }
                }
                // For an admin the room count is expected at clients + 5 and the rooms from
                // clients + 6. If that line does not exist the array access throws; the catch
                // records the exception and finishes the same way as a filled list, with zero
                // rooms.
                if (starter._isadmin) {
                    int rooms;
                    try {
                        if (Common.IsNumber(ss[clients + 5])) {
                            rooms = (int) Double.parseDouble(ss[clients + 5]);
                        } else {
                            rooms = 0;
                        }
                    } catch (Exception e) {
                        processBA.setLastException(e);
                        _roomlistloaded = true;
                        mostCurrent._roomcombo._setselectedindex(0);
                        mostCurrent._roomcombo._setselectedindex(_indexofroom(_selectedroom));
                        _roomcombofilled = true;
                        starter._isadmin = false;
                        starter._isowner = false;
                        starter._loggedin = true;
                        _roomlistloaded = false;
                        rooms = 0;
                    }
                    if (rooms > 0 && !_roomcombofilled) {
                        mostCurrent._roomcombo._spinner.Clear();
                        int lastRoom = Math.min(rooms + (clients + 6) - 1, ss.length - 1);
                        for (int r = clients + 6; r <= lastRoom; r++) {
                            mostCurrent._roomcombo._spinner.Add(ss[r]);
                        }
                        _roomlistloaded = true;
                        mostCurrent._roomcombo._setselectedindex(0);
                        mostCurrent._roomcombo._setselectedindex(_indexofroom(_selectedroom));
                        _roomcombofilled = true;
                        starter._isadmin = false;
                        starter._isowner = false;
                        starter._loggedin = true;
                        _roomlistloaded = false;
                    }
                }
            }
            // Any client list, even one with a count of 0, enables push-to-talk and sound
            // playback.
            if (!_talkenabled) {
                _talkenabled = true;
            }
        }
        if (_frn_status == starter._state_snd_frame_in) {
            _frn_status = starter._state_ping;
            // The two characters after the marker are taken as bytes and the second is the
            // speaker's index in starter._users. The cast to byte is signed, so values above 127
            // become negative and, like indexes past the array, leave the talk bar text unchanged;
            // the bar turns red in every case.
            bs[0] = (byte) Common.Asc(_s.charAt(1));
            bs[1] = (byte) Common.Asc(_s.charAt(2));
            int speaker = bs[1];
            if (speaker >= 0 && speaker < starter._users.length) {
                mostCurrent._talkbar.setText(BA.ObjectToCharSequence("Letzter Kontakt: "
                        + starter._users[speaker].operator));
            }
            mostCurrent._talkbar.setColor(Colors.Red);
        }
        if (_frn_status == starter._state_message_header) {
            _frn_status = starter._state_ping;
            String[] ss = Regex.Split("\n", _s);
            int clients = starter._clientcount;
            String sender = "";
            for (int n = 1; n <= clients; n++) {
                if (ss[1].contains(starter._users[n].id)) {
                    sender = starter._users[n].operator;
                }
            }
            if (ss[3].charAt(0) == BA.ObjectToChar("")) {
                Common.ToastMessageShow(BA.ObjectToCharSequence("Private Nachricht von: " + sender + "\n" + ss[2]), true);
                mostCurrent._msghistory.setText(BA.ObjectToCharSequence(mostCurrent._msghistory.getText()
                        + "Private Nachricht von: \n" + sender + "\n" + ss[2] + "\n\n"));
            } else {
                Common.ToastMessageShow(BA.ObjectToCharSequence("Nachricht: " + ss[2]), true);
                mostCurrent._msghistory.setText(BA.ObjectToCharSequence(mostCurrent._msghistory.getText()
                        + "Nachricht: \n" + ss[2] + "\n\n"));
            }
        }
        if (_frn_status == starter._state_ping) {
            _frn_status = starter._state_none;
            _sendraw("", true);
        }
        // The flag is cleared at the end of whichever message comes next, so only that one message
        // skips the room parsing.
        if (starter._admincommandsent) {
            starter._admincommandsent = false;
        }
        return "";
    }

    /**
     * Copies the form into starter._profile: the callsign gets a trailing comma, the type is fixed
     * to PC Only and the net is taken from the room argument. It also sets the connecting state,
     * which _client_connected needs before it sends the profile, so it must run before the socket
     * connects.
     */
    public static String _applyloginfields(String _room) throws Exception {
        String net = _room.length() < 1 ? "" : _room;
        starter._profile.host = mostCurrent._servertxt.getText();
        starter._profile.port = mostCurrent._porttxt.getText();
        starter._profile.callsign = mostCurrent._rufzeichentxt.getText() + ",";
        starter._profile.name = mostCurrent._nametxt.getText();
        starter._profile.email = mostCurrent._emailtxt.getText();
        starter._profile.password = mostCurrent._passworttxt.getText();
        starter._profile.net = net;
        starter._profile.frn_type = "PC Only";
        starter._profile.country = mostCurrent._landtxt.getText();
        starter._profile.city = mostCurrent._stadttxt.getText();
        starter._profile.locator = mostCurrent._stadtteiltxt.getText();
        starter._profile.description = mostCurrent._beschreibungtxt.getText();
        _frn_status = starter._state_connecting;
        return "";
    }

    public static int _indexof(String _s, String _search, int _start) throws Exception {
        return _s.indexOf(_search, _start);
    }

    /**
     * Needs _eqbandrange to be read first. Saved levels become slider positions by adding
     * _eqbandrange[1], the reverse of _eqlevels_valuechanged: a saved 600 with a maximum of 1500
     * puts the slider at 2100. CurrB1 holds band 4, matching slider 1. Without a file every slider
     * goes to the middle, which is level 0.
     */
    public static String _restoreequalizerbands() throws Exception {
        if (File.Exists(File.getDirDefaultExternal(), "EQSettings.map")) {
            mostCurrent._eqsettings = File.ReadMap(File.getDirDefaultExternal(), "EQSettings.map");
            mostCurrent._eqband1.setValue((int) (BA.ObjectToNumber(mostCurrent._eqsettings.Get("CurrB1"))
                    + _eqbandrange[1]));
            mostCurrent._eqband2.setValue((int) (BA.ObjectToNumber(mostCurrent._eqsettings.Get("CurrB2"))
                    + _eqbandrange[1]));
            mostCurrent._eqband3.setValue((int) (BA.ObjectToNumber(mostCurrent._eqsettings.Get("CurrB3"))
                    + _eqbandrange[1]));
            mostCurrent._eqband4.setValue((int) (BA.ObjectToNumber(mostCurrent._eqsettings.Get("CurrB4"))
                    + _eqbandrange[1]));
            mostCurrent._eqband5.setValue((int) (BA.ObjectToNumber(mostCurrent._eqsettings.Get("CurrB5"))
                    + _eqbandrange[1]));
            mostCurrent._eqoncb.setChecked(BA.ObjectToBoolean(mostCurrent._eqsettings.Get("CurrEnable")));
        } else {
            mostCurrent._eqband1.setValue(_eqbandrange[1]);
            mostCurrent._eqband2.setValue(_eqbandrange[1]);
            mostCurrent._eqband3.setValue(_eqbandrange[1]);
            mostCurrent._eqband4.setValue(_eqbandrange[1]);
            mostCurrent._eqband5.setValue(_eqbandrange[1]);
        }
        return "";
    }

    /**
     * Returns an empty string for a length of 0 or less or a start outside the string, otherwise
     * length characters from start. start + length must stay within _s; in _extracttag it does,
     * because the end index is a position found in _s.
     */
    public static String _substringsafe(String _s, int _start, int _length) throws Exception {
        return _length > 0 && _start > -1 && _start < _s.length() ? _s.substring(_start, _start + _length) : "";
    }

    /**
     * mnu1 and mnu2 scroll to tab 0 and tab 1 with animation.
     */
    public static String _mnu1_click() throws Exception {
        mostCurrent._tabstrip1.ScrollTo(0, true);
        return "";
    }

    public static String _mnu2_click() throws Exception {
        mostCurrent._tabstrip1.ScrollTo(1, true);
        return "";
    }

    public static String _mnu3_click() throws Exception {
        mostCurrent._tabstrip1.ScrollTo(20, true);
        return "";
    }

    /**
     * Opens the privacy page in whatever app handles ACTION_VIEW for a web address.
     */
    public static String _mnu4_click() throws Exception {
        IntentWrapper _r = new IntentWrapper();
        _r.Initialize("android.intent.action.VIEW", "https://www.app-site.example/datenschutzerklaerung-software.html");
        Common.StartActivity(processBA, _r.getObject());
        return "";
    }

    /**
     * Shows the rights notice followed by _versiontext in an asynchronous message box titled
     * Informationen.
     */
    public static String _mnu5_click() throws Exception {
        String _s = "";
        _s = _s + "Alle Rechte an diesem Programm liegen beim Entwickler (Max Mustermann)" + "\n";
        _s = _s + "Jegliche, nicht schriftlich genehmigte Vewendung wird untersagt\n";
        _s = _s + "Jegliche Weitergabe \u00fcber alternative Quellen, Links, Einbettung in\n";
        _s = _s + "eine Webseite oder \u00e4hnliches wird untersagt.\n";
        _s = _s + "Alle Arten von Reverse Engineering, Repacking oder \u00e4hnliches wird untersagt\n";
        _s = _s + "Verst\u00f6sse gegen diese Bedingungen werden bei Bekanntwerden\n";
        _s = _s + "Straf- und Zivilrechtlich verfolgt.\n\n";
        _s = _s + "\u00a9Copyright by Max Mustermann\n";
        _s = _s + "\n";
        Common.Msgbox2Async(BA.ObjectToCharSequence(_s + "Version: " + _versiontext + "\n"),
                BA.ObjectToCharSequence("Informationen"), "", "", "",
                (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                (Bitmap) Common.Null), processBA, true);
        return "";
    }

    /**
     * Enter in the message field sends exactly as the send button does.
     */
    public static String _msg_text_enterpressed() throws Exception {
        _sendmsg_click();
        return "";
    }

    public static String _sendmuteline(String _s) throws Exception {
        _sendraw("" + _s + "", true);
        return "";
    }

    /**
     * Only changes the label when checked; unchecking leaves the last text, and while checked
     * _userlist_itemclick replaces it with the chosen operator.
     */
    public static String _openmsg_checkedchange(boolean _checked) throws Exception {
        if (mostCurrent._openmsg.getChecked()) {
            mostCurrent._openmsg.setText(BA.ObjectToCharSequence("Private Nachricht "));
        }
        return "";
    }

    /**
     * Runs the process_globals of every module once per process, in a fixed order; the guard is
     * set before the calls, so a failure is not retried and surfaces as a RuntimeException.
     */
    public static void initializeProcessGlobals() {
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                dateutils._process_globals();
                _process_globals();
                starter._process_globals();
                httputils2service._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    // XORs the data with the package name, version name, version code and a seed derived from the given number
    public static String decodeString(byte[] _b, int i) throws Exception {
        // The XOR runs in the initializer block of an anonymous Runnable, so it happens while the
        // object is constructed; the object is discarded without run being called. _b is changed
        // in place and the result is read as UTF-8.
        new Runnable() {
            {
                // Only the seed part depends on i, and the integer division means that i values 0
                // to 4 give the same seed.
                int seed = i / 5 + 644551;
                if (main.keyParts == null) {
                    main.keyParts = new byte[4][];
                    main.keyParts[0] = BA.packageName.getBytes("UTF8");
                    main.keyParts[1] = BA.applicationContext.getPackageManager()
                            .getPackageInfo(BA.packageName, 0).versionName.getBytes("UTF8");
                    if (main.keyParts[1].length == 0) {
                        main.keyParts[1] = "".getBytes("UTF8");
                    }
                    main.keyParts[2] = new byte[]{(byte) BA.applicationContext.getPackageManager()
                            .getPackageInfo(BA.packageName, 0).versionCode};
                }
                // The seed is split into four bytes, most significant first.
                main.keyParts[3] = new byte[]{(byte) (seed >>> 24), (byte) (seed >>> 16), (byte) (seed >>> 8),
                        (byte) seed};
                for (int part = 0; part < 4; part++) {
                    int pos = 0;
                    try {
                        // Each key part repeats over the data by position modulo its length: with
                        // a part of 3 bytes, data byte 4 is combined with part byte 1.
                        for (; pos < _b.length; pos++) {
                            _b[pos] ^= main.keyParts[part][pos % main.keyParts[part].length];
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void run() {}
        };
        return new String(_b, "UTF8");
    }

    /**
     * Creates the process-wide objects once; they survive activity recreation, which is why
     * _activity_create initializes the socket and streamer only on its first run. The byte
     * converter is set to little-endian, so every sample conversion in recording and playback uses
     * that byte order.
     */
    public static String _process_globals() throws Exception {
        _versiontext = decodeString(new byte[]{}, 61871);
        _roomlistloaded = false;
        _equalizer = new EQlib();
        _udpsocket = new SocketWrapper.UDPSocket();
        _clientsocket = new SocketWrapper();
        _sysman_socket = new SocketWrapper();
        _pw_anfrage = new AsyncStreams();
        _clientstreams = new AsyncStreams();
        _frn_status = 0;
        _pendingdata = "";
        _selectedroom = "";
        _timestampmillis = 0L;
        _unusedflag = false;
        _roomcombofilled = false;
        _recording = false;
        _byteconverter = new ByteConverter();
        _byteconverter.setLittleEndian(true);
        _talkenabled = false;
        _audiostreamer = new AudioStreamer();
        _pcmbuffer = new short[1600];
        _gsmcodec = new GSMCodec();
        _recordbuffer = new byte[30000];
        _recordoffset = 0;
        _switchrecipientid = decodeString(new byte[]{}, 34751);
        _pendingmessage = "";
        _unusedcounter = 0;
        _unusedindex = 0;
        _qrcrv = new norleVel();
        return "";
    }

    /**
     * Stops the scanner first, then accepts only text containing <IG>NEW and fills seven profile
     * fields from its tags; any other text shows an invalid-code toast and leaves the fields
     * alone.
     */
    public static String _qrcrv_result_found(String _text) throws Exception {
        _scanstop_click();
        if (_text.contains("<IG>NEW")) {
            mostCurrent._rufzeichentxt.setText(BA.ObjectToCharSequence(_extracttag("", _text)));
            mostCurrent._nametxt.setText(BA.ObjectToCharSequence(_extracttag("", _text)));
            mostCurrent._emailtxt.setText(BA.ObjectToCharSequence(_extracttag("", _text)));
            mostCurrent._beschreibungtxt.setText(BA.ObjectToCharSequence(_extracttag("", _text)));
            mostCurrent._landtxt.setText(BA.ObjectToCharSequence(_extracttag("", _text)));
            mostCurrent._stadttxt.setText(BA.ObjectToCharSequence(_extracttag("", _text)));
            mostCurrent._stadtteiltxt.setText(BA.ObjectToCharSequence(_extracttag("", _text)));
        } else {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Ung\u00fcltiger QR-Code..."), true);
        }
        return "";
    }

    /**
     * Keeps the matching switch label equal to the relay name while typing; _savesettings stores
     * the switchlbl keys from these relay name fields.
     */
    public static String _relname1_textchanged(String _old, String _new) throws Exception {
        mostCurrent._switchlbl1.setText(BA.ObjectToCharSequence(_new));
        return "";
    }

    public static String _relname2_textchanged(String _old, String _new) throws Exception {
        mostCurrent._switchlbl2.setText(BA.ObjectToCharSequence(_new));
        return "";
    }

    public static String _relname3_textchanged(String _old, String _new) throws Exception {
        mostCurrent._switchlbl3.setText(BA.ObjectToCharSequence(_new));
        return "";
    }

    public static String _relname4_textchanged(String _old, String _new) throws Exception {
        mostCurrent._switchlbl4.setText(BA.ObjectToCharSequence(_new));
        return "";
    }

    public static String _relname5_textchanged(String _old, String _new) throws Exception {
        mostCurrent._switchlbl5.setText(BA.ObjectToCharSequence(_new));
        return "";
    }

    /**
     * Opens a second connection on port 10025 with a 600 ms timeout; the outcome goes to
     * _sysman_socket_connected through the SYSMAN_Socket prefix.
     */
    public static String _requestpw_click() throws Exception {
        _sysman_socket.Initialize("SYSMAN_Socket");
        _sysman_socket.Connect(processBA, "", 10025, 600);
        return "";
    }

    /**
     * Runs the room change as a resumable sub so it can wait for the user's answer and pause
     * between disconnect and reconnect.
     */
    public static void _roomcombo_selectedindexchanged(int _index) throws Exception {
        new ResumableSub_roomcombo_SelectedIndexChanged(null, _index).resume(processBA, null);
    }

    public static void _msgbox_result(int _result) throws Exception {}

    public static String _savelic_click() throws Exception {
        return "";
    }

    /**
     * Writes the form into starter._settingsmap under the same keys _activity_create reads back;
     * the switch label keys take the relay name fields. It runs on pause and when leaving tab 5 or
     * 6.
     */
    public static String _savesettings() throws Exception {
        starter._settingsmap._put("servertxt", mostCurrent._servertxt.getText());
        starter._settingsmap._put("porttxt", mostCurrent._porttxt.getText());
        starter._settingsmap._put("rufzeichentxt", mostCurrent._rufzeichentxt.getText());
        starter._settingsmap._put("nametxt", mostCurrent._nametxt.getText());
        starter._settingsmap._put("emailtxt", mostCurrent._emailtxt.getText());
        starter._settingsmap._put("passworttxt", mostCurrent._passworttxt.getText());
        starter._settingsmap._put("landtxt", mostCurrent._landtxt.getText());
        starter._settingsmap._put("stadttxt", mostCurrent._stadttxt.getText());
        starter._settingsmap._put("stadtteiltxt", mostCurrent._stadtteiltxt.getText());
        starter._settingsmap._put("beschreibungtxt", mostCurrent._beschreibungtxt.getText());
        starter._settingsmap._put("startroom", mostCurrent._startroom.getText());
        starter._settingsmap._put("switchlbl1", mostCurrent._relname1.getText());
        starter._settingsmap._put("switchlbl2", mostCurrent._relname2.getText());
        starter._settingsmap._put("switchlbl3", mostCurrent._relname3.getText());
        starter._settingsmap._put("switchlbl4", mostCurrent._relname4.getText());
        starter._settingsmap._put("switchlbl5", mostCurrent._relname5.getText());
        starter._settingsmap._put("pin1", mostCurrent._pin1.getText());
        starter._settingsmap._put("pin2", mostCurrent._pin2.getText());
        starter._settingsmap._put("pin3", mostCurrent._pin3.getText());
        starter._settingsmap._put("pin4", mostCurrent._pin4.getText());
        starter._settingsmap._put("pin5", mostCurrent._pin5.getText());
        starter._settingsmap._put("msg1on", mostCurrent._msg1on.getText());
        starter._settingsmap._put("msg2on", mostCurrent._msg2on.getText());
        starter._settingsmap._put("msg3on", mostCurrent._msg3on.getText());
        starter._settingsmap._put("msg4on", mostCurrent._msg4on.getText());
        starter._settingsmap._put("msg5on", mostCurrent._msg5on.getText());
        starter._settingsmap._put("msg1off", mostCurrent._msg1off.getText());
        starter._settingsmap._put("msg2off", mostCurrent._msg2off.getText());
        starter._settingsmap._put("msg3off", mostCurrent._msg3off.getText());
        starter._settingsmap._put("msg4off", mostCurrent._msg4off.getText());
        starter._settingsmap._put("msg5off", mostCurrent._msg5off.getText());
        return "";
    }

    /**
     * Band 0 is stored as CurrB5 and band 4 as CurrB1, matching the slider numbering, and the map
     * is written to EQSettings.map in the default external directory.
     */
    public static String _saveequalizersettings() throws Exception {
        mostCurrent._eqsettings.Put("CurrB5", _equalizer.GetBandLevel((short) 0));
        mostCurrent._eqsettings.Put("CurrB4", _equalizer.GetBandLevel((short) 1));
        mostCurrent._eqsettings.Put("CurrB3", _equalizer.GetBandLevel((short) 2));
        mostCurrent._eqsettings.Put("CurrB2", _equalizer.GetBandLevel((short) 3));
        mostCurrent._eqsettings.Put("CurrB1", _equalizer.GetBandLevel((short) 4));
        mostCurrent._eqsettings.Put("CurrEnable", mostCurrent._eqoncb.getChecked());
        File.WriteMap(File.getDirDefaultExternal(), "EQSettings.map", mostCurrent._eqsettings);
        return "";
    }

    /**
     * Toggles the scanner: it stops scanning before hiding and shows the view before starting,
     * with DoEvents between the two steps.
     */
    public static String _scanstart_click() throws Exception {
        if (_qrcrv.getVisible()) {
            _qrcrv.stopScan();
            Common.DoEvents();
            _qrcrv.setVisible(false);
        } else {
            _qrcrv.setVisible(true);
            Common.DoEvents();
            _qrcrv.startScan();
        }
        return "";
    }

    public static String _scanstop_click() throws Exception {
        _qrcrv.stopScan();
        Common.DoEvents();
        _qrcrv.setVisible(false);
        return "";
    }

    /**
     * Sends a line, starts the recorder, turns the talk bar green and sets _recording last, so
     * buffers arriving before that are collected but not sent.
     */
    public static String _startrecordingtalk() throws Exception {
        _sendraw("", true);
        _audiostreamer.StartRecording();
        mostCurrent._talkbar.setColor(Colors.Green);
        _recording = true;
        return "";
    }

    /**
     * Push-to-talk works only after a client list has set _talkenabled; releasing the button stops
     * through the delayed stopper.
     */
    public static String _sendbutton_buttondown() throws Exception {
        if (_talkenabled) {
            _startrecordingtalk();
        }
        return "";
    }

    public static String _sendbutton_buttonup() throws Exception {
        if (_talkenabled) {
            _stopsendingaudio();
        }
        return "";
    }

    /**
     * The line combines recipient and message; the history records every sent message without the
     * recipient.
     */
    public static String _sendchatmessage(String _message, String _recipient) throws Exception {
        _sendraw("" + _recipient + "" + _message + "", true);
        mostCurrent._msghistory.setText(BA.ObjectToCharSequence(mostCurrent._msghistory.getText()
                + "Gesendete Nachricht: \n" + _message + "\n\n"));
        return "";
    }

    /**
     * Needs the server stream and non-empty text; unchecked uses a fixed recipient, checked uses
     * starter._selecteduserid, which tapping a user sets.
     */
    public static String _sendmsg_click() throws Exception {
        if (_clientstreams.IsInitialized() && mostCurrent._msg_text.getText().length() > 0) {
            if (!mostCurrent._openmsg.getChecked()) {
                _sendchatmessage(mostCurrent._msg_text.getText(), "");
            } else {
                _sendchatmessage(mostCurrent._msg_text.getText(), starter._selecteduserid);
            }
        }
        return "";
    }

    /**
     * Writes only when the server stream is initialized and the payload is not empty. Text is
     * encoded as Windows-1252, one byte per character, so audio passed through the same charset
     * keeps its byte length; with _appendcrlf a CR LF ends the line.
     */
    public static String _sendraw(String _payload, boolean _appendcrlf) throws Exception {
        if (_clientstreams.IsInitialized() && _payload.length() > 0) {
            byte[] _data;
            if (_appendcrlf) {
                _data = (_payload + BA.ObjectToString(Common.Chr(13)) + BA.ObjectToString(Common.Chr(10)))
                        .getBytes("Windows-1252");
            } else {
                _data = _payload.getBytes("Windows-1252");
            }
            _clientstreams.Write(_data);
        }
        return "";
    }

    /**
     * Resumable so that, after sending the datagram, it can sleep 30 ms before finishing.
     */
    public static void _sendudp(String _ip, int _port, String _s) throws Exception {
        new ResumableSub_SendUDP(null, _ip, _port, _s).resume(processBA, null);
    }

    /**
     * The index comes from the entry text: 0 mute, 1 unmute, 2 info, -1 for anything else. The
     * info text uses starter._selecteduserindex, set by the long click. Info is open to everyone;
     * mute and unmute need starter._hasadminrights and set starter._admincommandsent so the next
     * message skips the room parsing.
     */
    public static String _spotlightmenu_click(String _text) throws Exception {
        int _index = Arrays.asList("Mute Client", "Unmute Client", "Client Info").indexOf(_text);
        int userIndex = starter._selecteduserindex;
        String _result = "Band: " + starter._users[userIndex].band + "\n";
        _result = _result + "Description: " + starter._users[userIndex].desc + "\n";
        _result = _result + "Operator: " + starter._users[userIndex].operator + "\n";
        _result = _result + "" + starter._users[userIndex].city + "\n";
        if (_index == 2) {
            Common.Msgbox2Async(BA.ObjectToCharSequence(_result), BA.ObjectToCharSequence("Client Infos"), "", "", "",
                    (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                    (Bitmap) Common.Null), processBA, true);
        } else {
            if (starter._hasadminrights) {
                if (_index == 0) {
                    _sendmuteline(starter._selecteduserid);
                    starter._admincommandsent = true;
                }
                if (_index == 1) {
                    _sendunmuteline(starter._selecteduserid);
                    starter._admincommandsent = true;
                }
                if (_index == 3) {
                    _sendadminline(starter._selecteduserid);
                }
            } else {
                Common.ToastMessageShow(BA.ObjectToCharSequence("Diese Funktion ist nur f\u00fcr Admins..."), true);
            }
        }
        return "";
    }

    /**
     * Delays the stop by 300 ms through ResumableSub_StopSendingAudio.
     */
    public static void _stopsendingaudio() throws Exception {
        new ResumableSub_StopSendingAudio(null).resume(processBA, null);
    }

    /**
     * Each switch sends its pin, a # and its on or off text as a chat message to
     * _switchrecipientid; without a recipient it only shows a toast. Example: pin 1234 with on
     * text AN sends 1234#AN when switched on.
     */
    public static String _switch1_valuechanged(boolean _value) throws Exception {
        if (_switchrecipientid.equals("clear")) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Keine Switch Station ausgew\u00e4hlt.."), true);
        } else if (_value) {
            _sendchatmessage(mostCurrent._pin1.getText() + "#" + mostCurrent._msg1on.getText(), _switchrecipientid);
        } else {
            _sendchatmessage(mostCurrent._pin1.getText() + "#" + mostCurrent._msg1off.getText(), _switchrecipientid);
        }
        return "";
    }

    public static String _switch2_valuechanged(boolean _value) throws Exception {
        if (_switchrecipientid.equals("clear")) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Keine Switch Station ausgew\u00e4hlt.."), true);
        } else if (_value) {
            _sendchatmessage(mostCurrent._pin2.getText() + "#" + mostCurrent._msg2on.getText(), _switchrecipientid);
        } else {
            _sendchatmessage(mostCurrent._pin2.getText() + "#" + mostCurrent._msg2off.getText(), _switchrecipientid);
        }
        return "";
    }

    public static String _switch3_valuechanged(boolean _value) throws Exception {
        if (_switchrecipientid.equals("clear")) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Keine Switch Station ausgew\u00e4hlt.."), true);
        } else if (_value) {
            _sendchatmessage(mostCurrent._pin3.getText() + "#" + mostCurrent._msg3on.getText(), _switchrecipientid);
        } else {
            _sendchatmessage(mostCurrent._pin3.getText() + "#" + mostCurrent._msg3off.getText(), _switchrecipientid);
        }
        return "";
    }

    public static String _switch4_valuechanged(boolean _value) throws Exception {
        if (_switchrecipientid.equals("clear")) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Keine Switch Station ausgew\u00e4hlt.."), true);
        } else if (_value) {
            _sendchatmessage(mostCurrent._pin4.getText() + "#" + mostCurrent._msg4on.getText(), _switchrecipientid);
        } else {
            _sendchatmessage(mostCurrent._pin4.getText() + "#" + mostCurrent._msg4off.getText(), _switchrecipientid);
        }
        return "";
    }

    public static String _switch5_valuechanged(boolean _value) throws Exception {
        if (_switchrecipientid.equals("clear")) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Keine Switch Station ausgew\u00e4hlt.."), true);
        } else if (_value) {
            _sendchatmessage(mostCurrent._pin5.getText() + "#" + mostCurrent._msg5on.getText(), _switchrecipientid);
        } else {
            _sendchatmessage(mostCurrent._pin5.getText() + "#" + mostCurrent._msg5off.getText(), _switchrecipientid);
        }
        return "";
    }

    /**
     * The recipient is looked up by the operator text of the chosen item.
     */
    public static String _switchrecv_selectedindexchanged(int _index) throws Exception {
        _switchrecipientid = _findswitchrecipientid(mostCurrent._switchrecv._getitem(_index));
        return "";
    }

    /**
     * Resumable so it can sleep after sending the request.
     */
    public static void _sysman_socket_connected(boolean _successful) throws Exception {
        new ResumableSub_SYSMAN_Socket_Connected(null, _successful).resume(processBA, null);
    }

    /**
     * _currentpage still holds the page being left: leaving settings (6) or switch settings (5)
     * saves the form, leaving the equalizer (3) saves the bands, and then the new page is
     * recorded.
     */
    public static String _tabstrip1_pageselected(int _position) throws Exception {
        if (_currentpage == 6) {
            _savesettings();
        }
        if (_currentpage == 5) {
            _savesettings();
        }
        if (_currentpage == 3) {
            _saveequalizersettings();
        }
        _currentpage = _position;
        return "";
    }

    /**
     * Admin and unmute lines are sent like mute lines, each ended by CR LF.
     */
    public static String _sendadminline(String _s) throws Exception {
        _sendraw("" + _s + "", true);
        return "";
    }

    public static String _sendunmuteline(String _s) throws Exception {
        _sendraw("" + _s + "", true);
        return "";
    }

    /**
     * List positions start at 0 while starter._users starts at 1, hence position + 1.
     */
    public static String _userlist_itemclick(int _position, Object _value) throws Exception {
        starter._selecteduserid = starter._users[_position + 1].id;
        if (mostCurrent._openmsg.getChecked()) {
            mostCurrent._openmsg.setText(BA.ObjectToCharSequence("Private Nachricht an: "
                    + starter._users[_position + 1].operator));
        }
        return "";
    }

    /**
     * The long click also stores the user index for the info text before opening the spotlight
     * menu.
     */
    public static String _userlist_itemlongclick(int _position, Object _value) throws Exception {
        Common.ToastMessageShow(BA.ObjectToCharSequence(starter._users[_position + 1].operator), false);
        starter._selecteduserid = starter._users[_position + 1].id;
        starter._selecteduserindex = _position + 1;
        mostCurrent._spotlightmenu._openmenu();
        return "";
    }

    /**
     * State machine for a sub with Sleep: state holds where to continue, Sleep stores the next
     * state and returns, and the runtime calls resume again later. catchState names the state that
     * handles an exception, and 0 means the exception is rethrown.
     */
    public static class ResumableSub_SYSMAN_Socket_Connected extends BA.ResumableSub {
        String _tmp = "";
        byte[] _pwinbuf = null;
        main parent;
        boolean _successful;

        public ResumableSub_SYSMAN_Socket_Connected(main parent, boolean _successful) {
            this.parent = parent;
            this._successful = _successful;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                break;
                            case 0:
                                state = 1;
                                _tmp = "";
                                _pwinbuf = new byte[0];
                                continue;
                            case 1:
                                state = 4;
                                // A failed connect shows the last exception message and ends the
                                // sub.
                                if (!_successful) {
                                    state = 3;
                                }
                                continue;
                            case 3:
                                state = 4;
                                Common.Msgbox(BA.ObjectToCharSequence(Common.LastException(main.mostCurrent.activityBA)
                                        .getMessage()), BA.ObjectToCharSequence("Error connecting"),
                                        main.mostCurrent.activityBA);
                                break;
                            case 4:
                                state = 9;
                                // From here exceptions go to state 8, which closes the socket and
                                // the stream.
                                catchState = 8;
                                state = 6;
                                continue;
                            case 6:
                                state = 9;
                                catchState = 8;
                                // Sends the profile fields as one line ended by CR LF, then
                                // SendAllAndClose flushes and closes the stream; the 100 ms sleep
                                // continues in state 10.
                                main._pw_anfrage.Initialize(main.processBA, main._sysman_socket.getInputStream(),
                                        main._sysman_socket.getOutputStream(), "PW_ANfrage");
                                _tmp = "" + main.mostCurrent._rufzeichentxt.getText() + ", "
                                        + main.mostCurrent._nametxt.getText() + "";
                                _tmp = _tmp + main.mostCurrent._emailtxt.getText() + ""
                                        + main.mostCurrent._beschreibungtxt.getText() + "";
                                _tmp = _tmp + main.mostCurrent._landtxt.getText() + ""
                                        + main.mostCurrent._stadttxt.getText() + " "
                                        + main.mostCurrent._stadtteiltxt.getText() + ""
                                        + BA.ObjectToString(Common.Chr(13)) + BA.ObjectToString(Common.Chr(10));
                                _pwinbuf = _tmp.getBytes("Windows-1252");
                                main._pw_anfrage.Write(_pwinbuf);
                                main._pw_anfrage.SendAllAndClose();
                                Common.Sleep(main.mostCurrent.activityBA, this, 100);
                                state = 10;
                                break;
                            case 8:
                                state = 9;
                                catchState = 0;
                                main._sysman_socket.Close();
                                main._pw_anfrage.Close();
                                continue;
                            case 9:
                                state = -1;
                                catchState = 0;
                                continue;
                            // After the pause the user is told and both stream and socket are
                            // closed.
                            case 10:
                                state = 9;
                                Common.ToastMessageShow(BA.ObjectToCharSequence("Passwortanforderung wurde gesendet...\nPostafch kontrollieren"),
                                        false);
                                main._pw_anfrage.Close();
                                main._sysman_socket.Close();
                                continue;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    main.processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Sleeps 300 ms before stopping; buffers recorded during that time are still encoded and sent
     * because _recording stays true. Then it stops the recorder, clears _recording, sends a line
     * and clears the talk bar.
     */
    public static class ResumableSub_StopSendingAudio extends BA.ResumableSub {
        main parent;

        public ResumableSub_StopSendingAudio(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = -1;
                        Common.Sleep(main.mostCurrent.activityBA, this, 300);
                        state = 1;
                        break;
                    case 1:
                        state = -1;
                        main._audiostreamer.StopRecording();
                        main._recording = false;
                        main._sendraw("", true);
                        main.mostCurrent._talkbar.setColor(Colors.Transparent);
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Sends _s as one datagram, encoded as Windows-1252, to the given address and port, then
     * sleeps 30 ms.
     */
    public static class ResumableSub_SendUDP extends BA.ResumableSub {
        SocketWrapper.UDPSocket.UDPPacket _u = null;
        main parent;
        String _ip;
        int _port;
        String _s;

        public ResumableSub_SendUDP(main parent, String _ip, int _port, String _s) {
            this.parent = parent;
            this._ip = _ip;
            this._port = _port;
            this._s = _s;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = -1;
                        _u = new SocketWrapper.UDPSocket.UDPPacket();
                        _u.Initialize(_s.getBytes("Windows-1252"), _ip, _port);
                        main._udpsocket.Send(_u);
                        Common.Sleep(main.mostCurrent.activityBA, this, 30);
                        state = 1;
                        break;
                    case 1:
                        state = -1;
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Reads the newly selected room, then asks whether to switch; the answer arrives through
     * WaitFor in state 11. -1, Android's positive dialog button, disconnects, waits 400 ms and
     * reconnects with the new room as the profile net. Any other answer keeps the connection, but
     * _selectedroom already holds the new name.
     */
    public static class ResumableSub_roomcombo_SelectedIndexChanged extends BA.ResumableSub {
        int _result = 0;
        main parent;
        int _index;

        public ResumableSub_roomcombo_SelectedIndexChanged(main parent, int _index) {
            this.parent = parent;
            this._index = _index;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        main._selectedroom = main.mostCurrent._roomcombo._spinner.getSelectedItem();
                        continue;
                    case 1:
                        state = 6;
                        // no question while the room list is being filled
                        if (main._roomlistloaded) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 6;
                        break;
                    case 6:
                        state = 7;
                        Common.Msgbox2Async(BA.ObjectToCharSequence("Willst du in den Raum " + main._selectedroom
                                + " wechseln?"), BA.ObjectToCharSequence("Frage"), "", "", "NEIN",
                                (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                (Bitmap) Common.Null), main.processBA, true);
                        Common.WaitFor("", main.processBA, this, null);
                        state = 11;
                        break;
                    case 7:
                        state = 10;
                        if (_result == -1) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 10;
                        main._discon_button_click();
                        Common.Sleep(main.mostCurrent.activityBA, this, 400);
                        state = 12;
                        break;
                    case 10:
                        state = -1;
                        continue;
                    case 11:
                        state = 7;
                        _result = (Integer) result[0];
                        continue;
                    case 12:
                        state = 10;
                        // _con_button_click runs _applyloginfields again with _selectedroom, so
                        // the profile ends up with the same values.
                        main._applyloginfields(main._selectedroom);
                        main._con_button_click();
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Polls every 5 ms until the layout has a width, then fixes the layout params to the measured
     * size and runs afterFirstLayout once. It stops if the flag is already set or no instance is
     * current.
     */
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (afterFirstLayout)
                return;
            if (mostCurrent == null)
                return;

            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
            mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
            mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
            afterFirstLayout = true;
            mostCurrent.afterFirstLayout();
        }
    }
}
