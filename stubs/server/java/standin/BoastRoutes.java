// Stand-in for Boast's backend API: the status streams, a boast's details and brags, and what a viewer does with a boast.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes of the home streams (all, tips, saved, network, private, trending), one status with its brags,
 * and save, echo, report and delete.
 */
final class BoastRoutes {

    private BoastRoutes() {
    }

    static void register(ApiServer server) {
        server.route("GET", "statuses.json", true, call -> ApiServer.ok(server.statusPage(stream(server, call.me, "all"), call)));
        server.route("GET", "statuses/tips.json", true, call -> ApiServer.ok(server.statusPage(stream(server, call.me, "tips"), call)));
        server.route("GET", "statuses/saved.json", true, call -> ApiServer.ok(server.statusPage(stream(server, call.me, "saved"), call)));
        server.route("GET", "statuses/network.json", true,
                call -> ApiServer.ok(server.statusPage(stream(server, call.me, "network"), call)));
        server.route("GET", "statuses/private.json", true,
                call -> ApiServer.ok(server.statusPage(stream(server, call.me, "private"), call)));
        server.route("GET", "statuses/trending.json", true, call -> {
            List<ApiServer.Status> list = stream(server, call.me, "all");
            list.sort((a, b) -> activity(server, b) != activity(server, a)
                    ? activity(server, b) - activity(server, a) : Long.compare(b.orderId, a.orderId));
            return ApiServer.ok(server.page(list.subList(0, Math.min(10, list.size())), call));
        });
        server.route("GET", "statuses/{id}.json", true, call -> {
            ApiServer.Status status = server.statuses.get(call.ids[0]);
            if (status == null || status.parentId != null) {
                return ApiServer.error(404, "Boast not found");
            }
            if (!visible(server, status, call.me)) {
                return ApiServer.error(403, "Forbidden");
            }
            List<ApiServer.Status> one = new ArrayList<>();
            one.add(status);
            JSONObject page = server.statusPage(one, call);
            return ApiServer.ok(page.put("status", page.getJSONArray("statuses").get(0)));
        });
        server.route("DELETE", "statuses/{id}.json", true, call -> {
            ApiServer.Status status = server.statuses.get(call.ids[0]);
            if (status == null) {
                return ApiServer.error(404, "Boast not found");
            }
            if (status.userId != call.me.id && !Long.valueOf(call.me.id).equals(status.echoerId)) {
                return ApiServer.error(403, "Forbidden");
            }
            server.statuses.values().removeIf(s -> s.id == status.id || Long.valueOf(status.id).equals(s.parentId));
            return ApiServer.ok(new JSONObject());
        });
        server.route("POST", "statuses/{id}/save.json", true, call -> {
            ApiServer.Status status = server.statuses.get(call.ids[0]);
            if (status == null) {
                return ApiServer.error(404, "Boast not found");
            }
            if (!visible(server, status, call.me)) {
                return ApiServer.error(403, "Forbidden");
            }
            status.savedBy.add(call.me.id);
            return ApiServer.ok(new JSONObject());
        });
        server.route("DELETE", "statuses/{id}/save.json", true, call -> {
            ApiServer.Status status = server.statuses.get(call.ids[0]);
            if (status == null) {
                return ApiServer.error(404, "Boast not found");
            }
            status.savedBy.remove(call.me.id);
            return ApiServer.ok(new JSONObject());
        });
        server.route("POST", "statuses/{id}/echoes.json", true, call -> {
            ApiServer.Status status = server.statuses.get(call.ids[0]);
            if (status == null) {
                return ApiServer.error(404, "Boast not found");
            }
            if (status.userId == call.me.id) {
                return ApiServer.error(422, "You can't echo your own boast");
            }
            ApiServer.Status echo = server.newStatus(server.users.get(status.userId), status.description);
            echo.echoerId = call.me.id;
            echo.audio = status.audio;
            echo.image = status.image;
            echo.place = status.place;
            echo.allConnections = "true".equals(call.param("all_connections"));
            for (String id : call.all("users[]")) {
                echo.recipients.add(Long.parseLong(id));
            }
            status.echoCount++;
            server.notify(status.userId, "echo_receive", new JSONObject()
                    .put("echoer", server.userJson(call.me, server.users.get(status.userId)))
                    .put("echoed", server.userJson(server.users.get(status.userId), server.users.get(status.userId)))
                    .put("status", server.statusJson(status, null)));
            return ApiServer.ok(new JSONObject());
        });
        server.route("POST", "statuses/{id}/abuse.json", true, call -> {
            ApiServer.Status status = server.statuses.get(call.ids[0]);
            if (status == null) {
                return ApiServer.error(404, "Boast not found");
            }
            status.reportedBy.add(call.me.id);
            return ApiServer.ok(new JSONObject());
        });
        server.route("GET", "statuses/{id}/brags.json", true, call -> {
            ApiServer.Status status = server.statuses.get(call.ids[0]);
            if (status == null) {
                return ApiServer.error(404, "Boast not found");
            }
            if (!visible(server, status, call.me)) {
                return ApiServer.error(403, "Forbidden");
            }
            List<ApiServer.Status> brags = new ArrayList<>();
            for (ApiServer.Status brag : server.statuses.values()) {
                if (Long.valueOf(status.id).equals(brag.parentId)) {
                    brags.add(brag);
                }
            }
            return ApiServer.ok(server.statusPage(brags, call));
        });
        server.route("DELETE", "brags/{id}.json", true, call -> {
            ApiServer.Status brag = server.statuses.get(call.ids[0]);
            if (brag == null || brag.parentId == null) {
                return ApiServer.error(404, "Brag not found");
            }
            ApiServer.Status boast = server.statuses.get(brag.parentId);
            if (brag.userId != call.me.id && (boast == null || boast.userId != call.me.id)) {
                return ApiServer.error(403, "Forbidden");
            }
            server.statuses.remove(brag.id);
            return ApiServer.ok(new JSONObject());
        });
    }

    /** The statuses of one home stream as {@code me} sees it. */
    static List<ApiServer.Status> stream(ApiServer server, ApiServer.User me, String name) {
        List<ApiServer.Status> list = new ArrayList<>();
        for (ApiServer.Status status : server.statuses.values()) {
            long sender = status.echoerId != null ? status.echoerId : status.userId;
            boolean addressed = status.recipients.contains(me.id)
                    || status.allConnections && me.following.contains(sender);
            boolean inPublic = status.echoerId == null && !status.isPrivate && publicGroup(server, status);
            boolean keep;
            switch (name) {
                case "network":
                    keep = sender == me.id || addressed
                            || status.echoerId == null && !status.isPrivate && me.following.contains(status.userId);
                    break;
                case "private":
                    keep = status.isPrivate && addressed;
                    break;
                case "saved":
                    keep = status.savedBy.contains(me.id);
                    break;
                case "tips":
                    keep = inPublic && status.userId != me.id && !me.following.contains(status.userId);
                    break;
                default:
                    keep = inPublic;
            }
            if (keep && status.parentId == null) {
                list.add(status);
            }
        }
        return list;
    }

    /** Whether {@code me} may see the boast: its author, a public boast, or one addressed to me. */
    static boolean visible(ApiServer server, ApiServer.Status status, ApiServer.User me) {
        return status.userId == me.id || !status.isPrivate && publicGroup(server, status)
                || status.savedBy.contains(me.id) || stream(server, me, "network").contains(status)
                || stream(server, me, "private").contains(status);
    }

    private static boolean publicGroup(ApiServer server, ApiServer.Status status) {
        ApiServer.Group group = status.groupId == null ? null : server.groups.get(status.groupId);
        return group == null || !"private".equals(group.type);
    }

    private static int activity(ApiServer server, ApiServer.Status status) {
        int brags = 0;
        for (ApiServer.Status other : server.statuses.values()) {
            if (Long.valueOf(status.id).equals(other.parentId)) {
                brags++;
            }
        }
        return brags + status.echoCount;
    }
}
