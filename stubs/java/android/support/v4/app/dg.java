// Stand-in for the Android support library's TaskStackBuilder (obfuscated `dg`): its pending intent comes from android.app.TaskStackBuilder.
package android.support.v4.app;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Stack of intents to start as one task.
 */
public class dg {

    /**
     * Makes the pending intent of a stack of intents (IMPL).
     */
    public static final class Impl {

        Impl() {
        }

        /**
         * @return a pending intent starting the intents as a new task (getPendingIntent)
         */
        public PendingIntent a(Context context, Intent[] intents) {
            TaskStackBuilder stack = TaskStackBuilder.create(context);
            for (Intent intent : intents) {
                stack.addNextIntent(intent);
            }
            return stack.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    }

    /**
     * The pending intent maker (IMPL).
     */
    public static final Impl a = new Impl();

    /**
     * Intents of the stack, bottom first (mIntents).
     */
    public final ArrayList<Intent> b = new ArrayList<Intent>();
    /**
     * Context the stack starts from (mSourceContext).
     */
    public final Context c;

    private dg(Context context) {
        this.c = context;
    }

    /**
     * @return an empty stack (create(context))
     */
    public static dg a(Context context) {
        return new dg(context);
    }

    /**
     * Puts an intent on top of the stack (addNextIntent).
     */
    public dg a(Intent intent) {
        b.add(intent);
        return this;
    }
}
