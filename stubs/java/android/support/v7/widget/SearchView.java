// Stand-in for the Android support library's (appcompat v7) SearchView: hands on to android.widget.SearchView.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

/**
 * The framework search view. Appcompat's search view carried its parts under
 * ids of the app's own R (its resources were merged into the app); when the
 * app defines the id search_src_text, the query field carries it too.
 */
public class SearchView extends android.widget.SearchView {

    public SearchView(Context context) {
        super(context);
        int frameworkId = getResources().getIdentifier("search_src_text", "id", "android");
        int appId = getResources().getIdentifier("search_src_text", "id", context.getPackageName());
        View queryField = findViewById(frameworkId);
        if (queryField != null && appId != 0) {
            queryField.setId(appId);
        }
    }
}
