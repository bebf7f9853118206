/* Stand-in for B4A's ListView: items of two lines and a bitmap; ItemClick and ItemLongClick(Position, Value). */
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListViewWrapper extends ViewWrapper<ListView> {
    private final ArrayList<Object[]> items = new ArrayList<Object[]>();
    private final TwoLinesAndBitmapLayout twoLinesAndBitmap = new TwoLinesAndBitmapLayout();

    /** The look of the items: its labels' text sizes apply to every item. */
    public static class TwoLinesAndBitmapLayout {
        public final LabelWrapper Label = new LabelWrapper();
        public final LabelWrapper SecondLabel = new LabelWrapper();
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position)[0];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Context c = parent.getContext();
            LinearLayout row = new LinearLayout(c);
            ImageView image = new ImageView(c);
            image.setImageBitmap((Bitmap) items.get(position)[2]);
            row.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout lines = new LinearLayout(c);
            lines.setOrientation(LinearLayout.VERTICAL);
            lines.addView(line(c, items.get(position)[0], twoLinesAndBitmap.Label));
            lines.addView(line(c, items.get(position)[1], twoLinesAndBitmap.SecondLabel));
            row.addView(lines);
            return row;
        }

        private TextView line(Context c, Object text, LabelWrapper style) {
            TextView t = new TextView(c);
            t.setText((CharSequence) text);
            // Only the text size of the style labels reaches the items in this stub, while in B4A
            // the items also take those labels' other settings, such as the text colour.
            t.setTextSize(0, style.getObject().getTextSize());
            return t;
        }
    };

    @Override
    protected ListView newView(Context context) {
        twoLinesAndBitmap.Label.setObject(new TextView(context));
        twoLinesAndBitmap.SecondLabel.setObject(new TextView(context));
        ListView lv = new ListView(context);
        lv.setAdapter(adapter);
        return lv;
    }

    @Override
    protected void wireEvents() {
        getObject().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ba.raiseEvent(getObject(), eventName + "_itemclick", position, items.get(position)[0]);
            }
        });
        getObject().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ba.raiseEvent(getObject(), eventName + "_itemlongclick", position, items.get(position)[0]);
                return true;
            }
        });
    }

    public TwoLinesAndBitmapLayout getTwoLinesAndBitmap() {
        return twoLinesAndBitmap;
    }

    public void AddTwoLinesAndBitmap(CharSequence text1, CharSequence text2, Bitmap bitmap) {
        items.add(new Object[] {text1, text2, bitmap});
        adapter.notifyDataSetChanged();
    }

    public void Clear() {
        items.clear();
        adapter.notifyDataSetChanged();
    }
}
