// A stand-in for the app's REST server, which cannot be had: HTTP on port 80 and HTTPS on port 443 of the address
// that stubs/server/hosts gives the app's host names
// (keystore stubs/server/server.p12 for ws.offers-api.example). REST calls are routed by the path after
// "/rest/", whatever host and prefix the app used; any other GET ending in a known offer image name gets
// that image, and the terms/policy pages are served by name. Every reply is computed by Store.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class OffersServer {
    private static boolean started;

    /** Binds both ports once; a port that is already taken is taken to be served by a running copy. */
    public static synchronized void start() {
        if (started) return;
        Store store = Store.get();
        try {
            // the address that the app's host names resolve to (stubs/server/hosts, given as jdk.net.hosts.file)
            InetAddress local = InetAddress.getByName("ws.offers-api.example");
            try {
                serve(HttpServer.create(new InetSocketAddress(local, 80), 0));
            } catch (BindException e) {
                System.out.println("stub server: port 80 already in use, assuming it is served");
            }
            try {
                HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(store.dir, "server.p12"))));
                serve(https);
            } catch (BindException e) {
                System.out.println("stub server: port 443 already in use, assuming it is served");
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start", e);
        }
        started = true;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server: listening on ports 80 and 443");
        Thread.currentThread().join();
    }

    private static void serve(HttpServer server) {
        server.createContext("/", OffersServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static SSLContext sslContext(File keystore) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        // the JDK's own TLS, whatever provider a test put first (Robolectric adds Conscrypt)
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            int rest = path.indexOf("/rest/");
            if (rest >= 0) {
                String route = path.substring(rest + 6).replaceAll("/+$", "");
                JsonObject reply = route.equals("offer/addOffer")
                        ? addOffer(ex.getRequestHeaders().getFirst("Content-Type"), body)
                        : Store.get().handle(route, new String(body, StandardCharsets.UTF_8));
                if (reply == null) send(ex, 404, Store.reply(Store.FAILURE, "No such call: " + route));
                else send(ex, 200, reply);
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] image = Store.get().image(name);
            String page = Store.get().page(name);
            if (image != null) send(ex, 200, image.length > 3 && image[1] == 'P' && image[2] == 'N' ? "image/png" : "image/jpeg", image);
            else if (page != null) send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            else send(ex, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
        } catch (JsonParseException | IllegalArgumentException e) {
            send(ex, 400, Store.reply(Store.FAILURE, "Bad request: " + e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, Store.reply(Store.FAILURE, "Server error: " + e));
        } finally {
            ex.close();
        }
    }

    /** multipart/form-data: part "offer" is the offer JSON, part "file" the image. */
    private static JsonObject addOffer(String contentType, byte[] body) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!m.find()) throw new IllegalArgumentException("addOffer needs multipart/form-data, got " + contentType);
        byte[] delimiter = ("--" + m.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        String offer = null, fileName = null;
        byte[] file = null;
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2; // past the delimiter and its CRLF
            int next = indexOf(body, delimiter, start);
            int head = indexOf(body, headEnd, start);
            if (next < 0) break;
            if (head >= 0 && head + 4 <= next - 2) {
                String headers = new String(body, start, head - start, StandardCharsets.ISO_8859_1);
                byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
                String name = param(headers, "(?<![A-Za-z])name");
                if ("offer".equals(name)) offer = new String(content, StandardCharsets.UTF_8);
                if ("file".equals(name)) {
                    file = content;
                    fileName = param(headers, "filename");
                }
            }
            at = next;
        }
        if (offer == null) throw new IllegalArgumentException("addOffer has no part \"offer\"");
        return Store.get().addOffer(offer, file, fileName);
    }

    private static String param(String headers, String key) {
        Matcher m = Pattern.compile(key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) j++;
            if (j == part.length) return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int code, JsonObject reply) throws IOException {
        send(ex, code, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
    }
}
