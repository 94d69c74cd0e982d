/*
 * Drives SocketServiceImpl through one connection's life against a loopback ServerSocket whose
 * peer thread reads ints and answers each plus one. The callbacks put text markers on a queue that
 * the test polls with a ten-second bound. The steps are: connect, two round trips, a refused
 * second connect, cancel, then a connect to a closed port through the ISocketConnectCallable
 * overload. The peer thread is a daemon and ends on any exception, so it does not keep the JVM
 * running.
 */
package com.zalbera.service.net.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.net.socket.core.SocketServiceException;
import com.zalbera.service.net.socket.core.SocketServiceImpl;
import com.zalbera.service.net.socket.entity.SocketParameterHolder;
import com.zalbera.service.net.socket.interfaces.ISocketCallable;
import com.zalbera.service.net.socket.interfaces.ISocketConnectCallable;
import com.zalbera.service.net.socket.interfaces.ISocketSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SocketServiceImpl against a loopback server that answers each int with the next one. */
@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest {

    @Test
    public void writesAndReadsThenCancels() throws Exception {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        // Port 0 picks a free port; a backlog of 1 is enough for the single client.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread peer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    DataOutputStream out = new DataOutputStream(s.getOutputStream());
                    while (true) {
                        // Runs until the client closes, when readInt throws and the thread ends.
                        out.writeInt(in.readInt() + 1);
                    }
                } catch (Exception e) {
                    // the client went away
                }
            });
            peer.setDaemon(true);
            peer.start();

            SocketServiceImpl socket = new SocketServiceImpl();
            socket.connect("127.0.0.1", server.getLocalPort(), new ISocketCallable() {
                public void setSocketParameter(SocketParameterHolder holder) {
                }

                public void onConnectSuccess() {
                    events.add("connected");
                }

                // Keeps reading ints for the life of the connection; it leaves only through an
                // exception from readInt.
                public void dataReceived(ISocketSession session, DataInputStream in) throws Exception {
                    while (true) {
                        events.add("got " + in.readInt());
                    }
                }

                public void exceptionCaught(ISocketSession session, SocketServiceException e) {
                    // Each error reaches the test as its code, so the assertions below can tell a
                    // refused connect from a cancel.
                    events.add("closed " + e.getErrorCode());
                }
            });
            assertEquals("connected", events.poll(10, TimeUnit.SECONDS));
            assertFalse(socket.isCancel());
            assertEquals("127.0.0.1", socket.getAddressInfo().getIp());
            assertEquals(server.getLocalPort(), socket.getAddressInfo().getPort());

            // 41 goes out and the peer answers 42.
            assertTrue(socket.writeContent(41));
            assertEquals("got 42", events.poll(10, TimeUnit.SECONDS));

            // a second connect is refused and leaves the live connection as it is
            socket.connect("127.0.0.1", server.getLocalPort() + 1, (ISocketCallable) null);
            assertEquals("closed " + ServiceExceptionCode.socketAlreadyConnectedCode.getCodeValue(), events.poll(10, TimeUnit.SECONDS));
            // Still the original port, not port + 1.
            assertEquals(server.getLocalPort(), socket.getAddressInfo().getPort());
            assertTrue(socket.writeContent(42));
            assertEquals("got 43", events.poll(10, TimeUnit.SECONDS));

            // cancel returns true, and the listener then gets the cancel code.
            assertTrue(socket.cancel());
            assertTrue(socket.isCancel());
            assertEquals("closed " + ServiceExceptionCode.socketCancelErrorCode.getCodeValue(), events.poll(10, TimeUnit.SECONDS));
            // Writing after cancel returns false instead of throwing.
            assertFalse(socket.writeContent(1));

            // a failed connect through the other overload is not reported to the first connect's listener
            int closedPort;
            // A port taken from a ServerSocket that is closed at once, so the connect below has
            // nothing listening on it.
            try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                closedPort = gone.getLocalPort();
            }
            socket.connect("127.0.0.1", closedPort, new ISocketConnectCallable() {
                public void setSocketParameter(SocketParameterHolder holder) {
                }

                public void onConnectSuccess() {
                    events.add("connected again");
                }
            });
            // Polls up to 100 × 50 ms, five seconds in all, until the failed connect leaves the
            // service cancelled.
            for (int i = 0; i < 100 && !socket.isCancel(); i++) {
                Thread.sleep(50);
            }
            assertTrue(socket.isCancel());
            // Nothing arrives within one second: neither "connected again" nor a closed code
            // reaches the old listener.
            assertNull(events.poll(1, TimeUnit.SECONDS));
        }
    }
}
