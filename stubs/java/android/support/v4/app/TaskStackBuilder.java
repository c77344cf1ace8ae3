// Stand-in for the Android support library's TaskStackBuilder: its pending intent comes from android.app.TaskStackBuilder.
package android.support.v4.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Stack of intents to start as one task.
 */
public class TaskStackBuilder {

    private final ArrayList<Intent> intents = new ArrayList<Intent>();
    private final Context sourceContext;

    private TaskStackBuilder(Context context) {
        this.sourceContext = context;
    }

    /**
     * @return an empty stack
     */
    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    /**
     * Puts an intent on top of the stack.
     */
    public TaskStackBuilder addNextIntent(Intent nextIntent) {
        intents.add(nextIntent);
        return this;
    }

    /**
     * @return a pending intent starting the stack's intents as a new task; the
     *         framework wants it immutable
     */
    public PendingIntent getPendingIntent(int requestCode, int flags) {
        if (intents.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
        }
        Intent[] stack = intents.toArray(new Intent[intents.size()]);
        stack[0] = new Intent(stack[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        android.app.TaskStackBuilder framework = android.app.TaskStackBuilder.create(sourceContext);
        for (Intent intent : stack) {
            framework.addNextIntent(intent);
        }
        // FLAG_IMMUTABLE is always added here, unlike the support library, which passes the flags
        // as given.
        return framework.getPendingIntent(requestCode, flags | PendingIntent.FLAG_IMMUTABLE);
    }
}
