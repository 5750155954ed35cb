// Stand-in for the app's cloud API, which cannot be had here: a small HTTP server on 127.0.0.1 that serves the
// paths the app's API classes call, keeps what it receives while it runs and answers from it.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The cloud service stand-in. {@link #start()} binds a free port on 127.0.0.1 and reads its catalogue from
 * stubs/server/data (relative to the working directory, the project folder under Maven); {@link #start(Path)}
 * takes another data folder.
 *
 * <p>URL layout, with base = {@link #getBaseUrl()}:
 * <ul>
 * <li>API paths (the table in {@link #routes}) under base/api/, and equally under base/utils/, base/weather/ or base/
 * itself, since the app joins each relative path to one of those;</li>
 * <li>catalogue files under base/files/, H5 pages under base/H5/;</li>
 * <li>object storage under base/cos/&lt;bucket&gt;/&lt;path&gt; (PUT needs a token from file/getKey).</li>
 * </ul>
 * Replies follow the app's contract: {"code":"0","msg":"success","data":...} on success, another code and a
 * message on failure. Where the app's model keeps data as a String, data is sent as JSON text inside a string.
 * The caller is the account named by the userId header of signed requests.
 */
public final class CloudServer {
    static final Gson GSON = new Gson();

    /** One API path's work. */
    interface Route {
        JsonObject handle(Req r) throws Exception;
    }

    final Object lock = new Object();
    final Accounts accounts;
    final Records records;
    final Pk pk;
    final Catalogue catalogue;
    final Storage storage;
    final Weather weather;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path dataDir;
    private final Map<String, Route> routes = new HashMap<>();
    private final List<Req> received = new ArrayList<>();
    private long clockOffset;

    private CloudServer(Path dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        accounts = new Accounts(this);
        records = new Records(this);
        pk = new Pk(this);
        catalogue = new Catalogue(this, dataDir);
        storage = new Storage(this);
        weather = new Weather(this);
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
        // The server's dispatcher thread takes its daemon state from the thread that starts it, so a
        // daemon starter lets the JVM end (a test run, the start command) without a stop() call.
        Thread starter = new Thread(http::start, "cloud-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void routes() {
        // accounts and family
        routes.put("user/exist", accounts::exist);
        routes.put("user/register", accounts::register);
        routes.put("user/registerTourist", accounts::registerTourist);
        routes.put("user/login/passwd", accounts::login);
        routes.put("user/get", accounts::getUser);
        routes.put("user/set", accounts::set);
        routes.put("user2/sendCode", accounts::sendCode);
        routes.put("user/sendVerify", accounts::sendVerify);
        routes.put("user/verify", accounts::verify);
        routes.put("user/sendResetPasswd", accounts::sendResetPasswd);
        routes.put("user/familyAdd", accounts::familyAdd);
        routes.put("user/familyList", accounts::familyList);
        routes.put("user/familyDel", accounts::familyDel);
        // uploads, rank lists, sleep comparison
        routes.put("data/day/set", records::daySet);
        routes.put("data/game/set", records::gameSet);
        routes.put("rank/get", records::rank);
        routes.put("rank/getLocal", records::rankLocal);
        routes.put("rank/getWeek2", records::rankWeek);
        routes.put("rank/getWeekLocal2", records::rankWeekLocal);
        routes.put("GameRank/get", records::gameRank);
        routes.put("GameRank/getLocal", records::gameRankLocal);
        routes.put("GameRank/getWeek", records::gameRankWeek);
        routes.put("GameRank/getWeekLocal", records::gameRankWeekLocal);
        routes.put("analysis/sleep", records::sleep);
        // PK
        routes.put("pk/start", pk::start);
        routes.put("pk/cancel", pk::cancel);
        routes.put("pk/upload", pk::upload);
        routes.put("pk/detail", pk::detail);
        routes.put("pk/balance", pk::balance);
        routes.put("pk/openBox", pk::openBox);
        routes.put("pk/like", pk::like);
        // catalogues
        routes.put("app/getInfo", catalogue::appInfo);
        routes.put("common/getList", catalogue::ads);
        routes.put("common/firmware", catalogue::firmware);
        routes.put("common/surveyList", catalogue::surveys);
        routes.put("alarm/list", catalogue::alarms);
        routes.put("common/getSDKLogConfig", catalogue::logConfig);
        routes.put("layout/get", catalogue::layout);
        routes.put("watchface/getMain", catalogue::watchfaceIndex);
        routes.put("watchface/getItem", catalogue::watchfaceItem);
        routes.put("watchface/getNewWatchface", catalogue::newWatchfaces);
        routes.put("watchface/like", catalogue::like);
        routes.put("watchface/unlike", catalogue::unlike);
        routes.put("watchface/likeList", catalogue::likeList);
        routes.put("watchface/getWatchRank", catalogue::watchRank);
        routes.put("watchface/addHistory", catalogue::addHistory);
        routes.put("watchface/getHistoryList", catalogue::historyList);
        routes.put("watchface/delHistory", catalogue::deleteHistory);
        routes.put("watchface/getAiWatchface", catalogue::aiWatchfaces);
        routes.put("public/dial/list", catalogue::dialList);
        routes.put("public/sportbin/list", catalogue::sportBinList);
        routes.put("game/getGameTotal", catalogue::gameTotal);
        routes.put("game/getRankList", catalogue::gameCategories);
        routes.put("game/count", catalogue::gameCount);
        // what the app reports: kept in the received log, nothing to answer but success
        routes.put("common/feedback", r -> ok());
        routes.put("common/reportAdd", r -> ok());
        routes.put("data/add", r -> r.form().containsKey("logUrl") ? ok() : fail(1001, "logUrl is needed"));
        // storage and weather
        routes.put("file/getKey", storage::getKey);
        routes.put("weather/forecastV7", weather::forecast);
    }

    /** Starts on a free port with the data in stubs/server/data. */
    public static CloudServer start() {
        return start(Paths.get("stubs", "server", "data"));
    }

    /** Starts on a free port with the data in dataDir (catalogue.json, files/, H5/). */
    public static CloudServer start(Path dataDir) {
        return start(dataDir, 0);
    }

    public static CloudServer start(Path dataDir, int port) {
        try {
            return new CloudServer(dataDir, port);
        } catch (IOException e) {
            throw new IllegalStateException("cloud server did not start", e);
        }
    }

    /** "http://127.0.0.1:port", without a trailing slash. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last code mailed to this address (sign-up, verification or password reset), or null. */
    public String lastCode(String email) {
        synchronized (lock) {
            return accounts.lastCode(email);
        }
    }

    /** The account's profile as user/get returns it (LoginData), or null when there is no such account. */
    public JsonObject account(String account) {
        synchronized (lock) {
            Accounts.Account a = accounts.find(account);
            return a == null ? null : accounts.loginData(a);
        }
    }

    /** Every API request received so far, oldest first. */
    public List<Req> received() {
        synchronized (lock) {
            return new ArrayList<>(received);
        }
    }

    /** The API requests received on one route, e.g. "user/set". */
    public List<Req> received(String route) {
        List<Req> list = new ArrayList<>();
        for (Req r : received()) {
            if (r.route.equals(route)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The bytes uploaded to bucket/path, or null. */
    public byte[] uploaded(String bucket, String path) {
        synchronized (lock) {
            return storage.object(bucket, path);
        }
    }

    /** Moves the server's clock forward, e.g. past the end of a PK. */
    public void advance(long millis) {
        synchronized (lock) {
            clockOffset += millis;
        }
    }

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Absolute URL of a catalogue file under data/files/. */
    String fileUrl(String rel) {
        return getBaseUrl() + "/files/" + rel;
    }

    // ---- HTTP ----

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/files/")) {
                Storage.serveFile(ex, dataDir.resolve("files"), path.substring(7));
            } else if (path.startsWith("/H5/")) {
                Storage.serveFile(ex, dataDir.resolve("H5"), path.substring(4));
            } else if (path.startsWith("/cos/")) {
                storage.cos(ex, path.substring(5), body);
            } else {
                String route = findRoute(path.substring(1));
                if (route == null) {
                    sendJson(ex, 404, fail(404, "no such path: " + path));
                    return;
                }
                Req r = new Req(ex.getRequestMethod(), route, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body);
                JsonObject reply;
                synchronized (lock) {
                    received.add(r);
                    reply = routes.get(route).handle(r);
                }
                sendJson(ex, 200, reply);
            }
        } catch (Exception e) {
            sendJson(ex, 500, fail(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private String findRoute(String path) {
        if (routes.containsKey(path)) {
            return path;
        }
        for (String prefix : new String[] {"api/", "utils/", "weather/"}) {
            if (path.startsWith(prefix) && routes.containsKey(path.substring(prefix.length()))) {
                return path.substring(prefix.length());
            }
        }
        return null;
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject reply) throws IOException {
        send(ex, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ---- replies ----

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", "success");
        return o;
    }

    /** Success with data sent as it is (for models whose data field is an object, a list or a boolean). */
    static JsonObject ok(JsonElement data) {
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    /** Success with data sent as JSON text in a string (for models whose data field is a String). */
    static JsonObject okText(JsonElement data) {
        JsonObject o = ok();
        o.addProperty("data", data.toString());
        return o;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", String.valueOf(code));
        o.addProperty("msg", msg);
        return o;
    }

    /** Runs the server until the process ends: java server.CloudServer [port] [dataDir]. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs", "server", "data");
        CloudServer server = start(data, port);
        System.out.println("cloud server at " + server.getBaseUrl());
        Thread.currentThread().join();
    }
}
