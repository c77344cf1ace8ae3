// Stand-in for Boast's backend API, notifications: the list with its unread counts, clearing, and marking read.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** notifications.json (GET with before_ts paging, DELETE before_ts) and notifications/read.json. */
final class NotificationRoutes {

    /** Notifications in one page. */
    static final int PER_PAGE = 20;

    private NotificationRoutes() {
    }

    static void register(ApiServer server) {
        server.route("GET", "notifications.json", true, call -> {
            long before = call.param("before_ts") == null ? Long.MAX_VALUE : Long.parseLong(call.param("before_ts"));
            JSONArray items = new JSONArray();
            for (ApiServer.Notification notification : newestFirst(server, call.me)) {
                if (notification.createdAt < before && items.length() < PER_PAGE) {
                    items.put(new JSONObject().put("id", notification.id).put("notification_type", notification.type)
                            .put("created_at", notification.createdAt).put("read", notification.read)
                            .put("data", notification.data));
                }
            }
            JSONObject meta = new JSONObject().put("unread_notifications", server.unreadCount(call.me))
                    .put("unread_privates", unreadPrivates(server, call.me));
            return ApiServer.ok(new JSONObject().put("notifications", items).put("meta", meta));
        });
        server.route("DELETE", "notifications.json", true, call -> {
            long before = Long.parseLong(call.param("before_ts"));
            for (ApiServer.Notification notification : newestFirst(server, call.me)) {
                if (notification.createdAt <= before) {
                    server.notifications.remove(notification.id);
                }
            }
            return ApiServer.ok(new JSONObject());
        });
        server.route("POST", "notifications/read.json", true, call -> {
            JSONArray ids = new JSONObject(call.body).getJSONArray("ids");
            for (int i = 0; i < ids.length(); i++) {
                ApiServer.Notification notification = server.notifications.get(ids.getLong(i));
                if (notification != null && notification.userId == call.me.id) {
                    notification.read = true;
                }
            }
            return ApiServer.ok(new JSONObject());
        });
    }

    static List<ApiServer.Notification> newestFirst(ApiServer server, ApiServer.User me) {
        List<ApiServer.Notification> mine = new ArrayList<>();
        for (ApiServer.Notification notification : server.notifications.values()) {
            if (notification.userId == me.id) {
                mine.add(0, notification);
            }
        }
        mine.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
        return mine;
    }

    /** Unread notifications of private boasts sent to me. */
    static int unreadPrivates(ApiServer server, ApiServer.User me) {
        int count = 0;
        for (ApiServer.Notification notification : newestFirst(server, me)) {
            JSONObject status = notification.data.optJSONObject("status");
            ApiServer.Status stored = status == null ? null : server.statuses.get(status.optLong("id"));
            if (!notification.read && "bhost_receive".equals(notification.type) && stored != null && stored.isPrivate) {
                count++;
            }
        }
        return count;
    }
}
