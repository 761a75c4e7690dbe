// Replacement for the apps' servers, over https and wss: profile API (port 8081), chat HTTP API, WebSocket
// /chatsocket and the photo host (port 443), all in one process with in-memory state; run by hand with main().
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;

public final class StubServer {
    private static final String HOST = System.getProperty("stub.host", "127.0.0.1");
    private static final int PAGE = 20;
    private static final char[] KEY_PASSWORD = "stubpass".toCharArray();
    private static final Gson GSON = new Gson();
    private static final Object LOCK = new Object();

    private static final class ChatUser {
        String name, password, email, shuffle, token;
        final Map<String, String> gcmIds = new HashMap<>();
    }

    private static final class Profile {
        final Map<String, String> fields = new LinkedHashMap<>();
        final Set<String> favorites = new LinkedHashSet<>();
        final List<Map<String, String>> notifications = new ArrayList<>();
        byte[] photo;
    }

    /** One namespace of the profile API: its profiles in creation order and its tokens. */
    private static final class Space {
        final Map<String, Profile> profiles = new LinkedHashMap<>();
        final Map<String, String> tokenToUser = new HashMap<>();
        final Map<String, String> userToToken = new HashMap<>();
        final List<Map<String, String>> feedback = new ArrayList<>();
    }

    private static final Map<String, ChatUser> users = new HashMap<>();
    private static final Map<String, ChatUser> usersByToken = new HashMap<>();
    private static final Map<String, Space> spaces = new HashMap<>();
    private static final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private static final List<ChatSocket> sockets = new ArrayList<>();
    private static final Map<String, List<String>> pendingFrames = new HashMap<>();
    private static final Map<String, String> lastSenderInRoom = new HashMap<>();
    private static List<Map<String, String>> places;
    private static boolean started;

    private StubServer() {}

    public static void main(String[] args) throws Exception {
        ensureStarted();
        System.out.println("Stub server on " + HOST + ": profile API https :8081, chat and photos https :443 (wss /chatsocket)");
        new CountDownLatch(1).await();
    }

    /** Starts the servers once per JVM; later calls do nothing. */
    public static synchronized void ensureStarted() {
        if (started) return;
        try {
            places = readPlaces();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = StubServer.class.getResourceAsStream("/stub-keystore.p12")) {
                keyStore.load(in, KEY_PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, KEY_PASSWORD);
            NanoHTTPD profiles = new ProfileServer();
            profiles.makeSecure(NanoHTTPD.makeSSLSocketFactory(keyStore, kmf), null);
            profiles.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            NanoHTTPD chat = new ChatServer();
            chat.makeSecure(NanoHTTPD.makeSSLSocketFactory(keyStore, kmf), null);
            chat.start(0, true);
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
        started = true;
    }

    // ---------------------------------------------------------------- accessors for tests

    public static List<Map<String, String>> requests(String call) {
        synchronized (LOCK) {
            List<Map<String, String>> copy = new ArrayList<>();
            for (Map<String, String> r : requests.getOrDefault(call, Collections.emptyList())) copy.add(new LinkedHashMap<>(r));
            return copy;
        }
    }

    public static Map<String, String> profile(String namespace, String username) {
        synchronized (LOCK) {
            Profile p = findProfile(namespace, username);
            return p == null ? null : new LinkedHashMap<>(p.fields);
        }
    }

    public static byte[] photo(String namespace, String username) {
        synchronized (LOCK) {
            Profile p = findProfile(namespace, username);
            return p == null || p.photo == null ? null : p.photo.clone();
        }
    }

    public static Set<String> favorites(String namespace, String username) {
        synchronized (LOCK) {
            Profile p = findProfile(namespace, username);
            return p == null ? Collections.emptySet() : new LinkedHashSet<>(p.favorites);
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static Map<String, String> readParams(NanoHTTPD.IHTTPSession session, Map<String, String> files) {
        String type = session.getHeaders().getOrDefault("content-type", "");
        if (type.startsWith("multipart/form-data")) return readMultipart(session, type, files);
        try {
            session.parseBody(files);
        } catch (IOException | NanoHTTPD.ResponseException e) {
            // leave the parameters as far as they were read
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
            if (!e.getValue().isEmpty()) params.put(e.getKey(), e.getValue().get(0));
        }
        return params;
    }

    /**
     * Reads a multipart body itself: NanoHTTPD turns a file part sent without a Content-Type (as Ion sends
     * it) into a text parameter, losing its bytes. A part with a filename goes to a temp file in files.
     */
    private static Map<String, String> readMultipart(NanoHTTPD.IHTTPSession session, String type, Map<String, String> files) {
        Map<String, String> params = new LinkedHashMap<>();
        try {
            byte[] body = new byte[Integer.parseInt(session.getHeaders().getOrDefault("content-length", "0"))];
            new DataInputStream(session.getInputStream()).readFully(body);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : text.split(Pattern.quote(boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) continue;
                String head = part.substring(0, end);
                String data = part.substring(end + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                if (head.contains("filename=")) {
                    Path tmp = Files.createTempFile("upload", ".bin");
                    Files.write(tmp, data.getBytes(StandardCharsets.ISO_8859_1));
                    files.put(name.group(1), tmp.toString());
                } else {
                    params.put(name.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } catch (IOException | RuntimeException e) {
            // leave the parameters as far as they were read
        }
        return params;
    }

    private static NanoHTTPD.Response json(Object body) {
        return noCache(NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8", GSON.toJson(body)));
    }

    private static NanoHTTPD.Response notFound() {
        return noCache(NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found"));
    }

    private static NanoHTTPD.Response noCache(NanoHTTPD.Response r) {
        r.addHeader("Cache-Control", "no-cache");
        return r;
    }

    private static Map<String, Object> error(String message) {
        return Collections.singletonMap("error", message);
    }

    private static Map<String, Object> success(boolean ok) {
        return Collections.singletonMap("success", ok);
    }

    private static void record(String call, Map<String, String> params) {
        requests.computeIfAbsent(call, k -> new ArrayList<>()).add(new LinkedHashMap<>(params));
    }

    /** Serves /apps/<namespace>/images/profile[_50]/<username>.jpg, or null if the path is not a photo path. */
    private static NanoHTTPD.Response servePhoto(String uri) {
        String[] parts = uri.split("/");   // "", apps, ns, images, profile, name.jpg
        if (parts.length != 6 || !parts[1].equals("apps") || !parts[3].equals("images")
                || !(parts[4].equals("profile") || parts[4].equals("profile_50")) || !parts[5].endsWith(".jpg")) {
            return null;
        }
        byte[] bytes = photo(parts[2], parts[5].substring(0, parts[5].length() - 4));
        if (bytes == null) return notFound();
        return noCache(NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "image/jpeg", new ByteArrayInputStream(bytes), bytes.length));
    }

    // ---------------------------------------------------------------- profile API (port 8081)

    private static final class ProfileServer extends NanoHTTPD {
        ProfileServer() {
            super(HOST, 8081);
        }

        @Override
        public Response serve(IHTTPSession session) {
            Map<String, String> files = new HashMap<>();
            Map<String, String> params = readParams(session, files);
            String uri = session.getUri();
            Response photo = servePhoto(uri);
            if (photo != null) return photo;
            String[] parts = uri.split("/");   // "", api, 1, namespace, call[, arg]
            if (parts.length < 5 || !parts[1].equals("api") || !parts[2].equals("1")) return notFound();
            String ns = parts[3], call = parts[4];
            if (parts.length > 5) params.putIfAbsent("username", parts[5]);
            byte[] upload = null;
            if (files.containsKey("photo")) {
                try {
                    upload = Files.readAllBytes(Paths.get(files.get("photo")));
                } catch (IOException e) {
                    return json(error("photo_unreadable"));
                }
            }
            String host = session.getHeaders().getOrDefault("host", HOST + ":8081");
            synchronized (LOCK) {
                params.put("namespace", ns);
                record(call, params);
                Object reply = profileCall(ns, call, params, upload, host);
                return reply == null ? notFound() : json(reply);
            }
        }
    }

    private static Object profileCall(String ns, String call, Map<String, String> p, byte[] upload, String host) {
        Space space = spaces.computeIfAbsent(ns, k -> new Space());
        switch (call) {
            case "melon_signin": {
                ChatUser user = usersByToken.get(p.get("melon_token"));
                if (user == null) return error("invalid_melon_token");
                if (!space.profiles.containsKey(user.name)) {
                    Profile profile = new Profile();
                    profile.fields.put("username", user.name);
                    space.profiles.put(user.name, profile);
                    String token = UUID.randomUUID().toString();
                    space.tokenToUser.put(token, user.name);
                    space.userToToken.put(user.name, token);
                }
                return Collections.singletonMap("token", space.userToToken.get(user.name));
            }
            case "get_places":
                return places;
            case "get_profile_info": {
                Profile profile = space.profiles.get(p.get("username"));
                return profile == null ? error("user_not_found") : profileJson(ns, profile, host);
            }
            case "search_profiles": {
                List<Object> found = new ArrayList<>();
                for (Profile profile : newestFirst(space)) {
                    if (matches(profile.fields, p)) found.add(profileJson(ns, profile, host));
                }
                return page(found, p);
            }
            case "latest_profiles": {
                List<Object> all = new ArrayList<>();
                for (Profile profile : newestFirst(space)) all.add(profileJson(ns, profile, host));
                return page(all, p);
            }
            case "search_profile_with_username": {
                String part = p.getOrDefault("username", "").toLowerCase(Locale.ROOT);
                List<Object> found = new ArrayList<>();
                for (Profile profile : newestFirst(space)) {
                    if (profile.fields.get("username").toLowerCase(Locale.ROOT).contains(part)) found.add(profileJson(ns, profile, host));
                }
                return found;
            }
            default:
                break;
        }
        // every other call needs a signed-in user
        String me = space.tokenToUser.get(p.get("token"));
        if (me == null) return error("invalid_token");
        Profile mine = space.profiles.get(me);
        Profile other = space.profiles.get(p.get("favorited_username"));
        switch (call) {
            case "profile_update":
                for (String key : new String[] {"bio", "gender", "birth_date", "place", "looking_for_male", "looking_for_female",
                        "looking_for_age_start", "looking_for_age_end", "gcm_reg_id"}) {
                    if (p.containsKey(key)) mine.fields.put(key, p.get(key));
                }
                return success(true);
            case "profile_photo_update":
                if (upload == null || upload.length == 0) return error("no_photo");
                mine.photo = upload;
                return success(true);
            case "update_last_seen":
                mine.fields.put("last_seen", now());
                if (p.containsKey("gcm_reg_id")) mine.fields.put("gcm_reg_id", p.get("gcm_reg_id"));
                return success(true);
            case "favorite_add":
                if (other == null) return success(false);
                if (mine.favorites.add(p.get("favorited_username"))) {
                    Map<String, String> n = new LinkedHashMap<>();
                    n.put("text", me + " added you to favorites");
                    n.put("click_type", "profile");
                    n.put("click_value", me);
                    n.put("created_at", now());
                    other.notifications.add(n);
                }
                return success(true);
            case "favorite_delete":
                if (other == null) return success(false);
                mine.favorites.remove(p.get("favorited_username"));
                return success(true);
            case "is_favorited":
                return Collections.singletonMap("is_favorited", mine.favorites.contains(p.get("favorited_username")));
            case "favorite_list": {
                List<Object> list = new ArrayList<>();
                for (String name : mine.favorites) {
                    Profile fav = space.profiles.get(name);
                    if (fav != null) list.add(profileJson(ns, fav, host));
                }
                return list;
            }
            case "favorited_me_list": {
                List<Object> list = new ArrayList<>();
                for (Profile profile : newestFirst(space)) {
                    if (profile.favorites.contains(me)) list.add(profileJson(ns, profile, host));
                }
                return list;
            }
            case "notification_list": {
                List<Map<String, String>> list = new ArrayList<>(mine.notifications);
                Collections.reverse(list);
                return list;
            }
            case "feedback_add": {
                String text = p.get("text");
                if (text == null || text.trim().isEmpty()) return success(false);
                Map<String, String> f = new LinkedHashMap<>();
                f.put("username", me);
                f.put("text", text);
                space.feedback.add(f);
                return success(true);
            }
            default:
                return null;
        }
    }

    private static boolean matches(Map<String, String> f, Map<String, String> p) {
        for (String key : new String[] {"gender", "looking_for_male", "looking_for_female", "place"}) {
            if (given(p, key) && !p.get(key).equals(f.get(key))) return false;
        }
        String birth = f.get("birth_date");
        if (given(p, "birth_date_start") && (birth == null || birth.compareTo(p.get("birth_date_start")) < 0)) return false;
        if (given(p, "birth_date_end") && (birth == null || birth.compareTo(p.get("birth_date_end")) > 0)) return false;
        if (given(p, "looking_for_age")) {
            try {
                int age = Integer.parseInt(p.get("looking_for_age").trim());
                int start = Integer.parseInt(f.getOrDefault("looking_for_age_start", "").trim());
                int end = Integer.parseInt(f.getOrDefault("looking_for_age_end", "").trim());
                if (age < start || age > end) return false;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    private static boolean given(Map<String, String> p, String key) {
        return p.get(key) != null && !p.get(key).trim().isEmpty();
    }

    private static List<Object> page(List<Object> all, Map<String, String> p) {
        int offset = 0;
        try {
            offset = Math.max(0, Integer.parseInt(p.getOrDefault("offset", "0").trim()));
        } catch (NumberFormatException e) {
            // offset 0
        }
        if (offset >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + PAGE)));
    }

    private static List<Profile> newestFirst(Space space) {
        List<Profile> list = new ArrayList<>(space.profiles.values());
        Collections.reverse(list);
        return list;
    }

    private static Map<String, String> profileJson(String ns, Profile profile, String host) {
        Map<String, String> f = profile.fields;
        String name = f.get("username");
        Map<String, String> out = new LinkedHashMap<>();
        out.put("username", name);
        out.put("bio", f.getOrDefault("bio", ""));
        out.put("birth_date", f.getOrDefault("birth_date", ""));
        out.put("gender", f.getOrDefault("gender", ""));
        out.put("place", placeName(f.get("place")));
        out.put("photo", "https://" + host + "/apps/" + ns + "/images/profile/" + name + ".jpg");
        return out;
    }

    private static String placeName(String code) {
        if (code == null) return "";
        for (Map<String, String> place : places) {
            if (code.equals(place.get("Code"))) return place.get("Name");
        }
        return code;
    }

    private static Profile findProfile(String namespace, String username) {
        Space space = spaces.get(namespace);
        return space == null ? null : space.profiles.get(username);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static List<Map<String, String>> readPlaces() throws IOException {
        List<Map<String, String>> list = new ArrayList<>();
        try (InputStream in = StubServer.class.getResourceAsStream("/places.json")) {
            JsonObject root = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : root.getAsJsonArray("places")) {
                Map<String, String> place = new LinkedHashMap<>();
                place.put("Code", e.getAsJsonObject().get("Code").getAsString());
                place.put("Name", e.getAsJsonObject().get("Name").getAsString());
                list.add(place);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- chat HTTP API, WebSocket and photos (port 443)

    private static final class ChatServer extends NanoWSD {
        ChatServer() {
            super(HOST, 443);
        }

        @Override
        public Response serve(IHTTPSession session) {
            if (isWebsocketRequested(session) && !"/chatsocket".equals(session.getUri())) return notFound();
            return super.serve(session);
        }

        @Override
        protected WebSocket openWebSocket(IHTTPSession handshake) {
            return new ChatSocket(handshake);
        }

        @Override
        protected Response serveHttp(IHTTPSession session) {
            Map<String, String> params = readParams(session, new HashMap<>());
            Response photo = servePhoto(session.getUri());
            if (photo != null) return photo;
            String[] parts = session.getUri().split("/");   // "", api, 1, call
            if (parts.length != 4 || !parts[1].equals("api") || !parts[2].equals("1")) return notFound();
            synchronized (LOCK) {
                record(parts[3], params);
                Object reply = chatCall(parts[3], params);
                return reply == null ? notFound() : json(reply);
            }
        }
    }

    private static Object chatCall(String call, Map<String, String> p) {
        switch (call) {
            case "create_user": {
                String name = p.get("username");
                if (!given(p, "username") || !given(p, "password") || users.containsKey(name)) return error("username_not_available");
                ChatUser u = new ChatUser();
                u.name = name;
                u.password = p.get("password");
                u.email = p.get("email");
                u.shuffle = p.get("shuffle_available");
                u.token = UUID.randomUUID().toString();
                users.put(name, u);
                usersByToken.put(u.token, u);
                return Collections.singletonMap("token", u.token);
            }
            case "get_user_token": {
                ChatUser u = users.get(p.get("username"));
                if (u == null || !u.password.equals(p.get("password"))) return error("wrong_username_or_password");
                return Collections.singletonMap("token", u.token);
            }
            case "update_gcm_id_with_namespace": {
                ChatUser u = usersByToken.get(p.get("token"));
                if (u == null) return error("invalid_token");
                u.gcmIds.put(p.getOrDefault("namespace", ""), p.getOrDefault("gcm_reg_id", ""));
                return success(true);
            }
            default:
                return null;
        }
    }

    private static final class ChatSocket extends NanoWSD.WebSocket {
        String user;
        String room;

        ChatSocket(NanoHTTPD.IHTTPSession handshake) {
            super(handshake);
        }

        @Override
        protected void onOpen() {
            synchronized (LOCK) {
                sockets.add(this);
            }
        }

        @Override
        protected void onClose(NanoWSD.WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            synchronized (LOCK) {
                sockets.remove(this);
                if (room != null) {
                    String left = room;
                    room = null;
                    sendCount(left);
                }
            }
        }

        @Override
        protected void onMessage(NanoWSD.WebSocketFrame frame) {
            String text = frame.getTextPayload();
            int bar = text == null ? -1 : text.indexOf('|');
            if (bar < 0) return;
            String type = text.substring(0, bar), payload = text.substring(bar + 1);
            synchronized (LOCK) {
                switch (type) {
                    case "melon_auth": {
                        ChatUser u = usersByToken.get(payload);
                        if (u == null) return;
                        user = u.name;
                        record("melon_auth", Collections.singletonMap("username", u.name));
                        deliver(this, "melon_auth_username|" + u.name);
                        List<String> pending = pendingFrames.remove(u.name);
                        if (pending != null) for (String f : pending) deliver(this, f);
                        break;
                    }
                    case "join": {
                        String old = room;
                        room = payload;
                        if (old != null && !old.equals(payload)) sendCount(old);
                        sendCount(payload);
                        break;
                    }
                    case "send_message": {
                        if (room == null || user == null) return;
                        if (user.equals(lastSenderInRoom.get(room))) {
                            deliver(this, "send_message|error_flood_control");
                            return;
                        }
                        lastSenderInRoom.put(room, user);
                        Map<String, String> m = new LinkedHashMap<>();
                        m.put("username", user);
                        m.put("text", payload);
                        String out = "m|" + GSON.toJson(m);
                        for (ChatSocket s : new ArrayList<>(sockets)) if (room.equals(s.room)) deliver(s, out);
                        break;
                    }
                    case "private_message": {
                        if (user == null) return;
                        String to, body;
                        try {
                            JsonObject o = new JsonParser().parse(payload).getAsJsonObject();
                            to = o.get("to").getAsString();
                            body = o.get("text").getAsString();
                        } catch (RuntimeException e) {
                            return;
                        }
                        Map<String, String> pm = new LinkedHashMap<>();
                        pm.put("from", user);
                        pm.put("text", body);
                        String out = "pm|" + GSON.toJson(pm);
                        boolean delivered = false;
                        for (ChatSocket s : new ArrayList<>(sockets)) {
                            if (to.equals(s.user)) {
                                deliver(s, out);
                                delivered = true;
                            }
                        }
                        if (!delivered) pendingFrames.computeIfAbsent(to, k -> new ArrayList<>()).add(out);
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        @Override
        protected void onPong(NanoWSD.WebSocketFrame pong) {}

        @Override
        protected void onException(IOException exception) {}
    }

    /** Sends count|<n> to everyone in the room (call holding LOCK). */
    private static void sendCount(String room) {
        List<ChatSocket> members = new ArrayList<>();
        for (ChatSocket s : sockets) if (room.equals(s.room)) members.add(s);
        for (ChatSocket s : members) deliver(s, "count|" + members.size());
    }

    private static void deliver(ChatSocket socket, String frame) {
        try {
            socket.send(frame);
        } catch (IOException e) {
            // the socket is closing; onClose cleans up
        }
    }
}
