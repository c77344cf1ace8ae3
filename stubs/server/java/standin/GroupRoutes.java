// Stand-in for Boast's backend API: the group routes (groups, memberships, the group stream, pictures and radio).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Groups, memberships, the group stream, galleries and the radio playlist a group stores. */
public final class GroupRoutes {
    private GroupRoutes() {
    }

    static void register(ApiServer server) {
        server.route("GET", "groups.json", true, call -> page(server, call, visible(server, call.me, false)));
        server.route("GET", "groups/suggested.json", true, call -> page(server, call, visible(server, call.me, true)));
        server.route("GET", "users/{id}/groups.json", true, call -> page(server, call, server.groupsOf(call.ids[0])));
        server.route("POST", "groups.json", true, call -> {
            String name = call.param("group[name]");
            if (name == null || name.trim().length() < 4) {
                return ApiServer.error(422, "The name is too short");
            }
            for (ApiServer.Group other : server.groups.values()) {
                if (other.name.equalsIgnoreCase(name.trim())) {
                    return ApiServer.error(422, "This name is already taken");
                }
            }
            String type = call.param("group[group_type]");
            ApiServer.Group group = newGroup(server, call.me, name.trim(), type == null ? "public" : type);
            return update(server, call, group);
        });
        server.route("GET", "groups/{id}.json", true, call -> withGroup(server, call, group -> groupAnswer(server, group, call)));
        server.route("PUT", "groups/{id}.json", true, call -> owned(server, call, group -> {
            if (call.param("group[name]") != null) group.name = call.param("group[name]").trim();
            return update(server, call, group);
        }));
        server.route("DELETE", "groups/{id}.json", true, call -> owned(server, call, group -> {
            server.groups.remove(group.id);
            return ApiServer.ok(new JSONObject());
        }));
        server.route("GET", "groups/{id}/statuses.json", true, call -> withGroup(server, call, group -> {
            List<ApiServer.Status> list = new ArrayList<>();
            for (ApiServer.Status status : server.statuses.values()) {
                if (status.groupId != null && status.groupId == group.id && status.parentId == null) {
                    list.add(status);
                }
            }
            return ApiServer.ok(server.statusPage(list, call));
        }));
        server.route("GET", "groups/{id}/radio.pls", false, call -> withGroup(server, call,
                group -> group.playlist == null ? ApiServer.error(404, "No radio") : new ApiServer.Answer(200, group.playlist)));
        server.route("POST", "groups/{id}/request_membership.json", true, call -> withGroup(server, call, group -> {
            String state = state(group, call.me.id);
            String next;
            if ("invite".equals(state)) {
                next = "member";
            } else if (!"none".equals(state)) {
                return ApiServer.error("blocked".equals(state) ? 403 : 422, "Not allowed");
            } else {
                next = "premium".equals(group.type) ? "follower" : "private".equals(group.type) ? "ask_invite" : "member";
            }
            group.states.put(call.me.id, next);
            if ("ask_invite".equals(next)) {
                notify(server, group.ownerId, "group_request_membership", group, call.me);
            } else if ("member".equals(next) && "invite".equals(state)) {
                notify(server, group.ownerId, "group_become_member", group, null);
            }
            return membership(group, call.me.id);
        }));
        server.route("DELETE", "groups/{id}/cancel_membership.json", true, call -> withGroup(server, call, group -> {
            String state = state(group, call.me.id);
            if ("owner".equals(state) || "blocked".equals(state)) {
                return ApiServer.error(403, "Not allowed");
            }
            group.states.remove(call.me.id);
            return ApiServer.ok(new JSONObject());
        }));
        server.route("POST", "groups/{id}/invite.json", true, call -> owned(server, call, group -> {
            long userId = userId(call);
            if (!server.users.containsKey(userId)) {
                return ApiServer.error(422, "Unknown user");
            }
            String state = state(group, userId);
            if ("ask_invite".equals(state)) {
                group.states.put(userId, "member");
                notify(server, userId, "group_accept_request", group, null);
            } else if ("none".equals(state) || "follower".equals(state)) {
                group.states.put(userId, "invite");
                notify(server, userId, "group_invite", group, null);
            } else {
                return ApiServer.error(422, "Already " + state);
            }
            return membership(group, userId);
        }));
        server.route("DELETE", "groups/{id}/cancel_invite.json", true, call -> owned(server, call, group -> {
            group.states.remove(userId(call));
            return ApiServer.ok(new JSONObject());
        }));
        server.route("POST", "groups/{id}/block.json", true, call -> owned(server, call, group -> {
            group.states.put(userId(call), "blocked");
            return membership(group, userId(call));
        }));
        server.route("DELETE", "groups/{id}/unblock.json", true, call -> owned(server, call, group -> {
            if (!"blocked".equals(state(group, userId(call)))) {
                return ApiServer.error(403, "Not blocked");
            }
            group.states.remove(userId(call));
            return ApiServer.ok(new JSONObject());
        }));
        server.route("GET", "groups/{id}/users.json", true, call -> withGroup(server, call, group -> {
            List<ApiServer.User> list = new ArrayList<>();
            String q = call.param("q");
            if ("true".equals(call.param("user_followers"))) {
                list.addAll(server.followersOf(call.me.id));
            } else {
                for (Long id : group.states.keySet()) {
                    if (id != call.me.id && !"none".equals(state(group, id))) list.add(server.users.get(id));
                }
            }
            if ("1".equals(call.param("search")) || q != null) {
                list.clear();
                for (ApiServer.User user : server.users.values()) {
                    if (user.id != call.me.id && (q == null || user.username.toLowerCase().contains(q.toLowerCase()))) {
                        list.add(user);
                    }
                }
            }
            return users(server, call, group, list);
        }));
        server.route("GET", "groups/{id}/members.json", true, call -> withGroup(server, call,
                group -> users(server, call, group, inState(server, group, "owner", "member"))));
        server.route("GET", "groups/{id}/followers.json", true, call -> withGroup(server, call,
                group -> users(server, call, group, inState(server, group, "follower"))));
        server.route("POST", "groups/{id}/share.json", true, call -> withGroup(server, call, group -> {
            for (String id : call.all("array_users[]")) {
                JSONObject data = new JSONObject().put("user_sharing", server.userJson(call.me, server.users.get(Long.parseLong(id))))
                        .put("group", server.groupJson(group, null));
                server.notify(Long.parseLong(id), "group_share", data);
            }
            return ApiServer.ok(new JSONObject());
        }));
        server.route("POST", "groups/{id}/report.json", true, call -> withGroup(server, call, group -> {
            group.reportedBy.add(call.me.id);
            return ApiServer.ok(new JSONObject());
        }));
        server.route("GET", "groups/{id}/pictures.json", true, call -> withGroup(server, call, group -> {
            JSONArray items = new JSONArray();
            for (ApiServer.Picture picture : server.pictures.values()) {
                if (picture.groupId != null && picture.groupId == group.id) {
                    items.put(new JSONObject().put("id", picture.id).put("image", picture.image)
                            .put("created_at", picture.createdAt));
                }
            }
            return ApiServer.ok(new JSONObject().put("pictures", items));
        }));
    }

    /** Stores a new group of {@code type} owned by {@code owner}. */
    public static ApiServer.Group newGroup(ApiServer server, ApiServer.User owner, String name, String type) {
        ApiServer.Group group = new ApiServer.Group();
        group.id = server.newId();
        group.ownerId = owner.id;
        group.name = name;
        group.type = type;
        group.states.put(owner.id, "owner");
        server.groups.put(group.id, group);
        return group;
    }

    interface GroupHandler {
        ApiServer.Answer handle(ApiServer.Group group) throws JSONException;
    }

    static ApiServer.Answer withGroup(ApiServer server, ApiServer.Call call, GroupHandler handler) throws JSONException {
        ApiServer.Group group = server.groups.get(call.ids[0]);
        return group == null ? ApiServer.error(404, "Group not found") : handler.handle(group);
    }

    static ApiServer.Answer owned(ApiServer server, ApiServer.Call call, GroupHandler handler) throws JSONException {
        return withGroup(server, call, group -> group.ownerId != call.me.id
                ? ApiServer.error(403, "Only the owner may do this") : handler.handle(group));
    }

    static String state(ApiServer.Group group, long userId) {
        return group.states.getOrDefault(userId, "none");
    }

    static long userId(ApiServer.Call call) {
        return call.param("user_id") == null ? -1 : Long.parseLong(call.param("user_id"));
    }

    /** Applies the fields and files of a create or an edit and answers the group. */
    static ApiServer.Answer update(ApiServer server, ApiServer.Call call, ApiServer.Group group) throws JSONException {
        group.image = server.store(call, "group[image]", group.image);
        group.background = server.store(call, "group[background]", group.background);
        if (call.param("group[non_member_can_brag]") != null) group.nonMemberCanBrag = "1".equals(call.param("group[non_member_can_brag]"));
        if (call.param("group[public_boast]") != null) group.publicBoast = "1".equals(call.param("group[public_boast]"));
        return groupAnswer(server, group, call);
    }

    static ApiServer.Answer groupAnswer(ApiServer server, ApiServer.Group group, ApiServer.Call call) throws JSONException {
        if (group.playlist != null) {
            group.streamingUrl = server.baseUrl() + "groups/" + group.id + "/radio.pls";
        }
        return ApiServer.ok(new JSONObject().put("group", server.groupJson(group, call.me)));
    }

    static ApiServer.Answer membership(ApiServer.Group group, long userId) throws JSONException {
        return ApiServer.ok(new JSONObject().put("group_user", new JSONObject().put("group_id", group.id)
                .put("user_id", userId).put("state", state(group, userId))));
    }

    static void notify(ApiServer server, long to, String type, ApiServer.Group group, ApiServer.User user) throws JSONException {
        JSONObject data = new JSONObject().put("group", server.groupJson(group, server.users.get(to)));
        if (user != null) {
            data.put("user", server.userJson(user, server.users.get(to)));
        }
        server.notify(to, type, data);
    }

    /** Groups the viewer can see, the most followed first; suggested ones leave out those the viewer is in. */
    static List<ApiServer.Group> visible(ApiServer server, ApiServer.User me, boolean suggested) {
        List<ApiServer.Group> list = new ArrayList<>();
        for (ApiServer.Group group : server.groups.values()) {
            String state = state(group, me.id);
            if (!suggested || "none".equals(state) || "invite".equals(state)) {
                list.add(group);
            }
        }
        list.sort((a, b) -> Integer.compare(b.states.size(), a.states.size()));
        return list;
    }

    static List<ApiServer.User> inState(ApiServer server, ApiServer.Group group, String... states) {
        List<ApiServer.User> list = new ArrayList<>();
        for (Map.Entry<Long, String> entry : group.states.entrySet()) {
            for (String state : states) {
                if (state.equals(entry.getValue()) && server.users.containsKey(entry.getKey())) {
                    list.add(server.users.get(entry.getKey()));
                }
            }
        }
        return list;
    }

    static ApiServer.Answer page(ApiServer server, ApiServer.Call call, List<ApiServer.Group> list) throws JSONException {
        JSONArray items = new JSONArray();
        for (int i = from(call); i < list.size() && i < from(call) + perPage(call); i++) {
            items.put(server.groupJson(list.get(i), call.me));
        }
        return ApiServer.ok(new JSONObject().put("groups", items));
    }

    static ApiServer.Answer users(ApiServer server, ApiServer.Call call, ApiServer.Group group, List<ApiServer.User> list)
            throws JSONException {
        JSONArray items = new JSONArray();
        JSONArray states = new JSONArray();
        for (int i = from(call); i < list.size() && i < from(call) + perPage(call); i++) {
            ApiServer.User user = list.get(i);
            items.put(server.userJson(user, call.me));
            states.put(new JSONObject().put("group_id", group.id).put("user_id", user.id).put("state", state(group, user.id)));
        }
        return ApiServer.ok(new JSONObject().put("users", items).put("group_users", states));
    }

    static int perPage(ApiServer.Call call) {
        return call.param("per_page") == null ? 20 : Integer.parseInt(call.param("per_page"));
    }

    static int from(ApiServer.Call call) {
        return call.param("page") == null ? 0 : (Integer.parseInt(call.param("page")) - 1) * perPage(call);
    }
}
