// Stand-in for the app's backend servers, which cannot be had here (see the class comment).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend servers (which cannot be had). One JDK HTTP server on
 * 127.0.0.1:80 and an HTTPS one on 127.0.0.1:443 (key pair from the keystore named by
 * javax.net.ssl.trustStore) answer every host the app calls (the build maps those names to
 * 127.0.0.1). Answers come from the request and the data files under stubs/backend/data:
 * accounts.txt (registered phone numbers), news.json, reports.json with the PDFs in reports/,
 * and images/. Verification codes it "sends" are readable with lastCodeSentTo. Study 6666 of
 * reports.json has a title that climbs out of the report folder, as a hostile server might send.
 */
public class BackendServer {
    private static final File DATA = new File("stubs/backend/data");
    private static final String SMS_URL = "http://localhost/backend/sms?phone=";
    private static final String PID = String.valueOf(ProcessHandle.current().pid());
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private File uploads;

    /**
     * Starts the stand-in unless this JVM already runs one (each Robolectric sandbox loads its own
     * copy of this class). While another process holds the ports, waits up to five minutes.
     */
    public static synchronized void start() {
        long end = System.currentTimeMillis() + 5 * 60 * 1000;
        try {
            for (String owner = owner(); !PID.equals(owner); owner = owner()) {
                if (owner == null && bind()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException("ports 80/443 are held by process " + owner);
                }
                Thread.sleep(500);
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** false when a port is taken. */
    private static boolean bind() {
        HttpServer http = null;
        try {
            BackendServer backend = new BackendServer();
            backend.uploads = Files.createTempDirectory("backend-uploads").toFile();
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            // Robolectric puts Conscrypt first among the JVM's security providers, and the JDK's
            // TLS engine cannot set itself up on it: the engine's first use is made without it.
            Provider conscrypt = Security.getProviders()[0];
            boolean aside = conscrypt.getClass().getName().startsWith("org.conscrypt");
            if (aside) {
                Security.removeProvider(conscrypt.getName());
            }
            try {
                ssl.createSSLEngine().getSupportedCipherSuites();
            } finally {
                if (aside) {
                    Security.insertProviderAt(conscrypt, 1);
                }
            }
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            HttpServer[] servers = {http, https};
            for (HttpServer server : servers) {
                server.createContext("/", backend::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }));
            }
            // started from a daemon thread, whose kind the servers' dispatcher threads take on, so
            // that the stand-in never keeps the JVM alive
            Thread starter = new Thread(() -> {
                for (HttpServer server : servers) {
                    server.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return true;
        } catch (BindException e) {
            if (http != null) {
                http.stop(0);
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    /** The last verification code "sent" by SMS to phone and not yet used, or null. */
    public static String lastCodeSentTo(String phone) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SMS_URL + URLEncoder.encode(phone, "UTF-8")).openConnection();
            try (InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : null) {
                return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in not running", e);
        }
    }

    /** The process id of the stand-in answering on port 80, or null when none answers. */
    private static String owner() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SMS_URL).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            c.getResponseCode();
            return c.getHeaderField("X-Backend");
        } catch (IOException e) {
            return null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (method.equals("POST") && path.equals("/APIAccount/GetVerificationcode")) {
                String phone = phone(body(ex), "UserAccount");
                boolean exists = accounts().contains(phone);
                if (!exists) {
                    issueCode(phone);
                }
                sendData(ex, "MobileExist", exists);
            } else if (method.equals("POST") && path.equals("/APIAccount/Verificationcodeforpassword")) {
                issueCode(phone(body(ex), "UserAccount"));
                sendData(ex, "SendStatus", "Success");
            } else if (method.equals("POST") && path.equals("/APIAccount/Verificationphonecode")) {
                JsonObject in = body(ex).getAsJsonObject();
                String phone = phone(in, "Mobilephone");
                String code = in.has("code") ? in.get("code").getAsString() : "";
                boolean ok = !code.isEmpty() && codes.remove(phone, code);
                sendData(ex, "verificationstatus", ok ? "Success" : "Fail");
            } else if (method.equals("POST") && path.equals("/Order/ApiUploadPicforClinic")) {
                uploadPicture(ex);
            } else if (method.equals("GET") && path.equals("/Home/GetNewsLists")) {
                newsPage(ex);
            } else if (method.equals("GET") && path.equals("/api/report/getpdfreport")) {
                reportInfo(ex);
            } else if (method.equals("GET") && path.startsWith("/api/report/file/")) {
                sendFile(ex, new File(DATA, "reports"), path.substring("/api/report/file/".length()), "application/pdf");
            } else if (method.equals("GET") && path.startsWith("/Content/images/")) {
                sendFile(ex, new File(DATA, "images"), path.substring("/Content/images/".length()), "image/png");
            } else if (method.equals("GET") && path.startsWith("/upload/")) {
                sendFile(ex, uploads, path.substring("/upload/".length()), "image/jpeg");
            } else if (method.equals("GET") && path.equals("/backend/sms")) {
                // the stand-in's SMS outbox, for tests on this machine
                String code = codes.get(String.valueOf(query(ex).get("phone")));
                ex.getResponseHeaders().add("X-Backend", PID);
                ex.sendResponseHeaders(code == null ? 404 : 200, code == null ? -1 : code.length());
                if (code != null) {
                    ex.getResponseBody().write(code.getBytes(StandardCharsets.UTF_8));
                }
            } else if (method.equals("GET") && path.equals("/Account/GetCookie")) {
                String token = ex.getRequestHeaders().getFirst("token");
                JsonObject out = new JsonObject();
                out.addProperty("Status", token == null || token.isEmpty() ? "Fail" : "Success");
                if (token != null && !token.isEmpty()) {
                    ex.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + session(token) + "; path=/");
                    ex.getResponseHeaders().add("Set-Cookie", "ClinicAuth=" + session("auth:" + token) + "; path=/");
                }
                send(ex, 200, out);
            } else if (method.equals("GET") && path.equals("/api/shop/token")) {
                String token = ex.getRequestHeaders().getFirst("token");
                if (token == null || token.isEmpty()) {
                    send(ex, 401, error("not signed in"));
                    return;
                }
                JsonObject out = new JsonObject();
                out.addProperty("access_token", session("shop:" + token));
                out.addProperty("cookie_key", "open_cookie_shop");
                out.addProperty("cookie_value", session("cookie:" + token));
                send(ex, 200, out);
            } else {
                send(ex, 404, error("no such resource: " + method + " " + path));
            }
        } catch (RuntimeException e) {
            // unreadable JSON, missing fields or parameters
            send(ex, 400, error(String.valueOf(e.getMessage())));
        } finally {
            ex.close();
        }
    }

    private void issueCode(String phone) {
        codes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
    }

    private String session(String key) {
        return sessions.computeIfAbsent(key, k -> UUID.randomUUID().toString().replace("-", ""));
    }

    /** The body: a JSON array of base64 pictures; each is stored and its address returned. */
    private void uploadPicture(HttpExchange ex) throws IOException {
        JsonArray pictures = body(ex).getAsJsonArray();
        JsonArray paths = new JsonArray();
        for (JsonElement picture : pictures) {
            byte[] bytes = Base64.getMimeDecoder().decode(picture.getAsString());
            if (bytes.length == 0) {
                throw new IllegalArgumentException("empty picture");
            }
            String name = UUID.randomUUID() + ".jpg";
            Files.write(new File(uploads, name).toPath(), bytes);
            paths.add("http://" + ex.getRequestHeaders().getFirst("Host") + "/upload/" + name);
        }
        if (paths.size() == 0) {
            throw new IllegalArgumentException("no picture");
        }
        JsonObject out = new JsonObject();
        out.addProperty("Success", true);
        out.add("path", paths);
        send(ex, 200, out);
    }

    /** A page (currentIndex counts from 1) of the news of categoryId, page_size items. */
    private void newsPage(HttpExchange ex) throws IOException {
        Map<String, String> query = query(ex);
        String category = require(query, "categoryId");
        int size = Integer.parseInt(require(query, "page_size"));
        int index = Integer.parseInt(require(query, "currentIndex"));
        if (size < 1 || index < 1) {
            throw new IllegalArgumentException("page_size and currentIndex start at 1");
        }
        JsonArray page = new JsonArray();
        int skip = (index - 1) * size;
        for (JsonElement element : readJson("news.json").getAsJsonArray()) {
            JsonObject news = element.getAsJsonObject().deepCopy();
            if (category.equals(news.remove("categoryId").getAsString()) && skip-- <= 0 && page.size() < size) {
                page.add(news);
            }
        }
        send(ex, 200, page);
    }

    /** {"Data": {Title, Size, Url, Success}} of the report with studyId; Data is null when unknown. */
    private void reportInfo(HttpExchange ex) throws IOException {
        String studyId = require(query(ex), "studyId");
        JsonObject out = new JsonObject();
        out.add("Data", null);
        for (JsonElement element : readJson("reports.json").getAsJsonArray()) {
            JsonObject report = element.getAsJsonObject();
            if (studyId.equals(report.get("studyId").getAsString())) {
                String file = report.get("File").getAsString();
                JsonObject data = new JsonObject();
                data.addProperty("Title", report.get("Title").getAsString());
                data.addProperty("Size", new File(new File(DATA, "reports"), file).length());
                data.addProperty("Url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/api/report/file/" + file);
                data.addProperty("Success", true);
                out.add("Data", data);
            }
        }
        out.addProperty("Success", !out.get("Data").isJsonNull());
        send(ex, 200, out);
    }

    /** A file of dir by its plain name, with byte ranges ("Range: bytes=N-") for resumed downloads. */
    private void sendFile(HttpExchange ex, File dir, String name, String type) throws IOException {
        File file = new File(dir, name);
        if (!name.matches("[\\w.-]+") || name.startsWith(".") || !file.isFile()) {
            send(ex, 404, error("no such file: " + name));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= bytes.length) {
                ex.getResponseHeaders().add("Content-Range", "bytes */" + bytes.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.getResponseHeaders().add("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(from > 0 ? 206 : 200, bytes.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes, from, bytes.length - from);
        }
    }

    private static JsonElement body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static String phone(JsonElement body, String field) {
        String phone = body.getAsJsonObject().get(field).getAsString().trim();
        if (!phone.matches("\\d{11}")) {
            throw new IllegalArgumentException("bad phone number: " + phone);
        }
        return phone;
    }

    private static List<String> accounts() throws IOException {
        return Files.readAllLines(new File(DATA, "accounts.txt").toPath(), StandardCharsets.UTF_8);
    }

    private static JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange ex) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static String require(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing parameter " + name);
        }
        return value;
    }

    private static void sendData(HttpExchange ex, String name, Object value) throws IOException {
        JsonObject data = new JsonObject();
        data.add(name, GSON.toJsonTree(value));
        JsonObject out = new JsonObject();
        out.add("Data", data);
        send(ex, 200, out);
    }

    private static JsonObject error(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("Success", false);
        out.addProperty("Message", message);
        return out;
    }

    private static void send(HttpExchange ex, int status, JsonElement json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
