package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

import java.io.File;

/**
 * The UploadPictureRequest is a helper which allow to
 * create a request allowing to upload a picture, optionally for a group.
 */
public final class UploadPictureRequest {
    /**
     * @param context
     * @param handler
     * @param pictureFile picture file to upload
     * @param groupId     optional parameter. If the picture is for a group, you should pass it
     */
    public static void send(Context context, RequestCallback handler, File pictureFile, Long groupId) {
        String url = RequestManager.getBaseUrl() + "pictures.json";
        ApiRequest request = new ApiRequest(url,
                530000000, 0, true);
        // picture[id] is always sent, empty, alongside the image.
        request.addParameter("picture[id]", "");
        // The file is added without an existence check, unlike in CreateStatusRequest.
        request.addFile("picture[image]", pictureFile, "image/jpeg");
        // A null groupId leaves out picture[group_id].
        if (groupId != null) {
            request.addParameter("picture[group_id]", groupId.toString());
        }
        request.callback = handler;

        RequestManager.getInstance(context).submit(request);
    }
}
