// Stand-in for the app's backend, written for this project: a small HTTPS server that answers the app's PHP scripts on this machine.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend (its PHP scripts on many hosts), written for this project: one small HTTPS
 * server on 127.0.0.1:443 (and plain HTTP on :80 for the few http:// image hosts) that routes on the script
 * name and ignores the host. Its state lives in memory, seeded from stubs/backend/data.json; each script
 * computes its answer from the request and that state. Started in-process by the tests and by the start.
 */
public final class Backend {

    /** One PHP script: its answer (a JSON object) to one request. */
    public interface Script {
        JSONObject answer(Call call) throws Exception;
    }

    /** One request as a script sees it: the JSON body, and the query and form fields. */
    public static final class Call {
        public final JSONObject body;
        public final Map<String, String> fields;

        Call(JSONObject body, Map<String, String> fields) {
            this.body = body;
            this.fields = fields;
        }

        /** A value sent in the JSON body or as a query/form field; "" when absent. */
        public String get(String key) {
            if (body.has(key) && !body.isNull(key)) {
                return body.optString(key);
            }
            String value = fields.get(key);
            return value == null ? "" : value;
        }
    }

    private static Backend running;

    /** The state, seeded from the data file: one array of objects per kind of thing. */
    public final JSONObject data;
    private final Map<String, Script> scripts = new HashMap<>();
    private final HttpsServer https;
    private final HttpServer http;

    /** Starts the stand-in once per JVM (later calls return the running one). */
    public static synchronized Backend start() {
        if (running == null) {
            try {
                running = new Backend();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return running;
    }

    private Backend() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")),
                StandardCharsets.UTF_8));
        Scripts.register(this);

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "standin".toCharArray();
        try (InputStream in = new FileInputStream("target/standin/server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        // Robolectric puts Conscrypt first: ask for plain "TLS", never for a provider by name.
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newFixedThreadPool(4));
        https.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(2));
        http.start();
    }

    /** Adds (or replaces) the script answering under this file name, e.g. "getCity.php". */
    public void script(String name, Script script) {
        scripts.put(name, script);
    }

    /** The objects of one kind in the state (e.g. "products"), created empty when there are none yet. */
    public synchronized JSONArray table(String name) throws JSONException {
        JSONArray table = data.optJSONArray(name);
        if (table == null) {
            table = new JSONArray();
            data.put(name, table);
        }
        return table;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Script script = scripts.get(path.substring(path.lastIndexOf('/') + 1));
        byte[] reply;
        int status = 200;
        try {
            if (script == null) {
                status = 404;
                reply = new byte[0];
            } else {
                Call call = read(exchange);
                JSONObject answer;
                synchronized (this) {
                    answer = script.answer(call);
                }
                reply = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static Call read(HttpExchange exchange) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        String text = bytes.toString("UTF-8").trim();
        Map<String, String> fields = new HashMap<>();
        addFields(exchange.getRequestURI().getRawQuery(), fields);
        JSONObject body = new JSONObject();
        if (text.startsWith("{")) {
            body = new JSONObject(text);
        } else {
            addFields(text, fields);
        }
        return new Call(body, fields);
    }

    private static void addFields(String encoded, Map<String, String> fields) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
