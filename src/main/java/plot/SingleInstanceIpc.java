/*
 * create opens or makes a channel file named after the given name and the current user, and start
 * either takes its lock as primary or reports that it is secondary. The primary writes its
 * listening port into the file and serves one message per connection on a daemon thread, replying
 * true once the handler has returned. sendToPrimary reads the port back from the file, writes the
 * message in the same DataOutput layout, and waits for that reply, retrying every 100 ms until its
 * deadline. close undoes start in reverse order.
 */
package plot;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets the first process started under a name be the primary one, and later processes hand it a
 * message. The primary holds a lock on a file in the temporary folder, and writes into it the
 * port it listens on, on the loopback address only. The lock goes with the process, so a start
 * after the primary has ended becomes primary itself.
 */
final class SingleInstanceIpc {

    /**
     * A type plus string key/value pairs; the one-argument constructor gives an empty map, so get
     * then returns null for every key.
     */
    static final class Message {

        private final String type;
        private final Map<String, String> values;

        Message(String type) {
            this(type, Map.of());
        }

        Message(String type, Map<String, String> values) {
            this.type = type;
            this.values = values;
        }

        String getType() {
            return type;
        }

        String get(String key) {
            return values.get(key);
        }
    }

    /**
     * Receives the messages of later processes, on a thread of the primary's own.
     */
    static class MessageHandlerAdapter {

        /**
         * Does nothing unless overridden. Calls run one at a time on the listener thread, and the
         * sender waits for each to return before it gets its reply.
         */
        public void handle(Message message) {
        }
    }

    static final class StartResult {

        private final boolean primary;

        private StartResult(boolean primary) {
            this.primary = primary;
        }

        boolean isPrimary() {
            return primary;
        }
    }

    static final class SendResult {

        private final boolean delivered;

        private SendResult(boolean delivered) {
            this.delivered = delivered;
        }

        boolean isDelivered() {
            return delivered;
        }
    }

    /**
     * Shared by every instance; errors are dropped silently while it is unset.
     */
    private static Globals.GlobalLogger logger = null;

    static void setLogger(Globals.GlobalLogger value) {
        logger = value;
    }

    private static void logError(String text) {
        if (logger != null) {
            logger.logError(text);
        }
    }

    private final Path path;
    private final MessageHandlerAdapter handler;
    private final FileChannel channel;
    /**
     * lock and server stay null unless start makes this process primary; close checks both.
     */
    private FileLock lock = null;
    private ServerSocket server = null;

    private SingleInstanceIpc(Path path, MessageHandlerAdapter handler, FileChannel channel) {
        this.path = path;
        this.handler = handler;
        this.channel = channel;
    }

    /**
     * Null when the channel file cannot be opened.
     */
    static SingleInstanceIpc create(String name, MessageHandlerAdapter handler) {
        // Including the user name keeps different users on one machine apart, e.g. name "PLOTJ"
        // for user "u1" gives PLOTJ-u1.ipc in the temporary folder.
        Path path = Paths.get(System.getProperty("java.io.tmpdir"), name + "-" + System.getProperty("user.name") + ".ipc");
        try {
            // Opening does not truncate, so the port from an earlier primary can still be in the
            // file until a new primary rewrites it.
            return new SingleInstanceIpc(path, handler, FileChannel.open(path, StandardOpenOption.CREATE, StandardOpenOption.READ, StandardOpenOption.WRITE));
        } catch (IOException | RuntimeException ex) {
            logError("Single instance channel " + path + " could not be opened: " + ex.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Becomes primary when no other process holds the name: then listens for messages.
     */
    StartResult start() throws IOException {
        try {
            lock = channel.tryLock();
        } catch (OverlappingFileLockException ex) {
            lock = null;
        }
        if (lock == null) {
            return new StartResult(false);
        }
        // Port 0 lets the system choose any free port; binding to loopback keeps other machines
        // from connecting.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Without the truncate, a shorter port would leave old digits behind, e.g. "5000" written
        // over "65000" would read back as "50000".
        channel.truncate(0);
        channel.write(ByteBuffer.wrap(String.valueOf(server.getLocalPort()).getBytes(StandardCharsets.US_ASCII)), 0);
        // Forcing the write to disk lets a secondary that starts right away read the port.
        channel.force(true);
        if (logger != null) {
            logger.logMessage("Single instance primary listening on port " + server.getLocalPort());
        }
        Thread listener = new Thread(this::serve, "SingleInstanceIpc");
        // As a daemon, the listener does not keep the JVM alive after the rest of the program
        // ends.
        listener.setDaemon(true);
        listener.start();
        return new StartResult(true);
    }

    private void serve() {
        // close ends the loop: the blocked accept then throws, and the isClosed check below keeps
        // that from being logged.
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // Wire format: UTF type, int pair count, then each key and value as UTF. It must
                // match what sendToPrimary writes.
                String type = in.readUTF();
                Map<String, String> values = new HashMap<>();
                for (int n = in.readInt(); n > 0; n--) {
                    values.put(in.readUTF(), in.readUTF());
                }
                handler.handle(new Message(type, values));
                // If the handler throws, no reply is written, and the sender keeps trying until
                // its timeout.
                new DataOutputStream(socket.getOutputStream()).writeBoolean(true);
            } catch (IOException | RuntimeException ex) {
                if (!server.isClosed()) {
                    logError("Single instance message failed: " + ex.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Sends a message to the primary, trying until it is delivered or timeout milliseconds have
     * passed.
     */
    SendResult sendToPrimary(Message message, int timeout) {
        long end = System.currentTimeMillis() + timeout;
        String error = "no primary found";
        // The do-while makes at least one attempt even when the deadline has already passed.
        do {
            try (Socket socket = new Socket()) {
                // The port is re-read on each try, so a primary that writes it late is still
                // found; an empty or partial file gives NumberFormatException, which leads to
                // another try.
                String port = new String(Files.readAllBytes(path), StandardCharsets.US_ASCII).trim();
                // The full timeout applies to connect and to the read separately, so one attempt
                // alone can take longer than the overall deadline.
                socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(port)), timeout);
                socket.setSoTimeout(timeout);
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeUTF(message.type);
                out.writeInt(message.values.size());
                for (Map.Entry<String, String> e : message.values.entrySet()) {
                    out.writeUTF(e.getKey());
                    out.writeUTF(e.getValue());
                }
                out.flush();
                return new SendResult(new DataInputStream(socket.getInputStream()).readBoolean());
            } catch (IOException | NumberFormatException ex) {
                error = ex.getLocalizedMessage();
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                // An interrupt stops the retries and the message counts as not delivered.
                break;
            }
        } while (System.currentTimeMillis() < end);
        logError("Single instance message not delivered: " + error);
        return new SendResult(false);
    }

    /**
     * Stops listening and frees the name.
     */
    void close() throws IOException {
        // The server closes first so the listener loop exits, then the lock is released so another
        // process can become primary. The file itself is left in place.
        if (server != null) {
            server.close();
        }
        if (lock != null) {
            lock.release();
        }
        channel.close();
    }
}
