/*
 * Stand-in for the shop's back-end and for WeChat Pay's unified order, which can't be reached
 * from here: one small HTTP server on loopback.
 *   GET  /api/system/version   the version named in release.properties beside this folder
 *   POST /api/file/upload      stores the multipart part "file" under its own name, answers its URL
 *   GET  /api/files/NAME       a stored upload, or the package that release.properties offers
 *   POST /pay/unifiedorder     billing stand-in: checks the order's sign and answers every
 *                              order as unpaid; only a test's own call of answerPaid(true)
 *                              makes it answer SUCCESS with a prepay id
 * start() points the app's settings (hysz.api, wx.pay.url) at it.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopBackend {
    /** Held in the JVM's properties, so every class loader that loads this class shares it. */
    private static final String PAID_FLAG = "backend.pay.answersPaid";
    private final File store;
    private final String base;

    private ShopBackend(File store, String base) {
        this.store = store;
        this.base = base;
    }

    /** Starts the server once in this JVM and points the app at it; returns its base URL. */
    public static synchronized String start() throws IOException {
        if (System.getProperty("hysz.api") == null) {
            String base = serve(0);
            System.setProperty("hysz.api", base + "/api");
            System.setProperty("wx.pay.url", base + "/pay/unifiedorder");
        }
        return System.getProperty("hysz.api").replaceFirst("/api$", "");
    }

    /** For tests only: whether the billing stand-in answers a correctly signed order as paid. */
    public static void answerPaid(boolean paid) {
        paidFlag().set(paid);
    }

    private static AtomicBoolean paidFlag() {
        synchronized (System.getProperties()) {
            Object flag = System.getProperties().get(PAID_FLAG);
            if (!(flag instanceof AtomicBoolean)) {
                flag = new AtomicBoolean(false);
                System.getProperties().put(PAID_FLAG, flag);
            }
            return (AtomicBoolean) flag;
        }
    }

    public static String serve(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        File store = Files.createTempDirectory("shop-backend").toFile();
        final ShopBackend backend = new ShopBackend(store, base);
        server.createContext("/", exchange -> {
            try {
                backend.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                backend.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return base;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("shop back-end stand-in at " + serve(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        if (path.equals("/api/system/version")) {
            version(exchange);
        } else if (path.equals("/api/file/upload") && "POST".equals(exchange.getRequestMethod())) {
            upload(exchange, body);
        } else if (path.startsWith("/api/files/") && !path.contains("..")) {
            file(exchange, path.substring("/api/files/".length()));
        } else if (path.equals("/pay/unifiedorder")) {
            unifiedOrder(exchange, new String(body, StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** The folder of release.properties and files/: backend.dir, read at each request. */
    private static File dir() {
        return new File(System.getProperty("backend.dir", "stubs/server"));
    }

    private void version(HttpExchange exchange) throws IOException {
        Properties release = new Properties();
        File file = new File(dir(), "release.properties");
        if (!file.isFile()) {
            json(exchange, answer(404, Collections.emptyMap()));
            return;
        }
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            release.load(in);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("lastVersion", release.getProperty("lastVersion"));
        data.put("url", base + "/api/files/" + release.getProperty("apk"));
        data.put("updateLog", release.getProperty("updateLog"));
        data.put("forceUpdate", Boolean.parseBoolean(release.getProperty("forceUpdate")));
        data.put("appId", release.getProperty("appId"));
        data.put("createTime", release.getProperty("createTime"));
        json(exchange, answer(200, data));
    }

    private void upload(HttpExchange exchange, byte[] body) throws IOException {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        String[] part = boundary.find() ? part(body, boundary.group(1), "file") : null;
        if (part == null) {
            json(exchange, answer(400, null));
            return;
        }
        String name = UUID.randomUUID() + "/" + new File(part[0]).getName();
        File stored = new File(store, name);
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), part[1].getBytes(StandardCharsets.ISO_8859_1));
        Map<String, Object> file = Collections.singletonMap("uploadFilePath", base + "/api/files/" + name);
        json(exchange, answer(200, Collections.singletonList(file)));
    }

    /** The file name and the content (as ISO-8859-1) of the multipart part with the given name, or null. */
    private static String[] part(byte[] body, String boundary, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(Pattern.quote(delimiter))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, Math.max(headersEnd, 0));
            if (headersEnd < 0 || !headers.contains("name=\"" + name + "\"")) {
                continue;
            }
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            String fileName = filename.find() ? new String(filename.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : "file";
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            return new String[]{fileName, content};
        }
        return null;
    }

    private void file(HttpExchange exchange, String name) throws IOException {
        File file = new File(store, name);
        if (!file.isFile()) {
            file = new File(dir(), "files/" + name);
        }
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private void unifiedOrder(HttpExchange exchange, String xml) throws IOException {
        Map<String, String> order = new TreeMap<>();
        Matcher field = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[)?([^<]*?)(?:\\]\\]>)?</\\1>").matcher(xml);
        while (field.find()) {
            order.put(field.group(1), field.group(2));
        }
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("return_code", "SUCCESS");
        reply.put("return_msg", "OK");
        String key = System.getProperty("wx.key", "00000000000000000000000000000000");
        if (!sign(order, key).equals(order.get("sign"))) {
            reply.put("result_code", "FAIL");
            reply.put("err_code", "SIGNERROR");
            reply.put("err_code_des", "签名错误");
        } else if (paidFlag().get()) {
            reply.put("result_code", "SUCCESS");
            reply.put("appid", order.get("appid"));
            reply.put("mch_id", order.get("mch_id"));
            // trade_type is always APP here, whatever the order named, whereas WeChat Pay answers
            // with the order's own trade type.
            reply.put("trade_type", "APP");
            reply.put("prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""));
        } else {
            reply.put("result_code", "FAIL");
            reply.put("err_code", "NOTPAY");
            reply.put("err_code_des", "订单未支付");
        }
        // The reply carries neither nonce_str nor sign, which WeChat Pay adds to its own answers,
        // so a client that checks the reply's signature finds none here.
        StringBuilder sb = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : reply.entrySet()) {
            sb.append('<').append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
                    .append("]]></").append(entry.getKey()).append('>');
        }
        send(exchange, 200, "text/xml", sb.append("</xml>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** MD5 of the key-sorted non-empty k=v pairs (sign left out) joined by &, then &key=, upper case. */
    private static String sign(Map<String, String> fields, String key) {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : new TreeMap<>(fields).entrySet()) {
            if (!entry.getKey().equals("sign") && !entry.getValue().isEmpty()) {
                pairs.add(entry.getKey() + "=" + entry.getValue());
            }
        }
        pairs.add("key=" + key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(String.join("&", pairs).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> answer(int code, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("data", data);
        return answer;
    }

    private void json(HttpExchange exchange, Object answer) throws IOException {
        send(exchange, 200, "application/json;charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
