// Stand-in for the shop's web server (written from the app's calls):
// HTTP and HTTPS on 127.0.0.1 for every host name of the app; /api/ calls go to Shop, /aboutUs and /terms are small
// HTML pages, and every other GET path is an image, answered with a plain PNG square.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONObject;

public final class ShopServer {
    private static final int[] COLOURS = {0xE57373, 0x64B5F6, 0x81C784, 0xFFD54F, 0xBA68C8, 0x4DB6AC};
    private final Shop shop;
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "shop-server");
        t.setDaemon(true);
        return t;
    });

    private ShopServer(Shop shop) { this.shop = shop; }

    /** Starts HTTP and HTTPS as the shop.* system properties say (see the defaults below). */
    public static ShopServer start() throws Exception {
        ShopServer s = new ShopServer(new Shop(Path.of(System.getProperty("shop.data", "stubs/server/catalog.json"))));
        InetAddress local = InetAddress.getByName("127.0.0.1");
        int http = Integer.getInteger("shop.http.port", 80), https = Integer.getInteger("shop.https.port", 443);
        s.servers.add(HttpServer.create(new InetSocketAddress(local, http), 0));
        Path store = Path.of(System.getProperty("shop.keystore", "target/shop-server.p12"));
        char[] password = System.getProperty("shop.keystore.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) { ks.load(in, password); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer secure = HttpsServer.create(new InetSocketAddress(local, https), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        s.servers.add(secure);
        // The servers' own threads take their daemon flag from the thread that starts them.
        Thread starter = new Thread(() -> s.servers.forEach(h -> {
            h.createContext("/", s::handle);
            h.setExecutor(s.pool);
            h.start();
        }));
        starter.setDaemon(true);
        starter.start();
        starter.join();
        System.out.println("shop server stand-in: http://127.0.0.1:" + http + " and https://127.0.0.1:" + https + " (" + store + ")");
        return s;
    }

    public void stop() {
        servers.forEach(h -> h.stop(0));
        pool.shutdownNow();
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The raw request target, so that a doubled "//" is not read as a host name.
            String path = x.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/{2,}", "/");
            String method = x.getRequestMethod();
            if (path.startsWith("/api/")) {
                JSONObject answer = shop.api(method, path, body);
                if (answer == null) answer = new JSONObject().put("status", "failure").put("msg", "no such call");
                send(x, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (!method.equals("GET")) {
                send(x, 405, "text/plain; charset=utf-8", "GET only".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/aboutUs") || path.equals("/terms")) {
                boolean about = path.equals("/aboutUs");
                String html = "<!DOCTYPE html><html lang=\"ar\" dir=\"rtl\"><head><meta charset=\"utf-8\"><title>"
                        + (about ? "من نحن" : "الشروط والأحكام") + "</title></head><body><h1>" + (about ? "من نحن" : "الشروط والأحكام")
                        + "</h1><p>" + (about ? "متجر هدايا إلكتروني يجمع التجار المحليين في مكان واحد."
                        : "الأسعار تشمل الضريبة، ويتم الدفع عند الاستلام، ويمكن إلغاء الطلب قبل شحنه.") + "</p></body></html>";
                send(x, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(x, 200, "image/png", png(COLOURS[Math.floorMod(path.hashCode(), COLOURS.length)]));
            }
        } catch (Exception e) {
            send(x, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
    }

    /** A 48x48 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        int n = 48, row = 1 + 3 * n;
        byte[] raw = new byte[n * row];
        for (int i = 0; i < raw.length; i++) {
            int c = i % row;
            raw[i] = c == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((c - 1) % 3)));
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw); }
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(n).putInt(n).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }
}
