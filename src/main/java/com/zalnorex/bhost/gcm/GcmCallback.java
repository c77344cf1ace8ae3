package com.zalnorex.bhost.gcm;

/**
 * Interface to be implemented by classes responsible to handle the device
 * registration.
 *
 */
public interface GcmCallback {

    /**
     * Called when a device id is obtained. This is called
     * after the registration process is finished.
     *
     * @param registrationId Registration Id.
     */
    void onRegistrationId(String registrationId);

}
