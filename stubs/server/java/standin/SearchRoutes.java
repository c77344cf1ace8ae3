// Stand-in for Boast's backend: search over what the server holds, and the user's streams (channels).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** search.json, search/{users,statuses,channels,groups}.json and channels CRUD with a stream's statuses. */
final class SearchRoutes {

    private SearchRoutes() {
    }

    static void register(ApiServer server) {
        server.route("GET", "search.json", true, call -> {
            String q = call.param("q");
            List<ApiServer.User> users = users(server, call, q);
            List<ApiServer.Status> statuses = statuses(server, call, q);
            List<ApiServer.Channel> channels = channels(server, call, q);
            List<ApiServer.Group> groups = groups(server, q);
            JSONObject found = server.statusPage(statuses, call);
            return ApiServer.ok(new JSONObject()
                    .put("search_users", usersJson(server, call, users).put("meta", meta(users.size())))
                    .put("search_statuses", found.put("meta", meta(statuses.size())))
                    .put("search_channels", channelsJson(server, call, channels).put("meta", meta(channels.size())))
                    .put("search_groups", groupsJson(server, call, groups).put("meta", meta(groups.size()))));
        });
        server.route("GET", "search/users.json", true,
                call -> ApiServer.ok(usersJson(server, call, users(server, call, call.param("q")))));
        server.route("GET", "search/statuses.json", true, call -> {
            JSONArray items = new JSONArray();
            JSONArray authors = new JSONArray();
            List<Long> seen = new ArrayList<>();
            for (ApiServer.Status status : page(statuses(server, call, call.param("q")), call)) {
                items.put(server.statusJson(status, call.me));
                if (!seen.contains(status.userId) && server.users.containsKey(status.userId)) {
                    seen.add(status.userId);
                    authors.put(server.userJson(server.users.get(status.userId), call.me));
                }
            }
            return ApiServer.ok(new JSONObject().put("statuses", items).put("users", authors));
        });
        server.route("GET", "search/channels.json", true,
                call -> ApiServer.ok(channelsJson(server, call, channels(server, call, call.param("q")))));
        server.route("GET", "search/groups.json", true,
                call -> ApiServer.ok(groupsJson(server, call, groups(server, call.param("q")))));

        // the user's streams
        server.route("GET", "channels.json", true,
                call -> ApiServer.ok(channelsJson(server, call, channels(server, call, null))));
        server.route("POST", "channels.json", true, call -> {
            if (isBlank(call.param("channel[name]"))) {
                return ApiServer.error(422, "A stream needs a name");
            }
            ApiServer.Channel channel = new ApiServer.Channel();
            channel.id = server.newId();
            channel.ownerId = call.me.id;
            server.channels.put(channel.id, channel);
            return ApiServer.ok(new JSONObject().put("channel", channelJson(server, fill(server, channel, call))));
        });
        server.route("PUT", "channels/{id}.json", true, call -> {
            ApiServer.Channel channel = server.channels.get(call.ids[0]);
            if (channel == null || channel.ownerId != call.me.id) {
                return ApiServer.error(404, "Stream not found");
            }
            return ApiServer.ok(new JSONObject().put("channel", channelJson(server, fill(server, channel, call))));
        });
        server.route("GET", "channels/{id}.json", true, call -> {
            ApiServer.Channel channel = server.channels.get(call.ids[0]);
            if (channel == null || channel.ownerId != call.me.id) {
                return ApiServer.error(404, "Stream not found");
            }
            JSONArray members = new JSONArray();
            for (long id : channel.userIds) {
                if (server.users.containsKey(id)) {
                    members.put(server.userJson(server.users.get(id), call.me));
                }
            }
            return ApiServer.ok(new JSONObject().put("channel", channelJson(server, channel).put("users", members)));
        });
        server.route("DELETE", "channels/{id}.json", true, call -> {
            ApiServer.Channel channel = server.channels.get(call.ids[0]);
            if (channel == null || channel.ownerId != call.me.id) {
                return ApiServer.error(404, "Stream not found");
            }
            server.channels.remove(channel.id);
            return ApiServer.ok(new JSONObject().put("channel", new JSONObject().put("id", channel.id)));
        });
        server.route("GET", "channels/{id}/statuses.json", true, call -> {
            ApiServer.Channel channel = server.channels.get(call.ids[0]);
            if (channel == null || channel.ownerId != call.me.id) {
                return ApiServer.error(404, "Stream not found");
            }
            List<ApiServer.Status> list = new ArrayList<>();
            for (ApiServer.Status status : server.statuses.values()) {
                if (channel.userIds.contains(status.userId) && visible(status, call.me)) {
                    list.add(status);
                }
            }
            return ApiServer.ok(server.statusPage(list, call));
        });
    }

    /** Users whose name holds q; boastable=1 leaves out those who blacklisted me, followers=1 keeps my followers. */
    private static List<ApiServer.User> users(ApiServer server, ApiServer.Call call, String q) {
        List<ApiServer.User> found = new ArrayList<>();
        boolean filtered = call.has("boastable") || call.has("followers");
        for (ApiServer.User user : server.users.values()) {
            if (!matches(user.username, q) || user.deletedAt != null || filtered && user == call.me) {
                continue;
            }
            if ("1".equals(call.param("boastable")) && user.blacklist.contains(call.me.id)) {
                continue;
            }
            if ("1".equals(call.param("followers")) && !user.following.contains(call.me.id)) {
                continue;
            }
            found.add(user);
        }
        return found;
    }

    /** Public boasts (no brags) whose description holds q, newest first. */
    private static List<ApiServer.Status> statuses(ApiServer server, ApiServer.Call call, String q) {
        List<ApiServer.Status> found = new ArrayList<>();
        for (ApiServer.Status status : server.statuses.values()) {
            if (status.parentId == null && !status.isPrivate && matches(status.description, q)) {
                found.add(status);
            }
        }
        found.sort((a, b) -> Long.compare(b.orderId, a.orderId));
        return found;
    }

    /** My own streams whose name holds q, in their order. */
    private static List<ApiServer.Channel> channels(ApiServer server, ApiServer.Call call, String q) {
        List<ApiServer.Channel> found = new ArrayList<>();
        for (ApiServer.Channel channel : server.channels.values()) {
            if (channel.ownerId == call.me.id && matches(channel.name, q)) {
                found.add(channel);
            }
        }
        found.sort((a, b) -> Integer.compare(a.order, b.order));
        return found;
    }

    private static List<ApiServer.Group> groups(ApiServer server, String q) {
        List<ApiServer.Group> found = new ArrayList<>();
        for (ApiServer.Group group : server.groups.values()) {
            if (matches(group.name, q)) {
                found.add(group);
            }
        }
        return found;
    }

    private static boolean visible(ApiServer.Status status, ApiServer.User me) {
        return status.parentId == null && (!status.isPrivate || status.userId == me.id || status.recipients.contains(me.id));
    }

    private static boolean matches(String text, String q) {
        return isBlank(q) || text != null && text.toLowerCase().contains(q.trim().toLowerCase());
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The page of {@code list} asked by page (1-based) and per_page (20). */
    private static <T> List<T> page(List<T> list, ApiServer.Call call) {
        int page = call.param("page") == null ? 1 : Integer.parseInt(call.param("page"));
        int perPage = call.param("per_page") == null ? 20 : Integer.parseInt(call.param("per_page"));
        int from = Math.min(list.size(), (page - 1) * perPage);
        return list.subList(from, Math.min(list.size(), from + perPage));
    }

    private static JSONObject meta(int count) throws JSONException {
        return new JSONObject().put("count", count);
    }

    private static JSONObject usersJson(ApiServer server, ApiServer.Call call, List<ApiServer.User> users)
            throws JSONException {
        JSONArray items = new JSONArray();
        for (ApiServer.User user : page(users, call)) {
            items.put(server.userJson(user, call.me));
        }
        return new JSONObject().put("users", items);
    }

    private static JSONObject groupsJson(ApiServer server, ApiServer.Call call, List<ApiServer.Group> groups)
            throws JSONException {
        JSONArray items = new JSONArray();
        for (ApiServer.Group group : page(groups, call)) {
            items.put(server.groupJson(group, call.me));
        }
        return new JSONObject().put("groups", items);
    }

    private static JSONObject channelsJson(ApiServer server, ApiServer.Call call, List<ApiServer.Channel> channels)
            throws JSONException {
        JSONArray items = new JSONArray();
        for (ApiServer.Channel channel : page(channels, call)) {
            items.put(channelJson(server, channel));
        }
        return new JSONObject().put("channels", items);
    }

    private static JSONObject channelJson(ApiServer server, ApiServer.Channel channel) throws JSONException {
        return new JSONObject().put("id", channel.id).put("name", channel.name).put("order", channel.order)
                .put("image", channel.image == null ? JSONObject.NULL : channel.image);
    }

    /** Applies channel[name], channel[order], channel[image] and channel[user_ids][] of the call. */
    private static ApiServer.Channel fill(ApiServer server, ApiServer.Channel channel, ApiServer.Call call) {
        if (!isBlank(call.param("channel[name]"))) {
            channel.name = call.param("channel[name]").trim();
        }
        if (call.param("channel[order]") != null) {
            channel.order = Integer.parseInt(call.param("channel[order]"));
        }
        channel.image = server.store(call, "channel[image]", channel.image);
        channel.userIds.clear();
        for (String id : call.all("channel[user_ids][]")) {
            if (server.users.containsKey(Long.parseLong(id)) && !channel.userIds.contains(Long.parseLong(id))) {
                channel.userIds.add(Long.parseLong(id));
            }
        }
        return channel;
    }
}
