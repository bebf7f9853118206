/* Stand-in for the B4A HttpUtils2 service module: the app only runs its process globals. */
package torrilix.matthiensen;

public class httputils2service {
    public static String _process_globals() throws Exception {
        return "";
    }
}
