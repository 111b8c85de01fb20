/*
 * Exercises Socketer over loopback against a single-connection peer on a worker thread. The peer
 * reads until two zero bytes have ended two frames and answers "OK:" plus each message. It then
 * waits for the client to close and returns the bytes it received, so the frames on the wire are
 * checked too. The test first writes before connecting to see the refusal, then connects, writes
 * two messages and reads two answers.
 */
package com.tallavan.miposboss.util.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The socket (plain JVM): Socketer against a loopback peer that answers each "\0"-ended
 * frame, both answers in two writes that cut the first answer's "你" between its bytes.
 */
public class SocketerTest {

    @Test
    public void framedMessagesGoOutAndComeBackOneFramePerRead() throws Exception {
        ExecutorService pool = Executors.newSingleThreadExecutor();
        // Port 0 takes any free port, with a backlog of one, bound to loopback only.
        try (final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Future<String> peer = pool.submit(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    try (Socket s = server.accept()) {
                        InputStream in = s.getInputStream();
                        ByteArrayOutputStream got = new ByteArrayOutputStream();
                        int frames = 0;
                        // Reads one byte at a time, counting zero bytes, and stops after the
                        // second or at end of stream.
                        for (int c; frames < 2 && (c = in.read()) >= 0; ) {
                            got.write(c);
                            if (c == 0) frames++;
                        }
                        String received = got.toString("UTF-8");
                        // split drops the trailing empty string, leaving exactly the two messages.
                        String[] msgs = received.split("\0");
                        byte[] answer = ("OK:" + msgs[0] + "\0OK:" + msgs[1] + "\0").getBytes(StandardCharsets.UTF_8);
                        // "OK:" is three bytes and 你 is three UTF-8 bytes, so the 4-byte first
                        // write ends one byte into 你; the rest follows 200 ms later and read must
                        // join them.
                        s.getOutputStream().write(answer, 0, 4);
                        s.getOutputStream().flush();
                        Thread.sleep(200);
                        s.getOutputStream().write(answer, 4, answer.length - 4);
                        s.getOutputStream().flush();
                        // wait for the client to hang up
                        while (in.read() >= 0) ;
                        return received;
                    }
                }
            });

            Socketer socketer = new Socketer("127.0.0.1:" + server.getLocalPort());
            try {
                socketer.write("too early");
                fail("wrote before connecting");
            } catch (IOException expected) {
                // Before connect, write throws IOException with the message "write failed!".
                assertEquals("write failed!", expected.getMessage());
            }
            socketer.connect();
            socketer.write("你好");
            socketer.write("world");
            // Each read returns one whole frame without its zero terminator.
            assertEquals("OK:你好", socketer.read());
            assertEquals("OK:world", socketer.read());
            socketer.disConnect();
            assertFalse(socketer.isConnected());

            // The peer's bytes show that Socketer ends each written message with a zero byte.
            assertEquals("你好\0world\0", peer.get(5, TimeUnit.SECONDS));
        } finally {
            // shutdownNow interrupts the peer if it is still blocked reading.
            pool.shutdownNow();
        }
    }
}
