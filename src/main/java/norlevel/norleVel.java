/*
 * Wraps a QR code camera view as a B4A custom view and reports each new decoded result to the app
 * as a result_found event with a beep. _initialize builds the view, attaches the scan callback and
 * the read listener, then stops the camera preview, so startScan must be called before anything is
 * scanned. The callback and stopScan share prevstring, which suppresses repeats of the same result
 * until scanning is stopped. The position and size accessors work on the view's
 * BALayout.LayoutParams.
 */
package norlevel;

import android.graphics.PointF;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

@BA.Author("Github: Alex Example, Wrapped by: Sam Sample")
@BA.ShortName("QRCodeReaderView")
@BA.Version(1.0f)

public class norleVel extends ViewWrapper<QRCodeReaderView> implements Common.DesignerCustomView,
		QRCodeReaderView.OnQRCodeReadListener {
	/**
	 * Set once in _initialize and used later by the callback to look up and raise the event.
	 */
	private BA ba;
	private String eventName;

	private QRCodeReaderView cv;

	/**
	 * The instance is its own read listener, and its onQRCodeRead only logs the text.
	 */
	private QRCodeReaderView.OnQRCodeReadListener mOnQRCodeReadListener = this;
	private ToneGenerator tg;

	/**
	 * retval holds the latest scan result; prevstring holds the last result reported and is reset
	 * to empty by stopScan.
	 */
	private String retval = "";
	private String prevstring = "";

	public void Initialize(final BA ba, String EventName ) {
		_initialize(ba, null, EventName);
	}
	@Override
	@BA.Hide
	public void _initialize(final BA ba, Object Wrapper, final String EventName) {
		// The event and sub names built from this prefix are all lowercase.
		eventName = EventName.toLowerCase(BA.cul);
		this.ba = ba;
		// No attribute set is passed because the view is built in code, not inflated from XML.
		cv = new QRCodeReaderView(ba.context, null);
		setObject(cv);
		addListener();
		// This must run after setObject, because addReadListener calls stopScan, which needs cv
		// and its camera manager.
		addReadListener();
	}
	// raises result_found once per new scan result and beeps
	@BA.Hide
	public void addListener() {
		cv.setCallback(new QRCodeReaderView.Callback() {
			@Override
			public void result_found() {
				retval = cv.getScanResult();
				// Repeats are dropped: reading "ABC" twice raises one event, and after stopScan
				// resets prevstring, the next "ABC" raises again.
				if (!prevstring.equals(retval)) {
					prevstring = retval;
				
					// The event and the beep happen only if the handler sub exists. 100 is the
					// tone volume on the 0-100 scale; one tone generator serves every beep.
					if (ba.subExists(eventName + "_result_found")) {
						// The decoded text is the only argument passed to the handler.
						ba.raiseEvent2(ba, false, eventName + "_result_found", true, retval);
						if (tg == null)
							tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
						tg.startTone(ToneGenerator.TONE_PROP_BEEP);
					}
				}
			}
		});
	}
	@BA.Hide
	public void addReadListener() {
		cv.setOnQRCodeReadListener(mOnQRCodeReadListener);
		stopScan();
	}
	@BA.Hide
	public void AddToParent(ViewGroup parent, @BA.Pixel int left, @BA.Pixel int top, @BA.Pixel int width, @BA.Pixel int height) {
		parent.addView(cv, new BALayout.LayoutParams(left, top, width, height));
	}

	//Designer stuff
	@Override
	public void DesignerCreateView(PanelWrapper parent, LabelWrapper arg1, Map arg2) {
		// The designer placeholder panel is swapped for cv: cv takes the panel's bounds in the
		// same parent, and then the panel is removed.
		ViewGroup vp = (ViewGroup) parent.getObject().getParent();
		AddToParent(vp, parent.getLeft(), parent.getTop(), parent.getWidth(), parent.getHeight());
		parent.RemoveView();
	}

	/**
	 * Each setter writes the layout params and asks the parent to lay out again. It needs cv to be
	 * attached with BALayout.LayoutParams, as AddToParent does; otherwise the cast fails.
	 */
	@Override
	public void setLeft(int left) {
		((BALayout.LayoutParams)cv.getLayoutParams()).left = left;
		cv.getParent().requestLayout();
	}
	@Override
	public int getLeft() {
		return ((BALayout.LayoutParams)cv.getLayoutParams()).left;
	}
	@Override
	public void setTop(int top) {
		((BALayout.LayoutParams)cv.getLayoutParams()).top = top;
		cv.getParent().requestLayout();
	}
	@Override
	public int getTop() {
		return ((BALayout.LayoutParams)cv.getLayoutParams()).top;
	}
	@Override
	public void setWidth(int width) {
		((BALayout.LayoutParams)cv.getLayoutParams()).width = width;
		cv.getParent().requestLayout();
	}
	@Override
	public int getWidth() {
		return ((BALayout.LayoutParams)cv.getLayoutParams()).width;
	}
	@Override
	public void setHeight(int height) {
		((BALayout.LayoutParams)cv.getLayoutParams()).height = height;
		cv.getParent().requestLayout();
	}
	@Override
	public int getHeight() {
		return ((BALayout.LayoutParams)cv.getLayoutParams()).height;
	}

	public void startScan() {
		cv.getCameraManager().startPreview();
	}

	public void stopScan() {
		// prevstring is cleared so the first result of the next session is reported even if it
		// equals the last one.
		prevstring = "";
		cv.getCameraManager().stopPreview();
	}
	
	@BA.Hide
	public void onQRCodeRead(String text, PointF[] points) {
		// Only logs the text; the result_found event comes from the callback, not from here.
		BA.Log("text is " + text);
	}
}
