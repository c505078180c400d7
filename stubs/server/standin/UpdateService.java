/*
 * Part of the stand-in for the game's server (stubs/server): the update service. It answers
 * https://api.update-service.example through an HTTPS server whose certificate for that name is in
 * standin.p12 (trust.p12 holds it for the JVM's trust store), reached through a plain CONNECT
 * proxy that https.proxyHost/https.proxyPort point at. The same server hands the login and pay
 * hosts, which the certificate also names, to the rest of the stand-in, and the game sockets on
 * 127.0.0.1 use the same certificate. The package it offers is served on
 * http://dl.dollapp.example.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class UpdateService {

    private static final String KEYSTORE = "stubs/server/standin/standin.p12";
    private static final char[] PASSWORD = "standin".toCharArray();

    /** The newest version and whether it must be installed; null while none is published. */
    volatile String latestVersion;
    volatile boolean force;
    /** Whether the package can be downloaded. */
    volatile boolean packageServed = true;

    /** The certificate's TLS context. */
    SSLContext tls;
    private HttpsServer https;
    private ServerSocket tunnel;

    void start(HttpHandler others) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD);
        tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/api/update/update", this::check);
        https.createContext("/", others);
        https.start();
        tunnel = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptTunnels, "standin-connect");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int proxyPort() {
        return tunnel.getLocalPort();
    }

    void stop() throws IOException {
        https.stop(0);
        tunnel.close();
    }

    /** The package bytes of a version; their md5 is what the check announces. */
    static byte[] packageOf(String version) {
        return ("hlkzww " + version + " package").getBytes(StandardCharsets.UTF_8);
    }

    /** Offers the latest version to a client whose User-Agent names an older one. */
    private void check(HttpExchange exchange) throws IOException {
        try {
            Matcher m = Pattern.compile("hlkzww/(\\S+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("User-Agent")));
            String current = m.find() ? m.group(1) : "0";
            String latest = latestVersion;
            JSONObject answer = latest == null || latest.compareTo(current) <= 0
                    ? new JSONObject().put("code", "201").put("msg", "已是最新版本")
                    : new JSONObject().put("code", "200").put("result", new JSONObject()
                    .put("update_text", "<p>新版本 " + latest + "</p>")
                    .put("download_url", "http://dl.dollapp.example/hlkzww-" + latest + ".apk")
                    .put("apk", md5(packageOf(latest)))
                    .put("update_force", force ? "1" : "0"));
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        }
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /** CONNECT host:port: every tunnel ends at the HTTPS server, which holds the certificate. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                new Thread(() -> relay(client), "standin-tunnel").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket server = new Socket("127.0.0.1", https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            int last = 0;
            while (last != 0x0D0A0D0A) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                last = (last << 8) | b;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> pipe(in, server));
            up.start();
            pipe(server.getInputStream(), c);
            up.join();
        } catch (Exception e) {
            // the tunnel ends with either side
        }
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = from.read(buffer)) != -1) {
                to.getOutputStream().write(buffer, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // closed
        }
    }
}
