/*
 * The start: the host's part, as Android would play it, with Robolectric as the host. It starts the
 * stand-in servers on loopback, the starter service, then the launcher activity of the manifest,
 * lets the app run for a second and saves a picture of its screen to target/start.png.
 * Run it with: mvn -B test -Dtest=AppStart
 */
package torrilix.matthiensen.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        try (RadioServer radio = new RadioServer(0); SysmanServer sysman = new SysmanServer()) {
            System.out.println("Radio server stand-in on 127.0.0.1 port " + radio.port());
            System.out.println("Password-request stand-in on 127.0.0.1 port " + SysmanServer.PORT);
            Context context = RuntimeEnvironment.getApplication();
            Robolectric.buildService((Class<Service>) Class.forName(context.getPackageName() + ".starter"))
                    .create().startCommand(0, 0);
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity app = Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View screen = app.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (OutputStream out = new FileOutputStream("target/start.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("The first screen is in target/start.png");
        }
    }
}
