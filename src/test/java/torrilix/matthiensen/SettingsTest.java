/*
 * Checks that typed settings are stored and restored, that relay names reach their switch labels,
 * and that the options menu and the back key work. openTab, also used by the other tests, clicks a
 * tab title and waits until its page is visible. clickMenu fills a RoboMenu through the activity's
 * own onCreateOptionsMenu and clicks one item.
 */
package torrilix.matthiensen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {
    /**
     * Title N is the Nth child of the first child of the strip's first child. The page's
     * visibility is awaited instead of assumed right after the click.
     */
    static void openTab(main app, int tab) {
        ((ViewGroup) ((ViewGroup) app._tabstrip1.getObject().getChildAt(0)).getChildAt(0)).getChildAt(tab)
                .performClick();
        waitFor(() -> StartTest.page(app, tab).getVisibility() == View.VISIBLE);
    }

    @Test
    public void fieldsSurviveLeavingTheirTabsAndANewStart() throws Exception {
        main app = startApp();
        openTab(app, 6);
        app._servertxt.setText("radio.example");
        openTab(app, 5);
        app._pin3.setText("4711");
        app._msg4off.setText("Licht aus");
        app._relname2.setText("Pumpe");
        // Going back to tab 0 leaves tabs 6 and 5, and that is when their fields are stored before
        // newStart.
        openTab(app, 0);

        app = newStart();
        assertEquals("radio.example", app._servertxt.getText());
        assertEquals("4711", app._pin3.getText());
        assertEquals("Licht aus", app._msg4off.getText());
        // msg4on was never typed, so it comes back empty, while its neighbour msg4off keeps its
        // text.
        assertEquals("", app._msg4on.getText());
        assertEquals("Pumpe", app._switchlbl2.getText());
    }

    @Test
    public void fieldsAreSavedWhenTheAppPauses() throws Exception {
        main app = startApp();
        openTab(app, 6);
        app._nametxt.setText("Hans");
        // No tab is left here, so only the pause inside newStart can have stored the name.
        app = newStart();
        assertEquals("Hans", app._nametxt.getText());
    }

    @Test
    public void aRelayNameShowsOnItsSwitchLabel() {
        main app = startApp();
        app._relname4.setText("Tor");
        assertEquals("Tor", app._switchlbl4.getText());
    }

    private static void clickMenu(main app, int item) {
        RoboMenu menu = new RoboMenu(app);
        app.onCreateOptionsMenu(menu);
        ((org.robolectric.fakes.RoboMenuItem) menu.getItem(item)).click();
        // A condition that holds at once still idles the looper for 10 ms, which runs the work the
        // click posted.
        waitFor(() -> true);
    }

    @Test
    public void menuItemsDoTheirJobs() {
        main app = startApp();
        // Items 0 to 2 switch to tabs 0, 1 and 6; item 3 starts a view intent for an https
        // address, and item 4 opens the information box.
        clickMenu(app, 2);
        assertEquals(View.VISIBLE, StartTest.page(app, 6).getVisibility());
        clickMenu(app, 1);
        assertEquals(View.VISIBLE, StartTest.page(app, 1).getVisibility());
        clickMenu(app, 0);
        assertEquals(View.VISIBLE, StartTest.page(app, 0).getVisibility());

        clickMenu(app, 3);
        Intent privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getDataString().startsWith("https://"));

        clickMenu(app, 4);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Informationen", shadowOf(info).getTitle().toString());
    }

    @Test
    public void backFinishesTheActivity() {
        main app = startApp();
        app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(app::isFinishing);
    }
}
