/*
 * Dialog click listener that ignores every click, for buttons needing a listener but no action.
 */
package com.zalnorex.bhost.util;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class EmptyClickListener implements OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
