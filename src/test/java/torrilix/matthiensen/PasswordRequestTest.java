/*
 * Drives the password request button on the settings tab twice: once against a SysmanServer that
 * records each line it receives, and once with no server, where the app shows its error box.
 */
package torrilix.matthiensen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import torrilix.matthiensen.host.SysmanServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordRequestTest extends AppTest {
    private static void request(main app) {
        SettingsTest.openTab(app, 6);
        StartTest.find(StartTest.page(app, 6), Button.class, "Passwort anfordern").performClick();
    }

    @Test
    public void theTypedProfileReachesThePasswordServer() throws Exception {
        try (SysmanServer sysman = new SysmanServer()) {
            main app = startApp();
            app._rufzeichentxt.setText("DL1ABC");
            app._nametxt.setText("Hans");
            app._emailtxt.setText("hans@example.org");
            app._stadttxt.setText("Bonn");
            app._stadtteiltxt.setText("Beuel");
            request(app);
            // Both the recorded request and the confirmation toast must appear before the loop
            // ends, since either can come later than the click.
            waitFor(() -> !sysman.requests.isEmpty()
                    && ShadowToast.showedToast("Passwortanforderung wurde gesendet...\nPostafch kontrollieren"));
            // The line is the callsign, a comma and a space, then name, email and city with no
            // separator between them, a space, the district and CR LF.
            assertEquals("DL1ABC, Hanshans@example.orgBonn Beuel\r\n", sysman.requests.get(0));
        }
    }

    @Test
    public void withoutAServerTheErrorBoxShows() {
        main app = startApp();
        request(app);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Error connecting", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
