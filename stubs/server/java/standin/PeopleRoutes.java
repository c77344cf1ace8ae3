// Stand-in for Boast's backend API: users and their relationships, blacklists, suggestions, pictures
// and profile streams.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** Routes of relationships, the blacklist, suggestions, pictures and the profile stream. */
final class PeopleRoutes {

    private PeopleRoutes() {
    }

    static void register(ApiServer server) {
        server.route("POST", "relationships/{id}.json", true, call -> {
            ApiServer.User user = server.users.get(call.ids[0]);
            if (user == null) {
                return ApiServer.error(404, "User not found");
            }
            if (user == call.me) {
                return ApiServer.error(422, "You can't follow yourself");
            }
            if (user.blacklist.contains(call.me.id) || call.me.blacklist.contains(user.id)) {
                return ApiServer.error(403, "Blocked");
            }
            if (call.me.following.add(user.id)) {
                server.notify(user.id, "follow_you", new JSONObject().put("user", server.userJson(call.me, user)));
            }
            return ApiServer.ok(new JSONObject());
        });
        server.route("DELETE", "relationships/{id}.json", true, call -> {
            if (!server.users.containsKey(call.ids[0])) {
                return ApiServer.error(404, "User not found");
            }
            call.me.following.remove(call.ids[0]);
            return ApiServer.ok(new JSONObject());
        });
        server.route("GET", "relationships/{id}/followers.json", true, call -> {
            ApiServer.User user = server.users.get(call.ids[0]);
            return user == null ? ApiServer.error(404, "User not found")
                    : ApiServer.ok(userPage(server, server.followersOf(user.id), call));
        });
        server.route("GET", "relationships/{id}/following.json", true, call -> {
            ApiServer.User user = server.users.get(call.ids[0]);
            return user == null ? ApiServer.error(404, "User not found")
                    : ApiServer.ok(userPage(server, users(server, user.following), call));
        });
        server.route("POST", "relationships/share.json", true, call -> {
            ApiServer.User shared = server.users.get(Long.parseLong(call.param("shared_user")));
            if (shared == null || shared.blacklist.contains(call.me.id)) {
                return ApiServer.error(422, "Not allowed");
            }
            for (String id : call.all("array_users[]")) {
                ApiServer.User to = server.users.get(Long.parseLong(id));
                if (to != null) {
                    server.notify(to.id, "user_share", new JSONObject().put("user_sharing", server.userJson(call.me, to))
                            .put("user_shared", server.userJson(shared, to)));
                }
            }
            return ApiServer.ok(new JSONObject());
        });
        server.route("POST", "users/{id}/abuse.json", true, call -> {
            ApiServer.User user = server.users.get(call.ids[0]);
            if (user == null) {
                return ApiServer.error(404, "User not found");
            }
            user.reportedBy.add(call.me.id);
            return ApiServer.ok(new JSONObject());
        });
        server.route("POST", "users/blacklist.json", true, call -> {
            List<ApiServer.User> blocked = new ArrayList<>();
            for (String id : call.all("ids[]")) {
                ApiServer.User user = server.users.get(Long.parseLong(id));
                if (user != null && user != call.me) {
                    call.me.blacklist.add(user.id);
                    call.me.following.remove(user.id);
                    user.following.remove(call.me.id);
                    blocked.add(user);
                }
            }
            return ApiServer.ok(usersJson(server, blocked, call.me));
        });
        server.route("POST", "users/unblacklist.json", true, call -> {
            List<ApiServer.User> unblocked = new ArrayList<>();
            for (String id : call.all("ids[]")) {
                ApiServer.User user = server.users.get(Long.parseLong(id));
                if (user != null && call.me.blacklist.remove(user.id)) {
                    unblocked.add(user);
                }
            }
            return ApiServer.ok(usersJson(server, unblocked, call.me));
        });
        server.route("GET", "users/blacklist.json", true,
                call -> ApiServer.ok(userPage(server, users(server, call.me.blacklist), call)));
        server.route("GET", "users/suggested.json", true, call -> {
            List<ApiServer.User> suggested = new ArrayList<>();
            for (ApiServer.User user : server.users.values()) {
                if (user != call.me && !call.me.following.contains(user.id) && !call.me.blacklist.contains(user.id)
                        && !user.blacklist.contains(call.me.id) && user.deletedAt == null) {
                    suggested.add(user);
                }
            }
            // the newest boasters first
            Collections.reverse(suggested);
            return ApiServer.ok(userPage(server, suggested, call));
        });
        server.route("GET", "users/{id}/statuses.json", true, call -> {
            List<ApiServer.Status> list = new ArrayList<>();
            for (ApiServer.Status status : server.statuses.values()) {
                if (status.userId == call.ids[0] && status.parentId == null && (!status.isPrivate
                        || status.userId == call.me.id || status.recipients.contains(call.me.id))) {
                    list.add(status);
                }
            }
            return ApiServer.ok(server.statusPage(list, call));
        });
        server.route("POST", "pictures.json", true, call -> {
            if (!call.files.containsKey("picture[image]")) {
                return ApiServer.error(422, "An image is required");
            }
            ApiServer.Picture picture = new ApiServer.Picture();
            picture.id = server.newId();
            picture.userId = call.me.id;
            String group = call.param("picture[group_id]");
            picture.groupId = group == null || group.isEmpty() ? null : Long.valueOf(group);
            picture.image = server.store(call, "picture[image]", null);
            picture.createdAt = System.currentTimeMillis() / 1000;
            server.pictures.put(picture.id, picture);
            return ApiServer.ok(new JSONObject().put("picture", pictureJson(picture)));
        });
        server.route("DELETE", "pictures/{id}.json", true, call -> {
            ApiServer.Picture picture = server.pictures.get(call.ids[0]);
            if (picture == null) {
                return ApiServer.error(404, "Picture not found");
            }
            ApiServer.Group group = picture.groupId == null ? null : server.groups.get(picture.groupId);
            if (picture.userId != call.me.id && (group == null || group.ownerId != call.me.id)) {
                return ApiServer.error(403, "Forbidden");
            }
            server.pictures.remove(picture.id);
            return ApiServer.ok(new JSONObject());
        });
        server.route("GET", "users/{id}/pictures.json", true, call -> {
            List<ApiServer.Picture> list = new ArrayList<>();
            for (ApiServer.Picture picture : server.pictures.values()) {
                if (picture.userId == call.ids[0] && picture.groupId == null) {
                    list.add(picture);
                }
            }
            list.sort((a, b) -> Long.compare(b.id, a.id));
            JSONArray items = new JSONArray();
            for (ApiServer.Picture picture : page(list, call)) {
                items.put(pictureJson(picture));
            }
            return ApiServer.ok(new JSONObject().put("pictures", items));
        });
    }

    static JSONObject pictureJson(ApiServer.Picture picture) throws JSONException {
        return new JSONObject().put("id", picture.id).put("image", picture.image).put("created_at", picture.createdAt);
    }

    private static List<ApiServer.User> users(ApiServer server, Collection<Long> ids) {
        List<ApiServer.User> list = new ArrayList<>();
        for (Long id : ids) {
            if (server.users.containsKey(id)) {
                list.add(server.users.get(id));
            }
        }
        return list;
    }

    /** The page {@code page} (1-based) of {@code per_page} items, 20 by default. */
    private static <T> List<T> page(List<T> list, ApiServer.Call call) {
        int page = call.param("page") == null ? 1 : Integer.parseInt(call.param("page"));
        int perPage = call.param("per_page") == null ? 20 : Integer.parseInt(call.param("per_page"));
        int from = Math.min(list.size(), (page - 1) * perPage);
        return list.subList(from, Math.min(list.size(), from + perPage));
    }

    private static JSONObject userPage(ApiServer server, List<ApiServer.User> list, ApiServer.Call call)
            throws JSONException {
        return usersJson(server, page(list, call), call.me);
    }

    private static JSONObject usersJson(ApiServer server, List<ApiServer.User> list, ApiServer.User viewer)
            throws JSONException {
        JSONArray items = new JSONArray();
        for (ApiServer.User user : list) {
            items.put(server.userJson(user, viewer));
        }
        return new JSONObject().put("users", items);
    }
}
