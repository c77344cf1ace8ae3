// Stand-in for Boast's backend API: posting a boast (to users, all followers or a group) and a brag on a boast.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/** POST statuses.json and POST statuses/{id}/brags.json; the uploaded audio and picture are served back by URL. */
final class PostRoutes {

    private PostRoutes() {
    }

    static void register(ApiServer server) {
        server.route("POST", "statuses.json", true, call -> {
            Long groupId = null;
            if (call.param("group_id") != null) {
                ApiServer.Group group = server.groups.get(Long.parseLong(call.param("group_id")));
                if (group == null) {
                    return ApiServer.error(404, "Group not found");
                }
                String state = group.states.getOrDefault(call.me.id, "none");
                if (!"owner".equals(state) && !"member".equals(state)
                        && !("follower".equals(state) && group.followersCanBoast)) {
                    return ApiServer.error(403, "You may not boast in this group");
                }
                groupId = group.id;
            }
            ApiServer.Status status = fill(server, call, server.newStatus(call.me, call.param("status[description]")), groupId);
            status.isPrivate = "true".equals(call.param("status[private]"));
            status.allConnections = "true".equals(call.param("all_connections"));
            for (String id : call.all("users[]")) {
                status.recipients.add(Long.parseLong(id));
            }
            return ApiServer.ok(new JSONObject().put("status", server.statusJson(status, call.me)));
        });
        server.route("POST", "statuses/{id}/brags.json", true, call -> {
            ApiServer.Status parent = server.statuses.get(call.ids[0]);
            if (parent == null || parent.parentId != null) {
                return ApiServer.error(404, "Boast not found");
            }
            ApiServer.User author = server.users.get(parent.userId);
            if (author != null && author.blacklist.contains(call.me.id)) {
                return ApiServer.error(403, "You may not brag on this boast");
            }
            if (!call.files.containsKey("status[audio]") && !call.files.containsKey("status[image]")) {
                return ApiServer.error(422, "A brag needs a sound or a picture");
            }
            ApiServer.Status brag = fill(server, call, server.newStatus(call.me, null), parent.groupId);
            brag.parentId = parent.id;
            return ApiServer.ok(new JSONObject().put("status", server.statusJson(brag, call.me))
                    .put("users", new JSONArray().put(server.userJson(call.me, call.me))));
        });
    }

    /** The place, sound and picture of a new status. */
    private static ApiServer.Status fill(ApiServer server, ApiServer.Call call, ApiServer.Status status, Long groupId) {
        status.groupId = groupId;
        status.place = call.param("status[place]");
        status.audio = server.store(call, "status[audio]", null);
        status.image = server.store(call, "status[image]", null);
        return status;
    }
}
