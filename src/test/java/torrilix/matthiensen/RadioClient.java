/*
 * Opens a socket to the radio server and sends a fixed login line. A background thread then
 * collects everything the server sends into one shared buffer, and tests read that buffer as text
 * or as raw bytes.
 */
package torrilix.matthiensen;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** Another client of the radio network: the test's own socket speaking to the stand-in server. */
class RadioClient implements Closeable {
    private final Socket socket;
    private final OutputStream out;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    RadioClient(int port) throws IOException {
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
        out = socket.getOutputStream();
        // The login line, ended by CR LF, is always the first thing sent, before any test data.
        out.write("test@example.org,secret,DL0TEST\r\n".getBytes(StandardCharsets.ISO_8859_1));
        InputStream in = socket.getInputStream();
        new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                // read returns -1 at end of stream, which ends the loop. Closing the socket makes
                // the pending read throw, which ends the thread.
                for (int n; (n = in.read(buffer)) > 0;)
                    synchronized (received) {
                        received.write(buffer, 0, n);
                    }
            } catch (IOException closed) {
                // the test is over
            }
        }).start();
    }

    String received() {
        synchronized (received) {
            // ISO-8859-1 maps each byte to one char, so binary voice frames and byte offsets stay
            // intact in the string.
            return new String(received.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    byte[] bytes() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    void send(byte[] data) throws IOException {
        out.write(data);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
