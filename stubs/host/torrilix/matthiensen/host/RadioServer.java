/*
 * Stand-in for the radio network's server, written from the client's code as it stands. Clients
 * connect over TCP and send one login line first; each gets a tagged client id ("<>C1</>"), and
 * every client gets the client list (marker 3, the count, one tagged line a client: "<>C1</>")
 * whenever a client comes or goes. A voice frame ("\r\n" and 325 GSM bytes) goes to the other clients as
 * marker 2, the speaker's place in the list (two bytes, from 1) and the 325 bytes. Any other line is
 * a text message: one that starts with a client's id goes to that client alone, others to all other
 * clients, as marker 4 and the lines sender id, text and type (0 private, "A" to all). Every block is
 * followed by a keep-alive (marker 0) after a pause, since the client handles a block when the next
 * keep-alive or sound block arrives; besides, every listed client gets a keep-alive at a steady beat
 * (never in the middle of a block), as a real server keeps the line alive.
 */
package torrilix.matthiensen.host;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RadioServer implements Closeable {
    public static final int FRAME_BYTES = 325;
    private static final int PAUSE_MS = 60;
    private static final int BEAT_MS = 500;
    private final ServerSocket server;
    private final List<Client> clients = new ArrayList<Client>();
    private final Object listing = new Object();
    private int lastId;

    private class Client {
        final Socket socket;
        final OutputStream out;
        String id;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        /** Writes and pauses, so that the next write comes in a read of its own; false once the client is gone. */
        synchronized boolean write(byte[] data) {
            try {
                out.write(data);
                out.flush();
                Thread.sleep(PAUSE_MS);
                return true;
            } catch (IOException | InterruptedException e) {
                return false; // its reader removes it
            }
        }

        /** One block, then the keep-alive that lets the client handle it. */
        synchronized void send(byte[] block) {
            if (write(block))
                keepAlive();
        }

        void keepAlive() {
            write(new byte[] {0});
        }
    }

    public RadioServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(this::accept, "radio-server").start();
        new Thread(this::beat, "radio-beat").start();
    }

    public int port() {
        return server.getLocalPort();
    }

    private void accept() {
        try {
            while (true) {
                Client c = new Client(server.accept());
                new Thread(() -> serve(c), "radio-client").start();
            }
        } catch (IOException closed) {
            // the server is closed
        }
    }

    private void beat() {
        try {
            while (!server.isClosed()) {
                Thread.sleep(BEAT_MS);
                for (Client c : listed())
                    c.keepAlive();
            }
        } catch (InterruptedException e) {
            // the run ends
        }
    }

    private void serve(Client c) {
        try (InputStream in = c.socket.getInputStream()) {
            readLine(in);
            synchronized (c) { // the beat's first keep-alive waits for the id
                synchronized (this) {
                    c.id = "C" + (++lastId);
                    clients.add(c);
                }
                c.write(text("<>" + c.id + "</>\r\n"));
            }
            sendClientList();
            while (true) {
                String line = readLine(in);
                if (line == null)
                    break;
                if (line.isEmpty())
                    relayFrame(c, in.readNBytes(FRAME_BYTES));
                else
                    relayText(c, line);
            }
        } catch (IOException e) {
            // the client has gone
        } finally {
            boolean wasListed;
            synchronized (this) {
                wasListed = clients.remove(c);
            }
            if (wasListed)
                sendClientList();
        }
    }

    /** A line up to "\r\n" (without it), "" where the "\r\n" opens a voice frame, or null at the end. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0;) {
            if (b == '\n' && line.size() > 0 && line.toByteArray()[line.size() - 1] == '\r')
                return new String(line.toByteArray(), 0, line.size() - 1, StandardCharsets.ISO_8859_1);
            line.write(b);
        }
        return null;
    }

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private synchronized List<Client> listed() {
        return new ArrayList<Client>(clients);
    }

    /** One list at a time, each read when its turn comes, so that no older list arrives after a newer one. */
    private void sendClientList() {
        synchronized (listing) {
            List<Client> all = listed();
            StringBuilder list = new StringBuilder("\u0003" + all.size());
            for (Client c : all)
                list.append("\n<>").append(c.id).append("</>");
            byte[] block = text(list.append("\r\n").toString());
            for (Client c : all)
                c.send(block);
        }
    }

    private void relayFrame(Client from, byte[] frame) {
        List<Client> all = listed();
        int place = all.indexOf(from) + 1;
        byte[] block = new byte[3 + frame.length];
        block[0] = 2;
        block[1] = (byte) (place >> 8);
        block[2] = (byte) place;
        System.arraycopy(frame, 0, block, 3, frame.length);
        for (Client c : all)
            if (c != from)
                c.send(block);
    }

    private void relayText(Client from, String line) {
        Client to = null;
        for (Client c : listed())
            if (c != from && line.startsWith(c.id) && (to == null || c.id.length() > to.id.length()))
                to = c;
        String message = to == null ? line : line.substring(to.id.length());
        byte[] block = text("\u0004\n" + from.id + "\n" + message + "\n" + (to == null ? "A" : "\u0000") + "\r\n");
        for (Client c : listed())
            if (to == null ? c != from : c == to)
                c.send(block);
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Client c : listed())
            c.socket.close();
    }
}
