/*
 * Sets up each network test with a RadioServer on a free port and a started app. It also provides
 * the user's steps on the settings tab to connect, and a way to connect further RadioClients in a
 * known order.
 */
package torrilix.matthiensen;

import android.widget.Button;

import org.junit.After;
import org.junit.Before;

import torrilix.matthiensen.host.RadioServer;

/** The app beside the stand-in radio server, and the user's steps to connect. */
public abstract class RadioAppTest extends AppTest {
    protected RadioServer radio;
    protected main app;

    @Before
    public void startServerAndApp() throws Exception {
        // Port 0 lets the system pick a free port; the tests read it back with radio.port().
        radio = new RadioServer(0);
        app = startApp();
    }

    @After
    public void stopServer() throws Exception {
        radio.close();
    }

    protected void click(int tab, String button) {
        StartTest.find(StartTest.page(app, tab), Button.class, button).performClick();
    }

    protected void connect(int port) {
        app._servertxt.setText("127.0.0.1");
        app._porttxt.setText(String.valueOf(port));
        click(6, "Verbinden");
    }

    /** The app connected, then the test's clients one by one (C2, C3, ...), once the app lists each. */
    protected RadioClient[] connectWith(int others) throws Exception {
        connect(radio.port());
        waitFor(() -> app._statusbar.getText().startsWith("Client ID"));
        RadioClient[] clients = new RadioClient[others];
        for (int i = 0; i < others; i++) {
            clients[i] = new RadioClient(radio.port());
            // The app is entry 0 of the list, so after client i joins the list holds i + 2 names.
            // Waiting after each client keeps the ids in join order: C2, C3 and so on.
            int listed = i + 2;
            waitFor(() -> app._userlist.getObject().getAdapter().getCount() == listed);
        }
        return clients;
    }
}
