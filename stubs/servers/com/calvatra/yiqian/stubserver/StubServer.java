package com.calvatra.yiqian.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the app's backend, which can't be had: a plain JDK HTTP server on 127.0.0.1 at the
 * port of the app's base_url, config_url and upload_url settings (res/values/strings.xml), with the
 * endpoint paths of res/values/strings_server.xml. Its state lives in memory and starts from
 * seed.json beside this file. Endpoints are entries of a map path -> {@link Endpoint}; a path
 * ending in "/" serves every path under it. ConfigEndpoints adds the config, upload, page and
 * image endpoints, AccountEndpoints the account ones, WeChatEndpoints WeChat's code exchange,
 * BEndpoints version B's (one signed JSON body per POST); later
 * areas add theirs the same way.
 *
 * A test class starts it with {@link #start()} (e.g. in @BeforeClass) and stops it with
 * {@link #stop()} (@AfterClass); {@link #reset()} brings back the seed state. The account methods
 * below let a test read the SMS and image codes the server made.
 */
public class StubServer {

    public static final int PORT = 18080;
    public static final String HOST = "http://127.0.0.1:" + PORT;

    /** Answers one request. */
    public interface Endpoint {
        void handle(Call call) throws IOException;
    }

    /** A file that the app uploaded, with the form fields sent along with it. */
    public static class Upload {
        public final String url;
        public final String fileName;
        public final byte[] bytes;
        public final Map<String, String> fields;

        Upload(String url, String fileName, byte[] bytes, Map<String, String> fields) {
            this.url = url;
            this.fileName = fileName;
            this.bytes = bytes;
            this.fields = fields;
        }
    }

    private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final List<Upload> uploads = Collections.synchronizedList(new ArrayList<Upload>());
    private HttpServer http;
    private ExecutorService executor;
    private JSONObject data;
    private Signer signer;
    private AccountEndpoints accounts;
    private WeChatEndpoints weChat;
    private BankEndpoints banks;

    /** Starts a server with the seed state and the endpoints of ConfigEndpoints and AccountEndpoints. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.reset();
        ConfigEndpoints.register(server);
        server.accounts = AccountEndpoints.register(server);
        server.weChat = WeChatEndpoints.register(server);
        PasswordEndpoints.register(server, server.accounts);
        server.banks = BankEndpoints.register(server, server.accounts);
        PointsEndpoints.register(server, server.accounts);
        BEndpoints b = BEndpoints.register(server);
        BAccountEndpoints.register(server, b);
        BProductEndpoints.register(server, b);
        BCustomerEndpoints.register(server, b);
        BAssetEndpoints.register(server, b);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.http.createContext("/", server::dispatch);
        server.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * Reloads seed.json (with ${host} replaced by {@link #HOST}) and forgets calls, uploads, SMS
     * and image codes, login tickets and sessions.
     */
    public synchronized void reset() {
        String text = new String(readAll(StubServer.class.getResourceAsStream("seed.json")), Call.UTF8);
        data = JSON.parseObject(text.replace("${host}", HOST), Feature.OrderedField);
        signer = new Signer(data.getString("serverPrivateKey"), data.getString("appPublicKey"));
        calls.clear();
        uploads.clear();
        if (accounts != null) {
            accounts.clear();
            weChat.clear();
            banks.clear();
        }
    }

    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** The live state: the seed's sections (versions, appVersion, configData, pages, ...). */
    public JSONObject data() {
        return data;
    }

    /** "METHOD path" of each request received, in order. */
    public List<String> calls() {
        return calls;
    }

    public List<Upload> uploads() {
        return uploads;
    }

    /** The latest SMS code sent to this mobile for this operateType (authreg, authmobile, smslogin, ...), or null. */
    public synchronized String smsCode(String mobile, String operateType) {
        return accounts.smsCode(mobile, operateType);
    }

    /** The code of this image captcha (null once it has been checked). */
    public synchronized String graphCode(String graphId) {
        return accounts.graphCode(graphId);
    }

    /** The id of the latest image captcha not yet checked. */
    public synchronized String lastGraphId() {
        return accounts.lastGraphId();
    }

    /** The live record of the user with this name or mobile (in data() "users"), or null; a test may change its flags. */
    public synchronized JSONObject user(String nameOrMobile) {
        return accounts.user(nameOrMobile);
    }

    /** A code of WeChat's login answer for the WeChat user with this unionid, as WeChat makes one (WeChatEndpoints). */
    public synchronized String weChatCode(String unionid) {
        return weChat.code(unionid);
    }

    /** The latest SMS code that Xingye's bind sent to this mobile (BankEndpoints), or null. */
    public synchronized String xingyeCode(String mobile) {
        return banks.xingyeCode(mobile);
    }

    Signer signer() {
        return signer;
    }

    /** The account endpoints' users, SMS codes and sessions, which version B's endpoints share. */
    AccountEndpoints accounts() {
        return accounts;
    }

    BankEndpoints banks() {
        return banks;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            calls.add(exchange.getRequestMethod() + " " + path);
            Endpoint endpoint = routes.get(path);
            String prefix = "";
            for (String key : routes.keySet()) {
                if (key.endsWith("/") && path.startsWith(key) && key.length() > prefix.length()) {
                    prefix = key;
                }
            }
            if (endpoint == null && !prefix.isEmpty()) {
                endpoint = routes.get(prefix);
            }
            Call call = new Call(this, exchange);
            if (endpoint == null) {
                call.reply(404, "text/plain", ("no endpoint " + path).getBytes(Call.UTF8));
            } else {
                synchronized (this) {
                    endpoint.handle(call);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** The rows of page `page` (from 1) of `size` rows (at least one). */
    static <T> List<T> page(List<T> rows, int page, int size) {
        size = Math.max(1, size);
        int from = Math.min(Math.max(0, page - 1) * size, rows.size());
        return rows.subList(from, Math.min(from + size, rows.size()));
    }

    static byte[] readAll(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
