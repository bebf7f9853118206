/*
 * Runs the app's starter Android service. A nested broadcast receiver forwards any intent it
 * receives to the service. onCreate builds the process-wide BA instance once and loads the process
 * globals, and onStartCommand passes each start to the BA starter helper, which may defer it until
 * layouts are ready. Events reach the app's subs through processBA by name, such as
 * "service_create", "service_start" and "service_taskremoved". The static fields hold connection,
 * login, admin and user-list state shared across the process; _process_globals sets their defaults
 * and the numeric marker and state codes.
 */
package torrilix.matthiensen;

import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.streams.File;

import b4a.example.dateutils;
import b4a.example3.keyvaluestore;

public class starter extends  android.app.Service{
	/**
	 * Puts the incoming intent into a new intent aimed at starter as the extra
	 * "b4a_internal_intent", so the service can see what triggered it; a null intent is forwarded
	 * without that extra.
	 */
	public static class starter_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (starter) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, starter.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, true, BA.class);
		}

	}
	/**
	 * mostCurrent is repointed on every onCreate, while processBA is static and so outlives a
	 * destroyed and recreated service within the same process.
	 */
	static starter mostCurrent;
	public static BA processBA;
        @Override public void onCreate() {
        super.onCreate();
		mostCurrent = this;
  		// The null check makes global setup run once per process: a later onCreate reuses
  		// processBA and skips initializeProcessGlobals, loadHtSubs and ServiceHelper.init.
  		if (processBA == null) {
			processBA = new BA(this, null, null, "torrilix.matthiensen", "torrilix.matthiensen.starter");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
			}
			try {
                // Finds the class named <package>.main by reflection and calls its static
                // initializeProcessGlobals; any failure, whether a missing class or method or an
                // exception inside it, is rethrown unchecked and aborts service creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
				throw new RuntimeException(e);
			}
            // Registers this class's methods with processBA; handleStart later looks up
            // "service_start" in processBA.htSubs.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        // A fresh ServiceHelper is built on every onCreate, even when the global setup above was
        // skipped, and processBA.service is pointed at this instance.
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {			
			processBA.raiseEvent2(null, true, "CREATE", true, "torrilix.matthiensen.starter", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        processBA.raiseEvent(null, "service_create");
        processBA.runHook("oncreate", this, null);
		ServiceHelper.StarterHelper.runWaitForLayouts();
    }
		@Override
		public void onStart(android.content.Intent intent, int startId) {
			onStartCommand(intent, 0, 0);
		}
		@Override
        public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
			// StarterHelper.onStartCommand receives handleStart as a Runnable. When it returns
			// false, the start is queued with addWaitForLayout instead, and that deferred runnable
			// raises service_create again before handling the start and then removes the wait.
			if (!ServiceHelper.StarterHelper.onStartCommand(processBA , new Runnable() {
                public void run() {
					handleStart(intent);
					}}))
				ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
					public void run() {
                        processBA.setActivityPaused(false);
                        BA.LogInfo("** Service (starter) Create **");
                        processBA.raiseEvent(null, "service_create");
						handleStart(intent);
                        ServiceHelper.StarterHelper.removeWaitForLayout();
					}});
            // The hook runs whichever branch was taken. START_NOT_STICKY means Android will not
            // recreate the service after killing it unless a new start intent arrives.
            processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
			return android.app.Service.START_NOT_STICKY;
        }
        @Override
        public void onTaskRemoved(android.content.Intent rootIntent) {
            super.onTaskRemoved(rootIntent);
            processBA.raiseEvent(null, "service_taskremoved");
            
        }
        /**
         * Does nothing if no "service_start" sub is registered. If the sub declares parameters,
         * the raw intent is turned into an IntentWrapper by StarterHelper.handleStartIntent and
         * passed in; otherwise the event is raised with no arguments. _service_start below takes
         * one IntentWrapper, so if it is the registered sub, the first branch is taken.
         */
        private void handleStart(android.content.Intent intent) {
        	BA.LogInfo("** Service (starter) Start **");
        	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
        	if (startEvent != null) {
        		if (startEvent.getParameterTypes().length > 0) {
        			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
        			processBA.raiseEvent(null, "service_start", iw);
        		}
        		else {
        			processBA.raiseEvent(null, "service_start");
        		}
        	}
        }
		
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (starter) Destroy (ignored)**");
    }
    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public static torrilix.matthiensen.starter._tuser[] _users = null;
public static torrilix.matthiensen.starter._tclient _profile = null;
public static boolean _loggedin = false;
public static String _statusmessage = "";
public static boolean _connected = false;
public static boolean _isauthenticated = false;
public static boolean _issoundon = false;
public static boolean _ismuted = false;
public static String _serverhost = "";
public static String _serverport = "";
public static int _connectstate = 0;
public static int _retrycount = 0;
public static int _timeoutseconds = 0;
public static int _pollinterval = 0;
public static boolean _autoreconnect = false;
public static boolean _debugmode = false;
public static int _messagecount = 0;
public static boolean _wasbanned = false;
public static String _frn_proto_version = "";
public static String _frn_result_ok = "";
public static String _frn_result_nok = "";
public static String _frn_result_wrong = "";
public static String _frn_result_block = "";
public static String _frn_result_admin = "";
public static String _frn_result_owner = "";
public static String _frn_result_dupl = "";
/**
 * Message-type markers take the values 0 to 5, 8 and 9; no marker is assigned 6 or 7 here.
 */
public static int _marker_keepalive = 0;
public static int _marker_tx_approve = 0;
public static int _marker_sound = 0;
public static int _marker_clients = 0;
public static int _marker_message = 0;
public static int _marker_networks = 0;
public static int _marker_ban = 0;
public static int _marker_mute = 0;
/**
 * The state codes are distinct but not consecutive, for example 9 for the clients header and 11
 * for the networks header, ending at 254 for abort and 255 for idle, so one state cannot be
 * reached by counting from another.
 */
public static int _state_none = 0;
public static int _state_connecting = 0;
public static int _state_proto_handshake = 0;
public static int _state_login_phase1 = 0;
public static int _state_login_phase2 = 0;
public static int _state_message_header = 0;
public static int _state_clients_header = 0;
public static int _state_tx_approved = 0;
public static int _state_ping = 0;
public static int _state_networks_header = 0;
public static int _state_snd_frame_in = 0;
public static int _state_banlist_header = 0;
public static int _state_abort = 0;
public static int _state_idle = 0;
/**
 * The settings store is unusable until _service_create initializes it.
 */
public static keyvaluestore _settingsmap = null;
public static boolean _isadmin = false;
public static boolean _isowner = false;
public static boolean _hasadminrights = false;
public static boolean _admincommandsent = false;
public static String _selecteduserid = "";
public static int _selecteduserindex = 0;
public static int _clientcount = 0;
public static int _bancount = 0;
public static int _mutecount = 0;
public static int _accesslistcount = 0;
public static boolean _hasbanlist = false;
public static boolean _hasmutelist = false;
public static String _serverreply = "";
public static String _serverreplyextra = "";
public dateutils _dateutils = null;
public torrilix.matthiensen.main _main = null;
public torrilix.matthiensen.httputils2service _httputils2service = null;
private anywheresoftware.b4a.objects.ServiceHelper _service;
public static String  _process_globals() throws Exception{
// Preallocates exactly 250 user slots. Each holds a fresh _tuser whose Initialize has not been
// called, so IsInitialized is false and its strings are null until Initialize sets them to empty.
_users = new torrilix.matthiensen.starter._tuser[(int) (250)];
{
int d0 = _users.length;
for (int i0 = 0;i0 < d0;i0++) {
_users[i0] = new torrilix.matthiensen.starter._tuser();
}
}
;
// Like the user slots, the profile is created without calling Initialize.
_profile = new torrilix.matthiensen.starter._tclient();
_loggedin = false;
_statusmessage = "";
_connected = false;
_isauthenticated = false;
_issoundon = false;
_ismuted = false;
_serverhost = "";
_serverport = "";
_connectstate = (int) (0);
_retrycount = (int) (0);
_timeoutseconds = (int) (0);
_pollinterval = (int) (0);
_autoreconnect = false;
_debugmode = false;
_messagecount = (int) (0);
_wasbanned = false;
// The protocol result strings come from main.decodeString at startup rather than from literals, so
// they are empty until this method has run.
_frn_proto_version = main.decodeString /*String*/ (new byte[]{},2488);
_frn_result_ok = main.decodeString /*String*/ (new byte[]{},141525);
_frn_result_nok = main.decodeString /*String*/ (new byte[]{},483704);
_frn_result_wrong = main.decodeString /*String*/ (new byte[]{},969776);
_frn_result_block = main.decodeString /*String*/ (new byte[]{},268766);
_frn_result_admin = main.decodeString /*String*/ (new byte[]{},27551);
_frn_result_owner = main.decodeString /*String*/ (new byte[]{},293208);
_frn_result_dupl = main.decodeString /*String*/ (new byte[]{},351685);
_marker_keepalive = (int) (0);
_marker_tx_approve = (int) (1);
_marker_sound = (int) (2);
_marker_clients = (int) (3);
_marker_message = (int) (4);
_marker_networks = (int) (5);
_marker_ban = (int) (8);
_marker_mute = (int) (9);
_state_none = (int) (0);
_state_connecting = (int) (1);
_state_proto_handshake = (int) (2);
_state_login_phase1 = (int) (3);
_state_login_phase2 = (int) (4);
_state_message_header = (int) (5);
_state_clients_header = (int) (9);
_state_tx_approved = (int) (18);
_state_ping = (int) (21);
_state_networks_header = (int) (11);
_state_snd_frame_in = (int) (13);
_state_banlist_header = (int) (22);
_state_abort = (int) (254);
_state_idle = (int) (255);
_settingsmap = new keyvaluestore();
_isadmin = false;
_isowner = false;
_hasadminrights = false;
_admincommandsent = false;
_selecteduserid = "";
_selecteduserindex = (int) (0);
_clientcount = (int) (0);
_bancount = (int) (0);
_mutecount = (int) (0);
_accesslistcount = (int) (0);
_hasbanlist = false;
_hasmutelist = false;
_serverreply = "";
_serverreplyextra = "";
return "";
}
public static String  _service_create() throws Exception{
// Opens the key-value store named "datastore2" in the app's internal files directory. This runs on
// the service_create event, so any settings read before the service is created meets an
// uninitialized store.
_settingsmap._initialize /*String*/ (processBA,File.getDirInternal(),"datastore2");
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
public static boolean  _application_error(anywheresoftware.b4a.objects.B4AException _error,String _stacktrace) throws Exception{
// Always returns true, without using the error or the stack trace.
return true;
}
/**
 * One entry of the user list. Initialize sets every string to empty and both flags to false, and
 * marks IsInitialized. toString formats the fields through BA.TypeToString.
 */
public static class _tuser{
public boolean IsInitialized;
public String band;
public String operator;
public String city;
public String id;
public String desc;
public boolean muted;
public boolean blocked;
public void Initialize() {
IsInitialized = true;
this.band = "";
this.operator = "";
this.city = "";
this.id = "";
this.desc = "";
this.muted = false;
this.blocked = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Connection and identity profile for the local client, including host, port and password held as
 * String fields. Initialize resets every one of them to empty and sets IsInitialized.
 */
public static class _tclient{
public boolean IsInitialized;
public String host;
public String port;
public String callsign;
public String name;
public String email;
public String password;
public String net;
public String frn_type;
public String country;
public String city;
public String locator;
public String description;
public void Initialize() {
IsInitialized = true;
this.host = "";
this.port = "";
this.callsign = "";
this.name = "";
this.email = "";
this.password = "";
this.net = "";
this.frn_type = "";
this.country = "";
this.city = "";
this.locator = "";
this.description = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
}
