package com.zalnorex.bhost.gcm;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * Removes the device's Registration Id from the server.
 * Internally issues a DELETE request to the backend.
 *
 */
public final class DeviceUnregistrar implements GcmCallback {

    final GcmContext holder;
    final RequestCallback listener;

    /**
     * Constructor.
     *
     * @param holder The GcmContext object associated to this instance.
     */
    public DeviceUnregistrar(final GcmContext holder) {
        this.holder = holder;
        // The listener is always null, so the result of the DELETE reaches no callback.
        this.listener = null;
    }

    @Override
    public void onRegistrationId(final String registrationId) {
        // Without a registration id there is nothing to remove on the server.
        if (registrationId == null) {
            return;
        }

        String url = RequestManager.getBaseUrl() + "devices/" + registrationId + ".json";
        // Method 2 is DELETE. It is sent without credentials, so it does not depend on the stored
        // account.
        ApiRequest req = new ApiRequest(url, 70000000, 2, false);
        req.callback = listener;

        RequestManager.getInstance(holder.context).submit(req);
    }
}
