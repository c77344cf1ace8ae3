// Stands in for the Facebook SDK 3.x LoginButton.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.Arrays;
import java.util.List;

/**
 * Logs out of an open active session when clicked, else opens a new one with the token of facebook.access_token.
 */
public class LoginButton extends Button {

    List<String> readPermissions;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new LoginClickListener(this));
    }

    public void setReadPermissions(String... permissions) {
        // Only stored; no permission is ever requested.
        readPermissions = Arrays.asList(permissions);
    }
}
