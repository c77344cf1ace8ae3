/*
 * Receives ZeroPush messages. Errors are only logged. Each received push is redirected to
 * BoastZeroPushIntentService, started as a wakeful service, and the broadcast result is then set
 * to OK.
 */
package com.zalnorex.bhost;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zeropush.sdk.ZeroPushBroadcastReceiver;

public class BoastZeroPushBroadcastReceiver extends ZeroPushBroadcastReceiver {
	public static String TAG = "push notification";
	
    @Override
    public void onError(Context context, Intent intent) {
        Log.d(TAG, "Error push recieved");
    }
  
    @Override
    public void onPushReceived(Context context, Intent intent, Bundle payload) {
       // Hand the push over to BoastZeroPushIntentService while keeping the device awake
       startWakefulService(context, intent.setComponent(new ComponentName(context
               .getPackageName(), BoastZeroPushIntentService.class.getName())));
       // Reports success back to the ordered-broadcast sender, after the service has been started.
       setResultCode(Activity.RESULT_OK);
    }

}
