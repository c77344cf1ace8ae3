package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The FavoritesRequests is a helper which allows to
 * create a request fetching the statuses saved by the current logged user.
 * <p/>
 * The url is also the source key the statuses are stored under.
 */
public final class FavoritesRequests {
    /**
     * @return the url of the statuses saved by the current logged user
     */
    public static String favoritesUrl() {
        // The same string is both the fetch url and the storage key. Changing it moves where saved
        // statuses are kept.
        return RequestManager.getBaseUrl() + "statuses/saved.json";
    }

    /**
     * Fetches a page of the statuses saved by the current logged user, newest first.
     *
     * @param context
     * @param handler
     * @param lastOrderId The smallest order id held: older statuses are returned. Null for the first page
     * @param amount      The number of statuses to return
     * @return the source key of the list
     */
    public static String fetchFavorites(Context context, RequestCallback handler, Long lastOrderId, int amount) {
        // Paging by lastOrderId and amount is left to StatusPages. This adds only the url and
        // request id 660000000.
        return StatusPages.fetch(context, handler, favoritesUrl(),
                660000000, lastOrderId, amount);
    }
}
