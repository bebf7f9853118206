/*
 * Feeds the QR reader on the settings tab with images written by the test and checks what a scan
 * does to the profile fields. cameraSees renders the text as a 240 by 240 black-on-white QR code
 * in a temp PNG and names that file in a system property; cameraOff clears the property after
 * every test. scan clicks the scan button, which shows the reader the first time and hides it the
 * next.
 */
package torrilix.matthiensen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QrImportTest extends AppTest {
    /** What the camera sees: a QR code of the text, or a blank frame for null. */
    private static void cameraSees(String text) throws Exception {
        BufferedImage frame = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        // A null text still encodes a placeholder so the same steps run, but the pixel loop then
        // paints every pixel white.
        BitMatrix code = new QRCodeWriter().encode(text == null ? "x" : text, BarcodeFormat.QR_CODE, 240, 240);
        for (int y = 0; y < 240; y++)
            for (int x = 0; x < 240; x++)
                frame.setRGB(x, y, text != null && code.get(x, y) ? 0 : 0xFFFFFF);
        File file = File.createTempFile("camera", ".png");
        file.deleteOnExit();
        ImageIO.write(frame, "png", file);
        System.setProperty("qrcodereaderview.frame", file.getPath());
    }

    @After
    public void cameraOff() {
        System.clearProperty("qrcodereaderview.frame");
    }

    private static void scan(main app) {
        StartTest.find(StartTest.page(app, 6), Button.class, "QR-Code scannen").performClick();
    }

    @Test
    public void aProfileCodeFillsTheProfileFields() throws Exception {
        main app = startApp();
        SettingsTest.openTab(app, 6);
        scan(app);
        assertTrue(main._qrcrv.getVisible());
        scan(app);
        assertFalse(main._qrcrv.getVisible());

        // A code that starts with the NEW tag is accepted: the reader closes by itself and the
        // profile fields are filled from it.
        cameraSees("<IG>NEW</IG><>DL1ABC</><>Hans</>");
        scan(app);
        waitFor(() -> !main._qrcrv.getVisible());
        assertEquals("DL1ABC", app._rufzeichentxt.getText());
        assertEquals("DL1ABC", app._nametxt.getText());
        assertEquals("DL1ABC", app._stadtteiltxt.getText());
    }

    @Test
    public void aBlankFrameFindsNothingAndAnotherCodeIsRefused() throws Exception {
        main app = startApp();
        SettingsTest.openTab(app, 6);
        cameraSees(null);
        scan(app);
        // The deadline is fixed before waitFor, which keeps the looper and its timers running for
        // 1.5 s of real time, so the reader gets many chances at the blank frame.
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertTrue(main._qrcrv.getVisible());
        assertNull(ShadowToast.getLatestToast());

        // The reader is still open, so changing the frame is enough and no new click is needed.
        cameraSees("https://example.org");
        waitFor(() -> !main._qrcrv.getVisible());
        assertEquals("Ungültiger QR-Code...", ShadowToast.getTextOfLatestToast());
        assertEquals("", app._rufzeichentxt.getText());
    }
}
