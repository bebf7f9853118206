/*
 * Stand-in for the network's password-request (sysman) server: listens on loopback port 10025,
 * receives each request the app sends and prints it.
 */
package torrilix.matthiensen.host;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SysmanServer implements Closeable {
    public static final int PORT = 10025;
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    private final ServerSocket server;

    public SysmanServer() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        new Thread(this::accept, "sysman-server").start();
    }

    private void accept() {
        try {
            while (true) {
                try (Socket s = server.accept(); InputStream in = s.getInputStream()) {
                    String request = new String(in.readAllBytes(), Charset.forName("windows-1252"));
                    System.out.println("Password request: " + request.trim());
                    requests.add(request);
                }
            }
        } catch (IOException closed) {
            // the server is closed
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
