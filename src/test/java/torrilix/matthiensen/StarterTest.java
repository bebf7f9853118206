/*
 * Shows that the starter's settings map writes through to a datastore2 file in internal storage.
 * After newProcess has wiped every static, a newly created starter reads the value back from that
 * file.
 */
package torrilix.matthiensen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.objects.streams.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarterTest extends AppTest {
    @Test
    public void storeKeepsValuesInTheInternalFilesAcrossProcesses() throws Exception {
        Robolectric.buildService(starter.class).create();
        starter._settingsmap._put("servertxt", "radio.example");
        assertTrue(new java.io.File(File.getDirInternal(), "datastore2").exists());

        newProcess();
        Robolectric.buildService(starter.class).create();
        assertEquals("radio.example", starter._settingsmap._get("servertxt"));
    }
}
