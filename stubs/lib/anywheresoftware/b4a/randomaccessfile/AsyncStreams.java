/*
 * Stand-in for B4A's AsyncStreams: reads in the background and raises NewData(Buffer) with each
 * read, and Terminated when the other side closes; writes go out in order in the background.
 */
package anywheresoftware.b4a.randomaccessfile;

import android.os.Handler;
import android.os.Looper;

import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncStreams {
    private InputStream in;
    private OutputStream out;
    private ExecutorService writer;
    private volatile boolean closed;

    public void Initialize(final BA ba, InputStream in, OutputStream out, String eventName) {
        this.in = in;
        this.out = out;
        closed = false;
        writer = Executors.newSingleThreadExecutor();
        final String ev = eventName.toLowerCase(BA.cul);
        final InputStream input = in;
        new Thread() {
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    for (int n; (n = input.read(buffer)) > 0;)
                        ba.raiseEventFromDifferentThread(AsyncStreams.this, null, 0, ev + "_newdata", false,
                                new Object[] {Arrays.copyOf(buffer, n)});
                } catch (IOException e) {
                    // In this stub the error is only recorded, and Terminated follows, unlike
                    // B4A's AsyncStreams, which raises its Error event.
                    ba.setLastException(e);
                }
                // decided on the main thread, where Close runs: a closed or reinitialized stream stays silent
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (!closed && AsyncStreams.this.in == input)
                            ba.raiseEvent(AsyncStreams.this, ev + "_terminated");
                    }
                });
            }
        }.start();
    }

    public boolean IsInitialized() {
        return writer != null;
    }

    public boolean Write(final byte[] data) {
        final OutputStream o = out;
        writer.execute(new Runnable() {
            public void run() {
                try {
                    o.write(data);
                    o.flush();
                } catch (IOException e) {
                    // the reader sees the broken connection and raises Terminated
                }
            }
        });
        // This stub always returns true, unlike B4A, where false means the write queue was full
        // and the data was not queued.
        return true;
    }

    /** Closes once what was written has gone out. */
    public void SendAllAndClose() {
        writer.execute(new Runnable() {
            public void run() {
                Close();
            }
        });
    }

    public void Close() {
        closed = true;
        try {
            if (in != null)
                in.close();
            if (out != null)
                out.close();
        } catch (IOException e) {
            // already closed
        }
        if (writer != null)
            writer.shutdown();
    }
}
