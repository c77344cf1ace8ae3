/*
 * Names the channel content URI and the five channel columns that its projection lists after _ID.
 */
package com.zalnorex.bhost.data;

import android.net.Uri;
import android.provider.BaseColumns;

public interface ChannelColumns extends BaseColumns {
    /**
     * _ID is "_id" from BaseColumns; the other names are constants declared below.
     */
    String[] projection = new String[]{_ID, ChannelColumns.TYPE, ChannelColumns.POSITION, ChannelColumns.NAME,
            ChannelColumns.EDITABLE, ChannelColumns.IMAGE};
    String TYPE = "type";
    String POSITION = "position";
    String NAME = "name";
    String EDITABLE = "editable";
    String IMAGE = "image";
    Uri channelUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/channel");
}
