/*
 * Stand-in for B4A's TabStripViewPager: a row of tab titles over pages, one layout a page. A page
 * past the end shows the last one, as Android's pager does; a new page raises PageSelected(Position).
 */
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.LayoutBuilder;

public class TabStripViewPager extends ViewWrapper<LinearLayout> {
    private static final int TAB_HEIGHT = 48;
    private LinearLayout tabs;
    private BALayout pager;
    private int current;

    @Override
    protected LinearLayout newView(Context context) {
        LinearLayout strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        tabs = new LinearLayout(context);
        scroll.addView(tabs);
        strip.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Common.DipToCurrent(TAB_HEIGHT)));
        pager = new BALayout(context);
        // Pages change here only through a tab or ScrollTo, while B4A's pager also changes page
        // when the user swipes.
        strip.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return strip;
    }

    public void LoadLayout(String layout, CharSequence title) throws Exception {
        final int index = pager.getChildCount();
        BALayout page = new BALayout(ba.context);
        page.setVisibility(index == current ? View.VISIBLE : View.GONE);
        pager.addView(page, new BALayout.LayoutParams(0, 0, -1, -1));
        TextView tab = new TextView(ba.context);
        tab.setText(title);
        tab.setPadding(Common.DipToCurrent(12), Common.DipToCurrent(12), Common.DipToCurrent(12), 0);
        tab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ScrollTo(index, true);
            }
        });
        tabs.addView(tab);
        LayoutBuilder.loadLayout(layout, ba, page, getWidth(), getHeight() - Common.DipToCurrent(TAB_HEIGHT));
    }

    public void ScrollTo(int index, boolean smooth) {
        // The smooth flag is ignored and the page switches at once, while B4A's ScrollTo animates
        // the move when smooth is true.
        index = Math.max(0, Math.min(index, pager.getChildCount() - 1));
        if (index == current)
            return;
        pager.getChildAt(current).setVisibility(View.GONE);
        pager.getChildAt(index).setVisibility(View.VISIBLE);
        current = index;
        ba.raiseEvent(getObject(), eventName + "_pageselected", index);
    }
}
