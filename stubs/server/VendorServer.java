/*
 * Stand-in for the vendor's servers (app.vendor.example, events.vendor.example, portal-check.example,
 * maps.worldmap.example, tiles.example): one small process that answers every endpoint the app
 * calls from its own memory. HTTPS on 127.0.0.1:443 with the self-signed key in server.p12 beside
 * this file, plain HTTP on 127.0.0.1:80 for the captive-portal check; it routes on the path alone.
 * Run it from the repository root with `java stubs/server/VendorServer.java`; tests call start()
 * and stop(). Sign-up codes are printed instead of sent by SMS, billing answers unpaid (no
 * subscription, credit 0) until a test sets it, and tiles are plain generated PNGs.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The vendor server stand-in; see the comment at the top of this file.
 */
public class VendorServer {
    static final String DIR = "stubs/server/";
    static final char[] PASSWORD = "changeit".toCharArray();
    static final SecureRandom random = new SecureRandom();

    private static HttpsServer https;
    private static HttpServer http;
    private static ExecutorService executor;
    private static String certificatePem;

    /** An access point as the bounding-box answer gives it. */
    static class Point {
        int id;
        String ssid, bssid, geohash, countryCode;
        double latitude, longitude;
        int country, visibility;
    }

    // The store; stop() empties it.
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> tmsiByMobile = new HashMap<>();
    private static final Map<String, String> mobileByTmsi = new HashMap<>();
    private static final List<Point> points = new ArrayList<>();
    private static final Map<String, Float> referrals = new HashMap<>();
    private static final Map<String, List<String>> received = new HashMap<>();
    private static final Map<String, List<String[]>> nextAnswers = new HashMap<>();
    private static float credit;
    private static String subscriptionName, subscriptionExpiry;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Vendor server stand-in listening on 127.0.0.1:443 (HTTPS) and 127.0.0.1:80 (HTTP)");
        Thread.currentThread().join();
    }

    /**
     * Starts both listeners with a fresh store seeded from access_points.txt; does nothing when
     * already running.
     */
    public static synchronized void start() throws Exception {
        if (https != null) {
            return;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "server.p12")) {
            keys.load(in, PASSWORD);
        }
        certificatePem = "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(keys.getCertificate("server").getEncoded())
                + "\n-----END CERTIFICATE-----";
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        loadSeed();
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "vendor-server");
            t.setDaemon(true);
            return t;
        });
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[] {https, http}) {
            server.createContext("/", VendorServer::handle);
            server.setExecutor(executor);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (https == null) {
            return;
        }
        https.stop(0);
        http.stop(0);
        executor.shutdownNow();
        https = null;
        http = null;
        codes.clear();
        tmsiByMobile.clear();
        mobileByTmsi.clear();
        points.clear();
        referrals.clear();
        received.clear();
        nextAnswers.clear();
        credit = 0;
        subscriptionName = null;
        subscriptionExpiry = null;
    }

    // ---- What a test may set or read

    public static synchronized void setCredit(float amount) {
        credit = amount;
    }

    public static synchronized float getCredit() {
        return credit;
    }

    /**
     * A subscription that get_purchased_products reports; a null name means none.
     */
    public static synchronized void setSubscription(String name, String expiry) {
        subscriptionName = name;
        subscriptionExpiry = expiry;
    }

    /**
     * A referral credit that get_credits offers until credit_consumed takes it.
     */
    public static synchronized void addReferral(String guid, float amount) {
        referrals.put(guid, amount);
    }

    /**
     * The last code "sent by SMS" to a number, or null.
     */
    public static synchronized String getCode(String mobile) {
        return codes.get(mobile);
    }

    /**
     * The bodies (for a GET, the query) received on a path, oldest first.
     */
    public static synchronized List<String> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    /**
     * Queues a status and JSON body that the next request on a path gets instead of its usual
     * answer; answers queued for one path go out in the order queued.
     */
    public static synchronized void answerNext(String path, int status, String json) {
        nextAnswers.computeIfAbsent(path, k -> new ArrayList<>()).add(new String[] {String.valueOf(status), json});
    }

    // ---- Routing

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String query = ex.getRequestURI().getRawQuery();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String tmsi = auth == null ? "" : auth.substring(auth.indexOf(' ') + 1);
            synchronized (VendorServer.class) {
                received.computeIfAbsent(path, k -> new ArrayList<>()).add("GET".equals(ex.getRequestMethod()) ? query : body);
                List<String[]> next = nextAnswers.getOrDefault(path, new ArrayList<>());
                if (!next.isEmpty()) {
                    String[] answer = next.remove(0);
                    json(ex, Integer.parseInt(answer[0]), answer[1]);
                } else if (path.startsWith("/osm_tiles/")) {
                    String[] zxy = path.split("[/.]");
                    reply(ex, 200, "image/png", tile(Integer.parseInt(zxy[3]) + Integer.parseInt(zxy[4])));
                } else {
                    answer(ex, path, form(query), form(body), body, tmsi);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", new byte[0]);
        } finally {
            ex.close();
        }
    }

    static void answer(HttpExchange ex, String path, Map<String, String> query, Map<String, String> params, String body,
                       String tmsi) throws Exception {
        switch (path) {
            case "/api/devices/sign_up": {
                String mobile = params.get("mobile");
                if (mobile == null || mobile.isEmpty()) {
                    xml(ex, 400, "<hash/>");
                    return;
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("Sign-up code for " + mobile + ": " + code);
                xml(ex, 200, "<hash><inviteText>Join me on World WiFi</inviteText><perUserInviteBonus>1</perUserInviteBonus>"
                        + "<viralThreshold>5</viralThreshold><viralUserInviteBonus>5</viralUserInviteBonus>"
                        + "<sharingIncentive>1</sharingIncentive><signupIncentive>0</signupIncentive>"
                        + "<landingURL>https://app.vendor.example/</landingURL></hash>");
                return;
            }
            case "/api/devices/verify_token.xml": {
                String mobile = query.get("mobile");
                if (mobile == null || !query.getOrDefault("token", "").equals(codes.get(mobile))) {
                    xml(ex, 400, "<hash/>");
                    return;
                }
                String issuedTmsi = tmsiByMobile.computeIfAbsent(mobile, k -> hex(8));
                mobileByTmsi.put(issuedTmsi, mobile);
                xml(ex, 200, "<hash><TMSI>" + issuedTmsi + "</TMSI><HLR-ID>" + Math.abs(mobile.hashCode()) + "</HLR-ID></hash>");
                return;
            }
            case "/api/devices/sign_in": {
                String mobile = mobileByTmsi.get(tmsi);
                if (mobile == null) {
                    xml(ex, 401, "<hash/>");
                    return;
                }
                xml(ex, 200, "<hash>" + vpn("World WiFi", "vpn.vendor.example", mobile, tmsi, certificatePem) + "<vpns>"
                        + vpn("World WiFi Europe", "vpn-eu.vendor.example", mobile, tmsi, "")
                        + vpn("World WiFi Americas", "vpn-us.vendor.example", mobile, tmsi, "") + "</vpns></hash>");
                return;
            }
            case "/api/devices/get_products":
                xml(ex, 200, new String(Files.readAllBytes(Paths.get(DIR + "products.xml")), StandardCharsets.UTF_8));
                return;
            case "/api/devices/get_purchased_products":
                xml(ex, 200, "<hash><credit><worldCredit>" + credit + "</worldCredit></credit><products>"
                        + (subscriptionName == null ? "" : "<product><type>subscription</type><expiry>" + esc(subscriptionExpiry)
                        + "</expiry><name>" + esc(subscriptionName) + "</name></product>") + "</products></hash>");
                return;
            case "/api/devices/purchase": {
                // With no store receipt the product is paid from credit. A store receipt cannot be
                // verified here, so it counts as unpaid.
                Element product = product(field(body, "id"));
                if (product == null) {
                    xml(ex, 400, "<hash/>");
                    return;
                }
                float price = Float.parseFloat(text(product, "price"));
                if (field(body, "receipt") != null || credit < price) {
                    xml(ex, 402, "<hash/>");
                    return;
                }
                credit -= price;
                if (text(product, "type").equals("subscription")) {
                    subscriptionName = text(product, "name");
                    subscriptionExpiry = LocalDate.now().plusDays(30).toString();
                }
                xml(ex, 200, "<hash/>");
                return;
            }
            case "/api/devices/purchase_consumed":
                // Only a verified store purchase is consumed, and none is verified here.
                xml(ex, 200, "<hash/>");
                return;
            case "/api/devices/get_credits": {
                StringBuilder xml = new StringBuilder("<referrals>");
                for (String guid : referrals.keySet()) {
                    xml.append("<referral><credits><guid>").append(esc(guid)).append("</guid></credits></referral>");
                }
                xml(ex, 200, xml.append("</referrals>").toString());
                return;
            }
            case "/api/devices/credit_consumed": {
                Float amount = referrals.remove(params.getOrDefault("guid", ""));
                credit += amount == null ? 0 : amount;
                xml(ex, 200, "<hash/>");
                return;
            }
            case "/api/log_message":
                System.out.println("Log message: " + body);
                xml(ex, 200, "<hash/>");
                return;
            case "/maps/get_bounding_box.json":
                json(ex, 200, boundingBox(query));
                return;
            case "/maps/submit_access_point.json": {
                Point p = find(field(body, "ss"), field(body, "bs"));
                if (p == null) {
                    p = new Point();
                    p.id = points.isEmpty() ? 1 : points.get(points.size() - 1).id + 1;
                    p.ssid = field(body, "ss");
                    p.bssid = field(body, "bs");
                    p.countryCode = "";
                    p.visibility = 1;
                    points.add(p);
                }
                p.latitude = Double.parseDouble(field(body, "la"));
                p.longitude = Double.parseDouble(field(body, "lo"));
                p.geohash = geohash(p.latitude, p.longitude, 9);
                json(ex, 200, "{\"status\":\"ok\",\"id\":" + p.id + "}");
                return;
            }
            case "/maps/remove_access_point.json":
                points.remove(find(field(body, "ss"), field(body, "bs")));
                json(ex, 200, "{\"status\":\"ok\"}");
                return;
            case "/maps/submit_open_points.json":
            case "/maps/user_location.json":
                json(ex, 200, "{\"status\":\"ok\"}");
                return;
            case "/maps/test_garden.json":
                // 423 tells the app that no captive portal is in the way.
                reply(ex, 423, "application/json; charset=utf-8", new byte[0]);
                return;
            default:
                reply(ex, 404, "text/plain; charset=utf-8", ("No endpoint " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- Answers

    static String vpn(String name, String server, String username, String tmsi, String certificate) {
        return "<vpn><name>" + name + "</name><server>" + server + "</server><username>" + esc(username)
                + "</username><password>" + tmsi + "</password><secretref>" + server + "</secretref><certificate>"
                + certificate + "</certificate></vpn>";
    }

    /**
     * The points inside the box with an id above minid, by id, at most 999.
     */
    static String boundingBox(Map<String, String> query) {
        double north = Double.parseDouble(query.get("alat")), east = Double.parseDouble(query.get("along"));
        double south = Double.parseDouble(query.get("blat")), west = Double.parseDouble(query.get("blong"));
        long minId = Long.parseLong(query.getOrDefault("minid", "0"));
        StringBuilder json = new StringBuilder("{\"points\":[");
        int count = 0;
        for (Point p : points) {
            boolean inside = p.latitude >= south && p.latitude <= north
                    && (west <= east ? p.longitude >= west && p.longitude <= east : p.longitude >= west || p.longitude <= east);
            if (inside && p.id > minId && count++ < 999) {
                json.append(count > 1 ? "," : "").append("{\"ss\":").append(quote(p.ssid)).append(",\"bs\":").append(quote(p.bssid))
                        .append(",\"id\":").append(p.id).append(",\"la\":").append(p.latitude).append(",\"lo\":").append(p.longitude)
                        .append(",\"geo\":").append(quote(p.geohash)).append(",\"cc\":").append(quote(p.countryCode))
                        .append(",\"co\":").append(p.country).append(",\"pr\":").append(p.visibility).append(",\"ns\":100}");
            }
        }
        return json.append("]}").toString();
    }

    static Point find(String ssid, String bssid) {
        for (Point p : points) {
            if (p.ssid.equals(ssid) && p.bssid.equals(bssid)) {
                return p;
            }
        }
        return null;
    }

    /**
     * The product of products.xml with this id, or null.
     */
    static Element product(String id) throws Exception {
        NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(DIR + "products.xml")
                .getElementsByTagName("product");
        for (int i = 0; i < list.getLength(); i++) {
            if (text((Element) list.item(i), "id").equals(id)) {
                return (Element) list.item(i);
            }
        }
        return null;
    }

    static String text(Element element, String tag) {
        NodeList nodes = element.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    /**
     * Seeds the access points from access_points.txt: tab-separated ssid, bssid, latitude,
     * longitude, country code, country number and visibility (0 public, 1 contributed, 2 private).
     */
    static void loadSeed() throws IOException {
        for (String line : Files.readAllLines(Paths.get(DIR + "access_points.txt"), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            Point p = new Point();
            p.id = points.size() + 1;
            p.ssid = f[0];
            p.bssid = f[1];
            p.latitude = Double.parseDouble(f[2]);
            p.longitude = Double.parseDouble(f[3]);
            p.geohash = geohash(p.latitude, p.longitude, 9);
            p.countryCode = f[4];
            p.country = Integer.parseInt(f[5]);
            p.visibility = Integer.parseInt(f[6]);
            points.add(p);
        }
    }

    // ---- Small codecs

    static void xml(HttpExchange ex, int status, String xml) throws IOException {
        reply(ex, status, "application/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    static void json(HttpExchange ex, int status, String json) throws IOException {
        reply(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    /**
     * The value of the first "key": string or number in a JSON text, or null.
     */
    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([-+0-9.eE]+))")
                .matcher(json);
        if (!m.find()) {
            return null;
        }
        if (m.group(2) != null) {
            return m.group(2);
        }
        StringBuilder s = new StringBuilder();
        String v = m.group(1);
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c == '\\') {
                c = v.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(v.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if ("bfnrt".indexOf(c) >= 0) {
                    c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                }
            }
            s.append(c);
        }
        return s.toString();
    }

    static String quote(String s) {
        StringBuilder q = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                q.append('\\').append(c);
            } else if (c < 0x20) {
                q.append(String.format("\\u%04x", (int) c));
            } else {
                q.append(c);
            }
        }
        return q.append('"').toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static String geohash(double latitude, double longitude, int length) {
        String base32 = "0123456789bcdefghjkmnpqrstuvwxyz";
        double[] lat = {-90, 90}, lon = {-180, 180};
        StringBuilder hash = new StringBuilder();
        int bits = 0, ch = 0;
        boolean even = true;
        while (hash.length() < length) {
            double[] range = even ? lon : lat;
            double value = even ? longitude : latitude, mid = (range[0] + range[1]) / 2;
            ch = ch << 1 | (value >= mid ? 1 : 0);
            range[value >= mid ? 0 : 1] = mid;
            even = !even;
            if (++bits == 5) {
                hash.append(base32.charAt(ch));
                bits = 0;
                ch = 0;
            }
        }
        return hash.toString();
    }

    /**
     * A 256-pixel square PNG of one colour, in two shades so that neighbouring tiles differ.
     */
    static byte[] tile(int parity) throws IOException {
        int rgb = parity % 2 == 0 ? 0xE4EDD5 : 0xD2E3F0, size = 256, row = 1 + size * 3;
        byte[] raw = new byte[size * row];
        for (int i = 0; i < raw.length; i++) {
            int x = i % row;
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
            out.write(raw);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", deflated.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(type.getBytes(StandardCharsets.US_ASCII));
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
