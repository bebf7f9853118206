/* Stand-in for B4A's EditText: TextChanged(Old, New), and EnterPressed where the module has that sub. */
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

public class EditTextWrapper extends TextViewWrapper<EditText> {
    @Override
    protected EditText newView(Context context) {
        return new EditText(context);
    }

    @Override
    protected void wireEvents() {
        super.wireEvents();
        final EditText et = getObject();
        et.addTextChangedListener(new TextWatcher() {
            String old = "";

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                old = s.toString();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                ba.raiseEvent(et, eventName + "_textchanged", old, s.toString());
            }
        });
        // The field is made single-line here whenever the module has an EnterPressed sub, while in
        // B4A single-line is a separate property of the EditText.
        if (ba.subExists(eventName + "_enterpressed")) {
            et.setSingleLine(true);
            et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    ba.raiseEvent(et, eventName + "_enterpressed");
                    return true;
                }
            });
        }
    }
}
