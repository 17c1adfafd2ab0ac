/*
 * Stand-in for the app's backend server: its front door, acting as the HTTP proxy the JVM is
 * pointed at. Plain requests are relayed to the plain server; a CONNECT (the https config and pay
 * hosts) is answered and relayed to the TLS server, whose certificate is made here by the JDK's
 * keytool and written, as the only trusted entry, to the trust store the clients are given.
 */
package com.gallavia.backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class Tunnel {

    static final String PASSWORD = "backend";
    static final String NAMES = "dns:pay.hymnapp.example,dns:api.app.example,dns:api.hymnapp.example,dns:localhost";

    private final ServerSocket front;
    private final ExecutorService pool;
    private final int plainPort;
    private final int tlsPort;

    Tunnel(int port, int plainPort, int tlsPort, ExecutorService pool) throws Exception {
        this.front = new ServerSocket();
        this.front.setReuseAddress(true);
        this.front.bind(new InetSocketAddress("127.0.0.1", port), 50);
        this.plainPort = plainPort;
        this.tlsPort = tlsPort;
        this.pool = pool;
        Thread t = new Thread(this::acceptLoop, "backend-front");
        t.setDaemon(true);
        t.start();
    }

    void close() {
        try {
            front.close();
        } catch (Exception ignored) {
        }
    }

    /** The key store (server key) beside the trust store (its certificate), made once per port. */
    static File keyStore(int port) {
        return new File(System.getProperty("java.io.tmpdir"), "backend-stand-in-" + port + "-key.p12");
    }

    static File trustStore(int port) {
        return new File(System.getProperty("java.io.tmpdir"), "backend-stand-in-" + port + "-trust.p12");
    }

    /** The server's TLS context, or null when no certificate could be made. */
    static SSLContext serverContext(int port) {
        try {
            File key = keyStore(port), trust = trustStore(port);
            if (!key.exists() || !trust.exists()) {
                key.delete();
                Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=hymnapp.example", "-ext", "SAN=" + NAMES, "-storetype", "PKCS12",
                        "-keystore", key.getAbsolutePath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                        .redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
                if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) return null;
                KeyStore ks = load(key);
                KeyStore ts = KeyStore.getInstance("PKCS12");
                ts.load(null, null);
                ts.setCertificateEntry("backend", ks.getCertificate("backend"));
                try (OutputStream out = new FileOutputStream(trust)) {
                    ts.store(out, PASSWORD.toCharArray());
                }
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(load(key), PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            // Made once now: the JDK engine's first use sets up its curve tables with the first
            // security provider, which fails once Robolectric has put Conscrypt first.
            ctx.createSSLEngine();
            return ctx;
        } catch (Exception e) {
            return null;
        }
    }

    private static KeyStore load(File f) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(f)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        return ks;
    }

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket s = front.accept();
                pool.execute(() -> relay(s));
            } catch (Exception e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b, last = 0;
            while (last != 0x0d0a0d0a && (b = in.read()) >= 0) {
                head.write(b);
                last = (last << 8) | b;
            }
            byte[] bytes = head.toByteArray();
            boolean connect = new String(bytes, StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
            if (connect && tlsPort <= 0) {
                c.getOutputStream().write("HTTP/1.1 502 No TLS\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            try (Socket back = new Socket("127.0.0.1", connect ? tlsPort : plainPort)) {
                if (connect) {
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    back.getOutputStream().write(bytes);
                }
                pool.execute(() -> pipe(in, back));
                pipe(back.getInputStream(), c);
            }
        } catch (Exception ignored) {
        }
    }

    private static void pipe(InputStream from, Socket to) {
        byte[] buf = new byte[16384];
        int n;
        try {
            OutputStream out = to.getOutputStream();
            while ((n = from.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (Exception ignored) {
        }
    }
}
