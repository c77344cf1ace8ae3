// Stand-in for the Android support library's ListFragment: a support Fragment around a framework ListView.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Fragment showing a list: its own view holds a ListView with the id
 * android.R.id.list and, optionally, an empty view with the id android.R.id.empty.
 */
public class ListFragment extends Fragment {

    private ListAdapter adapter;

    private ListView list;
    private TextView standardEmptyView;

    /**
     * Builds the standard content: a list and an empty text over a frame.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        // No progress container is built, so there is no setListShown, unlike the library.
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        root.addView(listView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView empty = new TextView(context);
        empty.setId(android.R.id.empty);
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        standardEmptyView = empty;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ensureList();
    }

    @Override
    public void onDestroyView() {
        list = null;
        standardEmptyView = null;
        super.onDestroyView();
    }

    /**
     * Sets the adapter of the list.
     */
    public void setListAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        if (list != null) {
            list.setAdapter(adapter);
        }
    }

    /**
     * @return the adapter given to {@link #setListAdapter}
     */
    public ListAdapter getListAdapter() {
        return adapter;
    }

    /**
     * @return the list of this fragment's view
     */
    public ListView getListView() {
        ensureList();
        return list;
    }

    /**
     * Sets the text of the standard empty view.
     */
    public void setEmptyText(CharSequence text) {
        ensureList();
        if (standardEmptyView == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        standardEmptyView.setText(text);
    }

    private void ensureList() {
        if (list != null) {
            return;
        }
        View root = getView();
        if (root == null) {
            throw new IllegalStateException("Content view not yet created");
        }
        if (root instanceof ListView) {
            list = (ListView) root;
        } else {
            View listView = root.findViewById(android.R.id.list);
            if (!(listView instanceof ListView)) {
                throw new RuntimeException(
                        "Your content must have a ListView whose id attribute is 'android.R.id.list'");
            }
            list = (ListView) listView;
            View empty = root.findViewById(android.R.id.empty);
            if (empty != null) {
                list.setEmptyView(empty);
            }
        }
        // No item click listener is set and there is no onListItemClick, which the library calls
        // on list clicks.
        if (adapter != null) {
            list.setAdapter(adapter);
        }
    }
}
