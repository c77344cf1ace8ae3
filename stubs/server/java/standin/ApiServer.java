// Stand-in for Boast's backend API, which can't be had: a small working server on the JDK's HTTP server that keeps
// everything in memory and answers each call from what earlier calls stored.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The API server: binds 127.0.0.1 on the given port (0 picks a free one).
 * Start it alone with {@code java standin.ApiServer [port]}; the port defaults to the property boast.port, else 8080.
 */
public class ApiServer {

    /** One stored account. */
    public static class User {
        public long id;
        public String username, email, password, token, saySomething, location, birthday;
        public String avatar, background, audioSignature;
        public Long deletedAt;
        public JSONObject preferences = new JSONObject();
        public String facebookToken, twitterToken;
        public final Set<Long> following = new LinkedHashSet<>();
        public final Set<Long> blacklist = new LinkedHashSet<>();
        public final Set<Long> reportedBy = new HashSet<>();
        public final Set<String> devices = new LinkedHashSet<>();
    }

    /** A boast, or a brag when parentId is set. */
    public static class Status {
        public long id, userId, createdAt, orderId;
        public Long parentId, groupId, echoerId;
        public String description, place, audio, image;
        public boolean isPrivate, allConnections;
        public final Set<Long> recipients = new LinkedHashSet<>();
        public final Set<Long> savedBy = new HashSet<>();
        public final Set<Long> reportedBy = new HashSet<>();
        public int echoCount;
    }

    /** A group; states maps each user id to none|invite|ask_invite|member|follower|owner|blocked. */
    public static class Group {
        public long id, ownerId;
        public String name, type = "public", image, background, streamingUrl, playlist;
        public boolean nonMemberCanBrag, publicBoast, memberCanEcho = true, followersCanBoast;
        public final Map<Long, String> states = new LinkedHashMap<>();
        public final Set<Long> reportedBy = new HashSet<>();
    }

    /** A stream (channel): a user's own list of boasters. */
    public static class Channel {
        public long id, ownerId;
        public String name, image;
        public int order;
        public final List<Long> userIds = new ArrayList<>();
    }

    /** A picture of a user's or a group's gallery. */
    public static class Picture {
        public long id, userId, createdAt;
        public Long groupId;
        public String image;
    }

    /** A notification for userId; data holds the users, statuses and groups it is about. */
    public static class Notification {
        public long id, userId, createdAt;
        public String type;
        public boolean read;
        public JSONObject data;
    }

    /** One uploaded file. */
    static class Media {
        byte[] data;
        String type;
    }

    /** What a handler gets: the caller, the path's numbers and the parameters. */
    public static class Call {
        public String method;
        public String path;
        public long[] ids;
        public User me;
        public Map<String, List<String>> params = new HashMap<>();
        public Map<String, Media> files = new HashMap<>();
        public String body = "";

        public String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public List<String> all(String name) {
            List<String> values = params.get(name);
            return values == null ? new ArrayList<>() : values;
        }

        public boolean has(String name) {
            return params.containsKey(name) || files.containsKey(name);
        }
    }

    /** A handler's answer. */
    public static class Answer {
        final int status;
        final String body;

        Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    interface Handler {
        Answer handle(Call call) throws JSONException;
    }

    static class Route {
        String method;
        Pattern pattern;
        boolean authenticated;
        Handler handler;
    }

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final Map<Long, Media> media = new HashMap<>();
    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<Long, Status> statuses = new LinkedHashMap<>();
    public final Map<Long, Group> groups = new LinkedHashMap<>();
    public final Map<Long, Channel> channels = new LinkedHashMap<>();
    public final Map<Long, Picture> pictures = new LinkedHashMap<>();
    public final Map<Long, Notification> notifications = new LinkedHashMap<>();
    private long nextId = 1;
    private volatile boolean maintenance;
    private volatile String updateUrl;
    private volatile boolean mustUpdate;

    public ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        addAccountRoutes();
        BoastRoutes.register(this);
        PostRoutes.register(this);
        PeopleRoutes.register(this);
        SearchRoutes.register(this);
        SocialRoutes.register(this);
        GroupRoutes.register(this);
        NotificationRoutes.register(this);
        SettingsRoutes.register(this);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("boast.port", 8080));
        System.out.println("Boast stand-in API at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** While set, every call but media answers 503 as a server under maintenance would. */
    public void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    /**
     * While a download URL is set, every call but media tells, with the header X-App-Update-Url, that this version
     * should be updated, or must be: then it answers 426 and does nothing else.
     */
    public void setUpdate(String downloadUrl, boolean must) {
        this.updateUrl = downloadUrl;
        this.mustUpdate = must;
    }

    synchronized long newId() {
        return nextId++;
    }

    void route(String method, String path, boolean authenticated, Handler handler) {
        Route route = new Route();
        route.method = method;
        route.pattern = Pattern.compile(path.replace(".", "\\.").replace("{id}", "(\\d+)"));
        route.authenticated = authenticated;
        route.handler = handler;
        routes.add(route);
    }

    static Answer ok(Object json) {
        return new Answer(200, json.toString());
    }

    static Answer error(int status, String message) throws JSONException {
        return new Answer(status, new JSONObject().put("error", new JSONObject().put("message", message)).toString());
    }

    // ---- accounts and session

    private void addAccountRoutes() {
        route("POST", "users.json", false, call -> {
            String email = call.param("user[email]");
            String username = call.param("user[username]");
            if (email == null || username == null || call.param("user[password]") == null) {
                return error(422, "Email, username and password are required");
            }
            if (findUser(email) != null || findUser(username) != null) {
                return error(422, "This email or username is already taken");
            }
            User user = newUser(username, email);
            user.password = call.param("user[password]");
            user.location = join(call.param("user[city]"), call.param("user[country]"));
            user.avatar = store(call, "user[avatar]", user.avatar);
            return ok(envelope(user, user));
        });
        route("GET", "users/check_username.json", false,
                call -> ok(new JSONObject().put("username_exist", findUser(call.param("username")) != null)));
        route("GET", "users/verify.json", true, call -> {
            call.me.deletedAt = null;
            return ok(envelope(call.me, call.me));
        });
        route("POST", "passwords.json", false, call -> findUser(call.param("email")) == null
                ? error(404, "No account for this email") : ok(new JSONObject()));
        route("GET", "server/status", false, call -> maintenance
                ? new Answer(503, "{}") : ok(new JSONObject().put("status", "ok")));
        route("GET", "users/{id}.json", true, call -> {
            User user = users.get(call.ids[0]);
            return user == null ? error(404, "User not found") : ok(envelope(user, call.me));
        });
        route("PUT", "users/{id}.json", true, call -> {
            User me = call.me;
            if (call.ids[0] != me.id) {
                return error(403, "Forbidden");
            }
            if (call.param("user[email]") != null) me.email = call.param("user[email]");
            if (call.param("user[password]") != null) me.password = call.param("user[password]");
            if (call.param("user[username]") != null) me.username = call.param("user[username]");
            if (call.has("user[say_something]")) me.saySomething = call.param("user[say_something]");
            if (call.has("user[location]")) me.location = call.param("user[location]");
            if (call.has("user[birthday]")) me.birthday = call.param("user[birthday]");
            me.avatar = store(call, "user[avatar]", me.avatar);
            me.background = store(call, "user[background]", me.background);
            me.audioSignature = store(call, "user[audio_signature]", me.audioSignature);
            return ok(envelope(me, me));
        });
        route("DELETE", "users/{id}.json", true, call -> {
            if (call.ids[0] != call.me.id) {
                return error(403, "Forbidden");
            }
            call.me.deletedAt = System.currentTimeMillis() / 1000;
            return ok(envelope(call.me, call.me));
        });
        route("POST", "devices.json", true, call -> ok(new JSONObject().put("registered", call.me.devices.add(call.param("device_id")))));
        route("DELETE", "devices/[^/]+.json", false, call -> {
            boolean removed = false;
            for (User user : users.values()) {
                removed |= user.devices.remove(call.path.substring(8, call.path.length() - 5));
            }
            return ok(new JSONObject().put("removed", removed));
        });
    }

    public synchronized User newUser(String username, String email) {
        User user = new User();
        user.id = newId();
        user.username = username;
        user.email = email;
        users.put(user.id, user);
        return user;
    }

    synchronized User findUser(String emailOrName) {
        if (emailOrName == null) {
            return null;
        }
        for (User user : users.values()) {
            if (emailOrName.equalsIgnoreCase(user.email) || emailOrName.equalsIgnoreCase(user.username)) {
                return user;
            }
        }
        return null;
    }

    synchronized User byToken(String token) {
        for (User user : users.values()) {
            if (token != null && token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    List<User> followersOf(long userId) {
        List<User> followers = new ArrayList<>();
        for (User user : users.values()) {
            if (user.following.contains(userId)) {
                followers.add(user);
            }
        }
        return followers;
    }

    List<Group> groupsOf(long userId) {
        List<Group> member = new ArrayList<>();
        for (Group group : groups.values()) {
            String state = group.states.get(userId);
            if ("member".equals(state) || "owner".equals(state) || "follower".equals(state)) {
                member.add(group);
            }
        }
        return member;
    }

    /** The user JSON object as seen by {@code viewer}. */
    JSONObject userJson(User user, User viewer) throws JSONException {
        JSONObject json = new JSONObject().put("id", user.id).put("username", user.username)
                .put("say_something", user.saySomething == null ? "" : user.saySomething)
                .put("location", user.location == null ? "" : user.location)
                .put("avatar", user.avatar == null ? JSONObject.NULL : user.avatar)
                .put("background", user.background == null ? JSONObject.NULL : user.background)
                .put("audio_signature", user.audioSignature == null ? JSONObject.NULL : user.audioSignature)
                .put("deleted_at", user.deletedAt == null ? JSONObject.NULL : user.deletedAt)
                .put("following_count", user.following.size()).put("followers_count", followersOf(user.id).size())
                .put("groups_count", groupsOf(user.id).size())
                .put("following", viewer != null && viewer.following.contains(user.id))
                .put("blocked", viewer != null && viewer.blacklist.contains(user.id))
                .put("facebook_link", user.facebookToken != null);
        if (viewer != null) {
            json.put("given_permissions", new JSONObject().put("can_bhost", allows(user, viewer, "user_bhost_my_stream"))
                    .put("can_brag", allows(user, viewer, "user_brags")).put("can_echo", allows(user, viewer, "user_echoes")));
        }
        if (user.birthday != null) {
            json.put("birthday", user.birthday);
        }
        if (viewer == user) {
            json.put("email", user.email);
        }
        return json;
    }

    /** Whether {@code user} lets {@code viewer} do what preference {@code name} governs: unless turned off, or the viewer blocked. */
    static boolean allows(User user, User viewer, String name) {
        return user.preferences.optBoolean(name, true) && !user.blacklist.contains(viewer.id);
    }

    JSONObject envelope(User user, User viewer) throws JSONException {
        JSONObject json = new JSONObject().put("user", userJson(user, viewer));
        if (user == viewer) {
            json.put("preferences", user.preferences);
        }
        return json;
    }

    /** Stores the uploaded file {@code name} and returns its URL; an empty value clears it. */
    String store(Call call, String name, String current) {
        Media file = call.files.get(name);
        if (file != null) {
            long id = newId();
            synchronized (media) {
                media.put(id, file);
            }
            return baseUrl() + "media/" + id + "/original";
        }
        if (call.params.containsKey(name)) {
            String value = call.param(name);
            return value == null || value.isEmpty() || "null".equals(value) ? null : current;
        }
        return current;
    }

    private static String join(String a, String b) {
        if (a == null) return b;
        return b == null ? a : a + ", " + b;
    }

    // ---- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            answer = dispatch(exchange);
        } catch (Exception e) {
            answer = new Answer(500, "{\"error\":\"" + e + "\"}");
        }
        byte[] bytes = answer.body == null ? new byte[0] : answer.body.getBytes(StandardCharsets.UTF_8);
        if (answer.body != null && answer.body.startsWith("\0media:")) {
            Media file = media.get(Long.parseLong(answer.body.substring(7)));
            bytes = file.data;
            exchange.getResponseHeaders().set("Content-Type", file.type);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(answer.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Answer dispatch(HttpExchange exchange) throws IOException, JSONException {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "").replaceFirst("^v\\d/", "");
        call.path = path;
        Matcher mediaPath = Pattern.compile("media/(\\d+)(/.*)?").matcher(path);
        if (mediaPath.matches()) {
            return media.containsKey(Long.parseLong(mediaPath.group(1)))
                    ? new Answer(200, "\0media:" + mediaPath.group(1)) : new Answer(404, "");
        }
        if (maintenance) {
            return new Answer(503, "{}");
        }
        if (updateUrl != null) {
            exchange.getResponseHeaders().set("X-App-Update-Url", updateUrl);
            if (mustUpdate) {
                return error(426, "This version must be updated");
            }
        }
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        readBody(exchange, call);
        call.me = authenticate(exchange.getRequestHeaders().getFirst("Authorization"), call);
        boolean pathFound = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) {
                continue;
            }
            pathFound = true;
            if (!route.method.equals(call.method)) {
                continue;
            }
            if (route.authenticated && call.me == null) {
                return new Answer(401, new JSONObject().put("error", "Authentication failed").toString());
            }
            call.ids = new long[m.groupCount()];
            for (int i = 0; i < call.ids.length; i++) {
                call.ids[i] = Long.parseLong(m.group(i + 1));
            }
            Answer answer;
            synchronized (this) {
                answer = route.handler.handle(call);
            }
            addNotificationHeaders(exchange, call.me);
            return answer;
        }
        return new Answer(pathFound ? 405 : 404, "{\"error\":\"not found\"}");
    }

    /** The unread badge headers the app reads on every response. */
    void addNotificationHeaders(HttpExchange exchange, User me) {
        if (me != null) {
            exchange.getResponseHeaders().set("X-App-Data-Notifications-count", String.valueOf(unreadCount(me)));
            exchange.getResponseHeaders().set("X-App-Data-Notifications-last-id", String.valueOf(lastNotificationId(me)));
        }
    }

    int unreadCount(User me) {
        int count = 0;
        for (Notification notification : notifications.values()) {
            if (notification.userId == me.id && !notification.read) {
                count++;
            }
        }
        return count;
    }

    long lastNotificationId(User me) {
        long last = 0;
        for (Notification notification : notifications.values()) {
            if (notification.userId == me.id) {
                last = Math.max(last, notification.id);
            }
        }
        return last;
    }

    /** Adds a notification of {@code type} for {@code userId}. */
    public Notification notify(long userId, String type, JSONObject data) {
        Notification notification = new Notification();
        notification.id = newId();
        notification.userId = userId;
        notification.type = type;
        notification.createdAt = System.currentTimeMillis() / 1000;
        notification.data = data;
        notifications.put(notification.id, notification);
        return notification;
    }

    /** Stores a new status by {@code author}; order ids grow with each one. */
    public Status newStatus(User author, String description) {
        Status status = new Status();
        status.id = newId();
        status.orderId = status.id;
        status.userId = author.id;
        status.description = description;
        status.createdAt = System.currentTimeMillis() / 1000;
        statuses.put(status.id, status);
        return status;
    }

    JSONObject statusJson(Status status, User viewer) throws JSONException {
        int brags = 0;
        for (Status other : statuses.values()) {
            if (other.parentId != null && other.parentId == status.id) {
                brags++;
            }
        }
        JSONObject json = new JSONObject().put("id", status.id)
                .put("user_id", status.echoerId != null ? status.echoerId : status.userId)
                .put("description", status.description == null ? "" : status.description)
                .put("audio", status.audio == null ? JSONObject.NULL : status.audio)
                .put("image", status.image == null ? JSONObject.NULL : status.image)
                .put("place", status.place == null ? "" : status.place)
                .put("group_id", status.groupId == null ? JSONObject.NULL : status.groupId)
                .put("rebhost_count", status.echoCount).put("comments_count", brags)
                .put("created_at", status.createdAt).put("order_at", status.createdAt).put("order_id", status.orderId)
                .put("favorite", viewer != null && status.savedBy.contains(viewer.id))
                .put("private", status.isPrivate)
                .put("share_url", baseUrl() + "s/" + status.id);
        if (status.parentId != null) {
            json.put("comment_parent_id", status.parentId);
        }
        if (status.echoerId != null) {
            // an echo is the echoer's; echoed_id names the boaster who is echoed
            json.put("echoed_id", status.userId);
        }
        return json;
    }

    JSONObject groupJson(Group group, User viewer) throws JSONException {
        int members = 0;
        int followers = 0;
        for (String state : group.states.values()) {
            if ("member".equals(state) || "owner".equals(state)) members++;
            if ("follower".equals(state)) followers++;
        }
        String state = viewer == null ? "none" : group.states.getOrDefault(viewer.id, "none");
        return new JSONObject().put("id", group.id).put("name", group.name).put("owner_id", group.ownerId)
                .put("group_type", group.type)
                .put("image", group.image == null ? JSONObject.NULL : group.image)
                .put("background", group.background == null ? JSONObject.NULL : group.background)
                .put("member_can_echo_to_group", group.memberCanEcho).put("non_member_can_brag", group.nonMemberCanBrag)
                .put("followers_can_boast", group.followersCanBoast).put("public_boast", group.publicBoast)
                .put("members_count", members).put("followers_count", followers)
                .put("current_user_state", state)
                .put("streaming_url", group.streamingUrl == null ? JSONObject.NULL : group.streamingUrl);
    }

    /**
     * A StatusList page of {@code list}, newest first: per_page items with order_id below before_id,
     * with their authors and groups.
     */
    JSONObject statusPage(List<Status> list, Call call) throws JSONException {
        list.sort((a, b) -> Long.compare(b.orderId, a.orderId));
        return page(list, call);
    }

    /** {@link #statusPage} of {@code list} in its own order. */
    JSONObject page(List<Status> list, Call call) throws JSONException {
        long before = call.param("before_id") == null ? Long.MAX_VALUE : Long.parseLong(call.param("before_id"));
        int perPage = call.param("per_page") == null ? 10 : Integer.parseInt(call.param("per_page"));
        JSONArray items = new JSONArray();
        JSONArray authors = new JSONArray();
        JSONArray inGroups = new JSONArray();
        Set<Long> seen = new HashSet<>();
        for (Status status : list) {
            if (status.orderId >= before || items.length() >= perPage) {
                continue;
            }
            items.put(statusJson(status, call.me));
            if (seen.add(status.userId) && users.containsKey(status.userId)) {
                authors.put(userJson(users.get(status.userId), call.me));
            }
            if (status.echoerId != null && seen.add(status.echoerId) && users.containsKey(status.echoerId)) {
                authors.put(userJson(users.get(status.echoerId), call.me));
            }
            if (status.groupId != null && seen.add(-status.groupId) && groups.containsKey(status.groupId)) {
                inGroups.put(groupJson(groups.get(status.groupId), call.me));
            }
        }
        return new JSONObject().put("statuses", items).put("users", authors).put("groups", inGroups);
    }

    /** HTTP Basic email-or-username:password, or a social token as the Basic password or a Bearer token. */
    private User authenticate(String header, Call call) {
        if (header == null) {
            return byToken(call.param("auth_token"));
        }
        if (header.startsWith("Bearer ")) {
            return byToken(header.substring(7).trim());
        }
        if (!header.startsWith("Basic ")) {
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        String name = colon < 0 ? pair : pair.substring(0, colon);
        String secret = colon < 0 ? "" : pair.substring(colon + 1);
        User user = findUser(name);
        if (user != null && user.password != null && user.password.equals(secret)) {
            return user;
        }
        User social = byToken(secret);
        return social != null ? social : byToken(name);
    }

    private static void parseForm(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static void readBody(HttpExchange exchange, Call call) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0) {
            return;
        }
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), call);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), call.params);
        } else {
            call.body = new String(body, StandardCharsets.UTF_8);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (headers.contains("filename=")) {
                Media file = new Media();
                file.data = content.getBytes(StandardCharsets.ISO_8859_1);
                Matcher type = Pattern.compile("(?i)Content-Type: *(\\S+)").matcher(headers);
                file.type = type.find() ? type.group(1) : "application/octet-stream";
                call.files.put(name.group(1), file);
            } else {
                String value = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                call.params.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
