/* Stand-in for B4A's Button: Click, and ButtonDown / ButtonUp while it is held. */
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class ButtonWrapper extends TextViewWrapper<Button> {
    @Override
    protected Button newView(Context context) {
        return new Button(context);
    }

    @Override
    protected void wireEvents() {
        super.wireEvents();
        getObject().setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                // B4A's Button raises these events as eventName_down and eventName_up; this stub
                // raises eventName_buttondown and eventName_buttonup instead.
                if (e.getAction() == MotionEvent.ACTION_DOWN)
                    ba.raiseEvent(v, eventName + "_buttondown");
                else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)
                    ba.raiseEvent(v, eventName + "_buttonup");
                return false;
            }
        });
    }
}
