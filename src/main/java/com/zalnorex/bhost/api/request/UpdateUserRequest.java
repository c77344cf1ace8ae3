package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.preferences.BoastPreferences;

import java.io.File;

/**
 * The UpdateUserRequest is a helper which allows to
 * create a request allowing to update the current user's attributes.
 */
public final class UpdateUserRequest {
    /**
     * @param context
     * @param handler
     * @param username        Name of the User
     * @param email           Email address of the User
     * @param message         Small post such as a quote
     * @param audioSignature  The User's audio signature. If null
     *                        then no signature is posted
     * @param profilePicture  Avatar picture. If null
     *                        then no image is posted
     * @param backgroundFile  Custom background picture of the User's
     *                        profile page. If null then no image is posted
     * @param userBirthday    User's birthday
     * @param passwordRequest The new password of the User
     * @param location        The location of the user
     * @param clearAvatar     Clears the avatar when no picture is given
     * @param clearBackground Clears the background when no picture is given
     * @param clearSignature  Clears the audio signature when none is given
     */
    public static void send(Context context, RequestCallback handler, String username, String email, String message,
                            File audioSignature, File profilePicture, File backgroundFile, String userBirthday,
                            String passwordRequest, String location, boolean clearAvatar, boolean clearBackground,
                            boolean clearSignature) {
        BoastPreferences boastPreferences = BoastPreferences.getInstance(context);
        // The url targets the logged user's id from preferences, so id 42 gives users/42.json. No
        // other user can be addressed here.
        long userId = boastPreferences.getUserId();

        String url = RequestManager.getBaseUrl() + "users/" + userId + ".json";
        ApiRequest request = new ApiRequest(url,
                30000000, 3, true);
        request.callback = handler;

        // Null text fields are not sent at all; only non-null values go out.
        if (email != null) {
            request.addParameter("user[email]", email);
        }
        if (passwordRequest != null) {
            request.addParameter("user[password]", passwordRequest);
        }
        if (username != null) {
            request.addParameter("user[username]", username);
        }
        // A new file takes precedence over the clear flag. Only without a file does the clear flag
        // send the field with a null value.
        if (profilePicture != null) {
            request.addFile("user[avatar]", profilePicture, "image/jpeg");
        } else if (clearAvatar) {
            request.addParameter("user[avatar]", null);
        }
        if (backgroundFile != null) {
            request.addFile("user[background]", backgroundFile, "image/jpeg");
        } else if (clearBackground) {
            request.addParameter("user[background]", null);
        }
        // The audio signature is labelled 3GPP, while both images are labelled JPEG.
        if (audioSignature != null) {
            request.addFile("user[audio_signature]", audioSignature, "audio/3gpp");
        } else if (clearSignature) {
            request.addParameter("user[audio_signature]", null);
        }
        if (message != null) {
            request.addParameter("user[say_something]", message);
        }
        if (userBirthday != null) {
            request.addParameter("user[birthday]", userBirthday);
        }
        // An empty location is still sent as an empty string, whereas null omits the field.
        if (location != null) {
            if (location.length() > 0)
                request.addParameter("user[location]", location);
            else
                request.addParameter("user[location]", "");
        }

        // Submission comes last, after every field has been added.
        RequestManager requestManager = RequestManager.getInstance(context);
        requestManager.submit(request);
    }
}
