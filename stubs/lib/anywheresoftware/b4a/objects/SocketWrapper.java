/* Stand-in for B4A's Socket (TCP, connecting in the background) and UDPSocket, over java.net. */
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketWrapper {
    private String eventName;
    private Socket socket;

    public void Initialize(String eventName) {
        this.eventName = eventName.toLowerCase(BA.cul);
        socket = new Socket();
    }

    /** Raises Connected(Successful); a failure is the module's LastException. */
    public void Connect(final BA ba, final String host, final int port, final int timeout) {
        final Socket s = socket;
        new Thread() {
            public void run() {
                boolean ok = false;
                try {
                    s.connect(new InetSocketAddress(host, port), timeout);
                    ok = true;
                } catch (IOException e) {
                    ba.setLastException(e);
                }
                ba.raiseEventFromDifferentThread(SocketWrapper.this, null, 0, eventName + "_connected", false,
                        new Object[] {ok});
            }
        }.start();
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    public void Close() throws IOException {
        if (socket != null)
            socket.close();
    }

    public static class UDPSocket {
        private DatagramSocket socket;

        /**
         * The event name and buffer size are ignored, and nothing is ever received here, while
         * B4A's UDPSocket raises PacketArrived for each packet it receives.
         */
        public void Initialize(BA ba, String eventName, int port, int bufferSize) throws IOException {
            socket = new DatagramSocket(port);
        }

        public void Send(UDPPacket packet) throws IOException {
            socket.send(packet.packet);
        }

        public static class UDPPacket {
            DatagramPacket packet;

            public void Initialize(byte[] data, String host, int port) {
                packet = new DatagramPacket(data, data.length, new InetSocketAddress(host, port));
            }
        }
    }
}
