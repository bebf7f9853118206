/*
 * Checks the equalizer tab against the device Equalizer that EQlib holds: slider moves, the on
 * switch and the reset button, then saving and restoring the levels across a new start.
 */
package torrilix.matthiensen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.audiofx.Equalizer;

import com.stevel05.EQlib.EQlib;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EqualizerTest extends AppTest {
    /** The device's equalizer that EQlib hands on to. */
    private static Equalizer device() throws Exception {
        // EQlib keeps the Equalizer in a private static field, so it is read by reflection;
        // newProcess sets that field to null between tests.
        Field f = EQlib.class.getDeclaredField("equalizer");
        f.setAccessible(true);
        return (Equalizer) f.get(null);
    }

    @Test
    public void slidersSetTheBandsAndResetZeroesThem() throws Exception {
        main app = startApp();
        SettingsTest.openTab(app, 3);
        assertEquals("1 - 14000", app._eqlbl1.getText());
        assertEquals("5 - 60", app._eqlbl5.getText());
        assertEquals(3000, app._eqband1.getObject().getMax());

        // Sliders run from 0 to 3000, with 1500 as zero level, and the labels show the level
        // divided by ten. Progress 2000 gives level 500 and label 50; progress 700 gives -800 and
        // -80. Slider 1 drives band 4 and slider 5 drives band 0.
        app._eqband1.getObject().setProgress(2000);
        app._eqband5.getObject().setProgress(700);
        assertEquals(500, device().getBandLevel((short) 4));
        assertEquals(-800, device().getBandLevel((short) 0));
        assertEquals("50", app._eqb1lbl.getText());
        assertEquals("-80", app._eqb5lbl.getText());

        app._eqoncb.setChecked(true);
        assertTrue(device().getEnabled());
        app._eqoncb.setChecked(false);
        assertFalse(device().getEnabled());

        StartTest.find(StartTest.page(app, 3), android.widget.Button.class, "Zurücksetzen").performClick();
        for (short band = 0; band < 5; band++)
            assertEquals(0, device().getBandLevel(band));
        // After reset every band reads 0, and slider 1 is back at 1500, the middle of its range.
        assertEquals(1500, app._eqband1.getObject().getProgress());
    }

    @Test
    public void levelsSavedOnLeavingTheTabComeBackAtTheNextStart() throws Exception {
        main app = startApp();
        SettingsTest.openTab(app, 3);
        // 1800 is level 300 on band 3. Leaving the tab is what stores the level before newStart.
        app._eqband2.getObject().setProgress(1800);
        app._eqoncb.setChecked(true);
        SettingsTest.openTab(app, 0);

        app = newStart();
        assertEquals(1800, app._eqband2.getObject().getProgress());
        assertEquals(300, device().getBandLevel((short) 3));
        assertTrue(app._eqoncb.getChecked());
        assertTrue(device().getEnabled());
    }
}
