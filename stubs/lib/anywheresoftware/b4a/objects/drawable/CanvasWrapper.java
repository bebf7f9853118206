/* Stand-in for B4A's Canvas: what the app uses of it, measuring text, and its Bitmap type. */
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.keywords.Common;

public class CanvasWrapper {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The body is empty in this stub, unlike B4A, where the canvas is set up to draw onto the
     * view's background.
     */
    public void Initialize(View target) {
    }

    public float MeasureStringWidth(String text, Typeface typeface, float textSize) {
        paint.setTypeface(typeface);
        paint.setTextSize(textSize * Common.Density);
        return paint.measureText(text);
    }

    public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
    }
}
