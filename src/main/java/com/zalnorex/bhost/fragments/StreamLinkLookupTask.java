package com.zalnorex.bhost.fragments;

import android.os.AsyncTask;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.audio.LinkFinder;

/**
 * Task used to find a stream link in the given text.
 * If a link is found, it gets assigned as the stream's URL.
 */
final class StreamLinkLookupTask extends AsyncTask<String, Void, String> {

    final GroupFragment fragment;

    StreamLinkLookupTask(GroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final String doInBackground(String... params) {
        LinkFinder linkFinder = LinkFinder.getInstance();
        // Runs off the main thread. Only the first argument is searched.
        return linkFinder.findFirstLink(params[0]);
    }

    @Override
    protected final void onPostExecute(String result) {
        super.onPostExecute(result);

        // An empty string is treated like null: the stream URL is cleared.
        if (result != null && !result.contentEquals("")) {
            // found a stream link

            fragment.streamUrl = result;

            // refresh the group content
            if (fragment.getActivity() != null) {
                // The group loader is told its content changed only when a link is found and the
                // fragment still has an activity. That loader must already exist.
                fragment.getLoaderManager().getLoader(R.id.loader_group)
                        .onContentChanged();
            }
        } else {
            // cannot find a stream URL

            fragment.streamUrl = null;
        }

        // The waiting state set in onPreExecute is reset in both outcomes.
        fragment.resetActivityState();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        fragment.showWaitingState();
    }

}
