/*
 * Checks what the first screen shows, and gives the other tests page and find, which walk the tab
 * strip's views. The strip's second child holds one page per tab. find returns the first direct
 * child of a page that has the given type and exact text.
 */
package torrilix.matthiensen;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {
    /** The page of tab N, below the strip of titles. */
    static ViewGroup page(main app, int n) {
        return (ViewGroup) ((ViewGroup) app._tabstrip1.getObject().getChildAt(1)).getChildAt(n);
    }

    static <T extends View> T find(ViewGroup parent, Class<T> type, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            // Only direct children are searched, and the type must be a TextView kind, because the
            // text is read through that cast.
            if (type.isInstance(v) && ((TextView) v).getText().toString().equals(text))
                return type.cast(v);
        }
        throw new AssertionError(text + " not found");
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp")
    public void startsWithSevenTabsAndACentredSendButton() {
        main app = startApp();
        ViewGroup titles = (ViewGroup) ((ViewGroup) app._tabstrip1.getObject().getChildAt(0)).getChildAt(0);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < titles.getChildCount(); i++)
            shown.add(((TextView) titles.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("Walkie Talkie", "Nachrichten", "Switch", "Equalizer", "Nachrichtenverlauf",
                "Switch Einstellungen", "Einstellungen"), shown);

        ViewGroup walkTalk = page(app, 0);
        Button send = find(walkTalk, Button.class, "Sprechen");
        // The button's centre must lie within 1 pixel of the page's centre.
        assertEquals(walkTalk.getWidth() / 2.0, send.getLeft() + send.getWidth() / 2.0, 1.0);
    }
}
