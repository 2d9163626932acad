// A stand-in for the app's REST server, which cannot be had: HTTP on port 80 and HTTPS on port 443 (keystore
// stubs/server/server.p12) of the address that stubs/server/hosts gives the app's host names. REST calls are routed
// by the path after "/rest/", whatever host and prefix the app used; any other GET ending in a known offer image
// name gets that image, and the terms/policy pages are served by name. Every reply is computed by Store.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.*;

import java.io.File;
import java.io.IOException;
import java.net.*;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.regex.*;

import javax.net.ssl.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class OffersServer {
    private static boolean started;

    /** Binds both ports once; a port that is already taken is taken to be served by a running copy. */
    public static synchronized void start() {
        if (started) return;
        try {
            // the address that the app's host names resolve to (stubs/server/hosts, given as jdk.net.hosts.file)
            InetAddress local = InetAddress.getByName("ws.offers-api.example");
            for (int port : new int[] {80, 443}) {
                InetSocketAddress at = new InetSocketAddress(local, port);
                try {
                    if (port == 80) serve(HttpServer.create(at, 0));
                    else {
                        HttpsServer https = HttpsServer.create(at, 0);
                        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(Store.get().dir, "server.p12"))));
                        serve(https);
                    }
                } catch (BindException e) {
                    System.out.println("stub server: port " + port + " already in use, assuming it is served");
                }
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
        KeyStore ks = KeyStore.getInstance(keystore, password);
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
                        : Store.get().handle(route, new String(body, UTF_8));
                if (reply == null) send(ex, 404, Store.fail("No such call: " + route));
                else send(ex, 200, reply);
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] image = Store.get().image(name);
            String page = Store.get().page(name);
            if (image != null) send(ex, 200, image.length > 3 && image[1] == 'P' && image[2] == 'N' ? "image/png" : "image/jpeg", image);
            else if (page != null) send(ex, 200, "text/html; charset=utf-8", page.getBytes(UTF_8));
            else send(ex, 404, "text/plain", ("Not found: " + path).getBytes(UTF_8));
        } catch (JsonParseException | IllegalArgumentException e) {
            send(ex, 400, Store.fail("Bad request: " + e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, Store.fail("Server error: " + e));
        } finally {
            ex.close();
        }
    }

    /** multipart/form-data: part "offer" is the offer JSON, part "file" the image. */
    private static JsonObject addOffer(String contentType, byte[] body) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!m.find()) throw new IllegalArgumentException("addOffer needs multipart/form-data, got " + contentType);
        String offer = null, fileName = null;
        byte[] file = null;
        // ISO-8859-1 keeps each byte as one char; a part is its headers, a blank line, its content and CRLF
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + m.group(1).trim()))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.endsWith("\r\n")) continue;
            byte[] content = part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1);
            String name = param(part.substring(0, head), "(?<![A-Za-z])name");
            if ("offer".equals(name)) offer = new String(content, UTF_8);
            if ("file".equals(name)) {
                file = content;
                fileName = param(part.substring(0, head), "filename");
            }
        }
        if (offer == null) throw new IllegalArgumentException("addOffer has no part \"offer\"");
        return Store.get().addOffer(offer, file, fileName);
    }

    private static String param(String headers, String key) {
        Matcher m = Pattern.compile(key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static void send(HttpExchange ex, int code, JsonObject reply) throws IOException {
        send(ex, code, "application/json; charset=utf-8", reply.toString().getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
    }
}
