// Small working replacement of the app's backend (a server that can't be had here), on 127.0.0.1:
// the ads-config, more-apps and payment-request endpoints. It needs only the JDK:
//   java stubs/backend/Backend.java [port]     (from the project's folder; port 8080 if none)
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves three HTTP paths on the loopback address after reading both JSON files. The ads path puts
 * today's date as "cdate" before the config's first key, so config must begin with "{", then sends
 * it AES/CBC-encrypted with zero padding, as hex in a status JSON; the more-apps path sends its
 * file unchanged. The payment path parses a form body, answers 400 for the first missing or empty
 * field in PAYMENT_FIELDS order, else stores the fields and answers 200.
 */
public class Backend {
    /** The key and IV that the app's AppConstants decrypts the ads config with. */
    static final String AES_KEY = "YOUR_AES_KEY_16B", AES_IV = "YOUR_AES_IV_16BY";
    static final String[] PAYMENT_FIELDS = {"app_id", "phone", "email", "amount", "name", "device_id"};

    /** The ads config: the JSON of ads-config.json, to which each answer adds "cdate". */
    public String config;
    final String moreApps;
    public final List<Map<String, String>> paymentRequests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final HttpServer server;

    public Backend(int port, Path dataFolder) throws IOException {
        config = new String(Files.readAllBytes(dataFolder.resolve("ads-config.json")), StandardCharsets.UTF_8).trim();
        moreApps = new String(Files.readAllBytes(dataFolder.resolve("more-apps.json")), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/apps/ads/", exchange -> {
            String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
            String dated = "{\"cdate\": \"" + today + "\", " + config.substring(1);
            answer(exchange, 200, "{\"status\":\"200\",\"data\":\"" + encrypt(dated) + "\"}");
        });
        server.createContext("/apps/more/", exchange -> answer(exchange, 200, moreApps));
        server.createContext("/api/playment_request", this::paymentRequest);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Records a request that has every field, and answers status 200; else status 400. */
    void paymentRequest(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                fields.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
            }
        }
        for (String field : PAYMENT_FIELDS) {
            if (fields.getOrDefault(field, "").isEmpty()) {
                answer(exchange, 400, "{\"status\":\"400\",\"message\":\"" + field + " is missing\"}");
                return;
            }
        }
        paymentRequests.add(fields);
        System.out.println("payment request: " + fields);
        answer(exchange, 200, "{\"status\":\"200\"}");
    }

    static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** AES/CBC over the text padded with zero bytes to whole blocks, as hex. */
    static String encrypt(String text) {
        try {
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(), "AES"), new IvParameterSpec(AES_IV.getBytes()));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(Arrays.copyOf(plain, (plain.length + 15) / 16 * 16))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Paths.get("stubs", "backend"));
        System.out.println("backend stand-in on http://127.0.0.1:" + backend.port());
    }
}
