package torrilix.matthiensen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkTest extends RadioAppTest {
    static String block(String sender, String text, boolean toAll) {
        return "\u0004\n" + sender + "\n" + text + "\n" + (toAll ? "A" : "\u0000");
    }

    @Test
    public void connectsOnceAndShowsTheClientId() {
        connect(radio.port());
        waitFor(() -> app._statusbar.getText().equals("Client ID: C1"));
        assertTrue(ShadowToast.showedToast("Verbinde mit: 127.0.0.1"));
        assertTrue(ShadowToast.showedToast("Verbunden"));
        assertEquals("Verbunden mit: 127.0.0.1", app._actserver.getText());
        click(6, "Verbinden");
        assertEquals("Der Client ist bereits verbunden...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPortWhereNothingListensShowsTheErrorBox() throws Exception {
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        connect(closedPort);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Verbindungsfehler",
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(starter._connected);
    }

    @Test
    public void theClientListFillsTheUserAndStationLists() throws Exception {
        try (RadioClient other = connectWith(1)[0]) {
            ListView users = app._userlist.getObject();
            assertEquals("C2", ((CharSequence) users.getAdapter().getItem(1)).toString());
            assertEquals("Aktive Teilnehmer: 2", app._usercount.getText());
            ImageView icon = (ImageView) ((ViewGroup) users.getAdapter().getView(1, null, users)).getChildAt(0);
            assertEquals(Color.rgb(56, 142, 60), ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(16, 16));
            assertTrue(app._switchrecv._getsize() >= 2);
        }
    }

    @Test
    public void aLoggedInOwnerReadsAClientListThatEndsAfterItsLastClient() throws Exception {
        connectWith(0);
        starter._loggedin = true; // as an accepted owner's login leaves them
        starter._isowner = true;
        try (RadioClient other = new RadioClient(radio.port())) {
            waitFor(() -> app._userlist.getObject().getAdapter().getCount() == 2);
            assertEquals("Aktive Teilnehmer: 2", app._usercount.getText());
        }
    }

    @Test
    public void messagesGoToAllOrToTheChosenUserAndComeIn() throws Exception {
        RadioClient[] others = connectWith(2);
        app._msg_text.setText("");
        click(1, "Senden");
        app._msg_text.setText("Hallo");
        click(1, "Senden");
        waitFor(() -> others[0].received().contains(block("C1", "Hallo", true)));
        assertTrue(app._msghistory.getText().contains("Gesendete Nachricht: \nHallo"));
        assertEquals(1, others[0].received().split("\u0004", -1).length - 1);

        app._openmsg.setChecked(true);
        app._userlist.getObject().performItemClick(null, 2, 2);
        assertEquals("Private Nachricht an: C3", app._openmsg.getText());
        app._msg_text.setText("Nur fuer dich");
        app._msg_text.getObject().onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> others[1].received().contains(block("C1", "Nur fuer dich", false)));
        assertFalse(others[0].received().contains("Nur fuer dich"));

        others[0].send("Servus\r\n".getBytes(StandardCharsets.ISO_8859_1));
        waitFor(() -> app._msghistory.getText().contains("Nachricht: \nServus"));
        assertTrue(ShadowToast.showedToast("Nachricht: Servus"));
        for (RadioClient c : others)
            c.close();
    }

    @Test
    public void aSwitchSendsItsPinAndMessageToTheChosenStationOnly() throws Exception {
        RadioClient[] others = connectWith(2);
        SettingsTest.openTab(app, 5);
        app._pin3.setText("1234");
        app._msg3on.setText("Licht an");
        SettingsTest.openTab(app, 2);
        int station = app._switchrecv._getsize() - 2;
        assertEquals("C2", app._switchrecv._getitem(station));
        app._switchrecv._setselectedindex(station);
        waitFor(() -> main._switchrecipientid.equals("C2"));
        Switch relay3 = (Switch) ((ViewGroup) StartTest.page(app, 2).getChildAt(6)).getChildAt(0);
        relay3.setChecked(true);
        waitFor(() -> others[0].received().contains(block("C1", "1234#Licht an", false)));
        assertFalse(others[1].received().contains("1234#"));
        for (RadioClient c : others)
            c.close();
    }

    @Test
    public void disconnectingClearsTheListsAndALostServerIsToasted() throws Exception {
        try (RadioClient other = connectWith(1)[0]) {
            click(6, "Trennen");
            assertEquals(0, app._userlist.getObject().getAdapter().getCount());
            assertEquals(0, app._switchrecv._getsize());
            assertEquals("Aktive Teilnehmer ", app._usercount.getText());
            waitFor(() -> other.received().contains("\u00031\n<>C2</>"));

            starter._isowner = true; // left from an owner's session
            connect(radio.port());
            waitFor(() -> app._statusbar.getText().startsWith("Client ID"));
            assertFalse(starter._isowner);
            radio.close();
            waitFor(() -> ShadowToast.showedToast("Verbindung verloren"));
            assertFalse(starter._connected);
        }
    }
}
