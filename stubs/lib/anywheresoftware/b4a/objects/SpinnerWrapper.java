/* Stand-in for B4A's Spinner: a drop-down list of strings. */
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class SpinnerWrapper extends ViewWrapper<Spinner> {
    private ArrayAdapter<String> adapter;

    @Override
    protected Spinner newView(Context context) {
        Spinner s = new Spinner(context, Spinner.MODE_DROPDOWN);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        s.setAdapter(adapter);
        return s;
    }

    public void Add(String item) {
        adapter.add(item);
    }

    public void Clear() {
        adapter.clear();
    }

    public int getSize() {
        return adapter.getCount();
    }

    public String GetItem(int index) {
        return adapter.getItem(index);
    }

    public String getSelectedItem() {
        return (String) getObject().getSelectedItem();
    }

    public void setSelectedIndex(int index) {
        getObject().setSelection(index);
    }
}
