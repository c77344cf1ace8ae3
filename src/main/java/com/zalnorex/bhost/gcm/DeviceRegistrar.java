package com.zalnorex.bhost.gcm;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * Sends the local device Registration Id to the server.
 *
 */
public final class DeviceRegistrar implements GcmCallback {

    final GcmContext holder;

    /**
     * Constructor.
     *
     * @param holder The GcmContext object associated to this instance.
     */
    public DeviceRegistrar(final GcmContext holder) {
        this.holder = holder;
    }

    @Override
    public void onRegistrationId(final String registrationId) {
        // No request is sent for a null id; an empty id is still sent.
        if (registrationId == null) {
            return;
        }

        String url = RequestManager.getBaseUrl() + "devices.json";
        ApiRequest req = new ApiRequest(url, 60000000, 0, true);
        // No callback is set, so the server's reply to this registration is not handled.
        req.callback = null;
        req.addParameter("device_id", registrationId);

        RequestManager.getInstance(holder.context).submit(req);
    }
}
