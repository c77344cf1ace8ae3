/*
 * Receives push messages, logs their extras, keeps the message, title and an id parsed from an
 * optional JSON extra, then posts a notification that opens SplashActivity. onHandleIntent first
 * broadcasts a fixed display message, then fills the three fields, using parseJSONNotification for
 * the id. It calls generateNotification only when the stored user id is nonzero. The fields live
 * on the service instance, so they carry over between intents handled by the same instance.
 */
package com.zalnorex.bhost;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.zalnorex.bhost.activities.SplashActivity;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.util.Logger;
import com.zeropush.sdk.ZeroPushIntentService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the push messages passed on by {@link BoastZeroPushBroadcastReceiver}
 * and shows a notification when a user id is stored.
 */
public class BoastZeroPushIntentService extends ZeroPushIntentService {
	private static final String TAG = "BoastZeroPushIntentService";
	
	/**
	 * Only overwritten when the matching key is present; a push without that key reuses the last
	 * stored value, or null on a fresh instance.
	 */
	private String mMessage;
	private String mTitle;
	private Long mIdPush;
	
    private void generateNotification(Context context, String message, String title, Intent intent, Long notificationId) {
        final NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Uri sound;
        String appName = context.getString(R.string.app_name);
        
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setTicker(appName);
        builder.setAutoCancel(true);

        builder.setContentTitle(title);
        builder.setContentText(message);

        builder.setPriority(Notification.PRIORITY_MAX);

        // Redirection
        if (intent == null) {
            // The only caller here passes null, so the notification always reopens SplashActivity,
            // reusing an instance already on the stack and carrying the push id as
            // notification_id.
            intent = new Intent(context, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(Intent.ACTION_MAIN);
            intent.putExtra("notification_id", notificationId);
        }
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap always delivers the latest push id.
        builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

        // Sound resource of the application package
        sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + context.getPackageName() + "/2131099649");
        builder.setSound(sound);
        
        Notification myNotification = builder.build();
        // A fixed notification id of 0 means each new push replaces the previous notification
        // instead of stacking with it.
        manager.notify(0, myNotification);
	}
    
    private void parseJSONNotification(String json) {
    	JSONObject jsonParser;
		try {
			// Invalid JSON is only logged, and a missing id key leaves mIdPush as it was; getLong
			// also accepts a numeric string.
			jsonParser = new JSONObject(json);
			if (jsonParser.has("id")) {
		    	mIdPush = jsonParser.getLong("id");
		    }
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    @Override
    protected void onHandleIntent(Intent intent, String message, Bundle payload) {
    	final Context context = getApplicationContext();
        // Sent on every push, before the extras are read, with fixed text rather than the received
        // message.
        Intent localIntent = new Intent("com.zalnorex.bhost.objects.push.DISPLAY_MESSAGE");
        localIntent.putExtra("message", "From GCM: " + "Default message !");
        context.sendBroadcast(localIntent);
        
        if (intent.getExtras() != null) {
        	
        	if (intent.getExtras().containsKey("message")) {
        		mMessage = intent.getExtras().getString("message");
        		Logger.log(TAG, "extras message= " + mMessage);
    		} 
    		if (intent.getExtras().containsKey("title")) {
    			mTitle = intent.getExtras().getString("title");
    			Logger.log(TAG, "extras title= " + mTitle);
    		}
    		if (intent.getExtras().containsKey("collapse_key")) {
    			Logger.log(TAG, "extras collapse_key= "+intent.getExtras().getString("collapse_key"));
    		}
    		if (intent.getExtras().containsKey("from")) {
    			Logger.log(TAG, "extras from= "+intent.getExtras().getString("from"));
    		}
    		if (intent.getExtras().containsKey("json")) {
    			String json = intent.getExtras().getString("json");
    			Logger.log(TAG, "extras json= "+json);
    			parseJSONNotification(json);		    		
	    	}
    		
        }
        if (BoastPreferences.getInstance(getApplicationContext()).getUserId() != 0L) {
			generateNotification(getApplicationContext(), mMessage, mTitle, null, mIdPush);
		}
    }
}
