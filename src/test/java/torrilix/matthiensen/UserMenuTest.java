/*
 * Tests the menu that a long click on a connected user opens: its items, the client info box, the
 * admin-only mute, and closing it with the back key. longClickUser calls the list's long-click
 * listener directly. tapMenu clicks a menu item by its text and waits until the menu reports
 * closed.
 */
package torrilix.matthiensen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserMenuTest extends RadioAppTest {
    private void longClickUser(int position) {
        ListView users = app._userlist.getObject();
        // The listener gets no view and uses the position as the id. Position 0 is the app's own
        // entry, so position 1 is C2.
        users.getOnItemLongClickListener().onItemLongClick(users, null, position, position);
    }

    private void tapMenu(String item) {
        StartTest.find(app._spotlightmenu._cgpnlmenu.getObject(), TextView.class, item).performClick();
        waitFor(() -> !app._spotlightmenu._menuisopen);
    }

    @Test
    public void clientInfoShowsTheLongClickedUser() throws Exception {
        try (RadioClient other = connectWith(1)[0]) {
            longClickUser(1);
            assertEquals("C2", ShadowToast.getTextOfLatestToast());
            assertTrue(app._spotlightmenu._menuisopen);
            ViewGroup menu = app._spotlightmenu._cgpnlmenu.getObject();
            assertEquals(3, menu.getChildCount());
            assertEquals("Mute Client", ((TextView) menu.getChildAt(0)).getText().toString());

            tapMenu("Client Info");
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("Client Infos", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                    .contains("Operator: C2"));
        }
    }

    @Test
    public void muteNeedsAdminRights() throws Exception {
        try (RadioClient other = connectWith(1)[0]) {
            longClickUser(1);
            tapMenu("Mute Client");
            // starter's login and owner flags are still at their reset defaults, so mute answers
            // with the admin-only toast.
            waitFor(() -> "Diese Funktion ist nur für Admins...".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void backClosesAnOpenMenuAndTheAppStays() throws Exception {
        try (RadioClient other = connectWith(1)[0]) {
            longClickUser(1);
            // Unlike SettingsTest.backFinishesTheActivity, back with an open menu only closes the
            // menu.
            app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            waitFor(() -> !app._spotlightmenu._menuisopen);
            assertFalse(app.isFinishing());
        }
    }
}
