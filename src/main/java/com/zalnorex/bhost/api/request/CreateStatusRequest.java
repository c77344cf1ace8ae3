package com.zalnorex.bhost.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.util.HashUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * The CreateStatusRequest is a helper which allows to
 * create a request allowing to create a status item (a shout).
 * <p/>
 * A shout may carry a description, a place, an image and an audio attachment.
 */
public final class CreateStatusRequest {
    /**
     * @param context
     * @param handler
     * @param audioFile     Recorded shout audio file. If null or missing
     *                      then no audio attachment is present
     * @param pictureFile   Shout image. If null or missing
     *                      then no image is posted
     * @param description   The status's description. This is optional
     * @param recipientList User ids who will get the status
     * @param place         Where the Member is talking from
     * @param isPrivate     Sent as status[private]
     * @param allMembers    If true the status goes to all connections
     * @param groupId       Optional if posting to a particular Group
     */
    public static void send(Context context, RequestCallback handler, File audioFile, File pictureFile,
                            String description, ArrayList<Long> recipientList, String place, Boolean isPrivate,
                            Boolean allMembers, final Long groupId) {
        String url = RequestManager.getBaseUrl() + "statuses.json";
        ApiRequest request = new ApiRequest(url,
                320000000, 0, true);
        // Null or empty descriptions and places are left out.
        if ((description != null) && !TextUtils.isEmpty(description)) {
            request.addParameter("status[description]", description);
        }
        if (!TextUtils.isEmpty(place)) {
            request.addParameter("status[place]", place);
        }
        // A file that is null or no longer exists on disk is skipped, and the status is still
        // posted without it.
        if ((pictureFile != null) && pictureFile.exists()) {
            request.addFile("status[image]", pictureFile, "image/jpeg");
        }
        if (audioFile != null && audioFile.exists()) {
            // The fingerprint joins the logged user id and the audio MD5. For example, user 42
            // gives "42_" followed by the hash. It is only sent along with audio.
            request.addFile("status[audio]", audioFile, "audio/3gpp");
            HashUtil.getInstance();
            String md5 = HashUtil.md5OfFile(audioFile);
            request.addParameter("status[fingerprint]", Long.toString(BoastPreferences.getInstance(context).getUserId()) + "_" + md5);
        }
        // Recipients are chosen in order: all connections wins, then an explicit list, and groupId
        // only when there is no list. A non-null empty list sends no recipients and ignores
        // groupId.
        if ((allMembers != null) && allMembers) {
            request.addParameter("all_connections", "true");
        } else {
            if (recipientList != null) {
                for (Long userId : recipientList) {
                    request.addParameter("users[]", userId.toString());
                }
            } else {
                if (groupId != null) {
                    request.addParameter("group_id", groupId.toString());
                }
            }
        }
        // isPrivate is always sent and must not be null.
        request.addParameter("status[private]", isPrivate.toString());
        request.callback = handler;

        RequestManager.getInstance(context).submit(request);
    }
}
