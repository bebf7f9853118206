/* Stand-in for B4A's ViewWrapper: a view, its place in a BALayout and its click events. */
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public abstract class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    public static int lastId;
    protected BA ba;
    protected String eventName;

    /** Creates the view; events go to the subs <eventName>_<event> of ba's module. */
    public void Initialize(BA ba, String eventName) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        setObject(newView(ba.context));
        wireEvents();
    }

    protected T newView(Context context) {
        throw new UnsupportedOperationException();
    }

    protected void wireEvents() {
        final View v = getObject();
        if (ba.subExists(eventName + "_click"))
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ba.raiseEvent(v, eventName + "_click");
                }
            });
        if (ba.subExists(eventName + "_longclick"))
            v.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    ba.raiseEvent(v, eventName + "_longclick");
                    return true;
                }
            });
    }

    private BALayout.LayoutParams params() {
        ViewGroup.LayoutParams lp = getObject().getLayoutParams();
        if (lp instanceof BALayout.LayoutParams)
            return (BALayout.LayoutParams) lp;
        BALayout.LayoutParams p = new BALayout.LayoutParams(0, 0, getObject().getWidth(), getObject().getHeight());
        getObject().setLayoutParams(p);
        return p;
    }

    private boolean placed() {
        return getObject().getLayoutParams() instanceof BALayout.LayoutParams;
    }

    public int getLeft() {
        return placed() ? params().left : getObject().getLeft();
    }

    public int getTop() {
        return placed() ? params().top : getObject().getTop();
    }

    public int getWidth() {
        return placed() ? params().width : getObject().getWidth();
    }

    public int getHeight() {
        return placed() ? params().height : getObject().getHeight();
    }

    public void setLeft(int left) {
        params().left = left;
        getObject().requestLayout();
    }

    public void setTop(int top) {
        params().top = top;
        getObject().requestLayout();
    }

    public void setWidth(int width) {
        params().width = width;
        getObject().requestLayout();
    }

    public void setHeight(int height) {
        params().height = height;
        getObject().requestLayout();
    }

    public boolean getVisible() {
        return getObject().getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The duration is ignored and the change is immediate in this stub, unlike B4A, where the view
     * fades in or out over that many milliseconds.
     */
    public void SetVisibleAnimated(int duration, boolean visible) {
        setVisible(visible);
    }

    public void setColor(int color) {
        getObject().setBackgroundColor(color);
    }

    public void setBackground(Drawable drawable) {
        getObject().setBackground(drawable);
    }

    public void setElevation(float elevation) {
        getObject().setElevation(elevation);
    }

    public Object getTag() {
        return getObject().getTag();
    }

    public void setTag(Object tag) {
        getObject().setTag(tag);
    }

    public void setPadding(int[] padding) {
        getObject().setPadding(padding[0], padding[1], padding[2], padding[3]);
    }

    public void RemoveView() {
        ((ViewGroup) getObject().getParent()).removeView(getObject());
    }

    public void SendToBack() {
        ViewGroup parent = (ViewGroup) getObject().getParent();
        parent.removeView(getObject());
        parent.addView(getObject(), 0);
    }
}
