/*
 * Hosts a preference hierarchy in a support ListFragment by driving the framework
 * PreferenceManager through reflection on its hidden constructor and methods. onCreate builds the
 * manager and a ListView from a layout, lets the subclass configure the view through bindListView,
 * inflates the resource id restored from saved state, and queues a bind. Binding is deferred
 * through a message with what 0 to PreferenceBindHandler, which reads the screen back through
 * getScreen and binds it to listView. Lifecycle callbacks forward activity results, stop and
 * destroy to the manager. Each reflective call prints the stack trace of any failure and carries
 * on.
 */
package com.zalnorex.bhost.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

import com.zalnorex.bhost.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A List fragment to embed Preference screens :
 * <ul>
 * <li>Add the possibility of loading the xml preference files explicitly, using
 * {@link PreferenceListFragment#inflatePreferences(int)}</li>
 * <li>Retrieve the PreferenceScreen if needed
 * ({@link PreferenceListFragment#getScreen()})</li>
 * <li>If you need more control over the List content, you can implement
 * {@link PreferenceListFragment#bindListView} to handle it</li>
 * </ul>
 */
public abstract class PreferenceListFragment extends android.support.v4.app.ListFragment {

    /**
     * Created in onCreate, and stays null if reflective construction fails; the reflective calls
     * on a null manager then throw and are caught.
     */
    public PreferenceManager preferenceManager;
    private final Handler handler = new PreferenceBindHandler(this);
    /**
     * Resource id of the preference XML, restored from the "xml" key in onCreate; 0 means nothing
     * is inflated.
     */
    private int xmlResId;
    /**
     * Inflated once in onCreate and reused across view recreations until onDestroy clears it.
     */
    ListView listView;

    private void postBind() {
        // The pending-message check merges repeated calls into one bind, for example the calls
        // from onCreate and then onCreateView.
        if (!handler.hasMessages(0)) {
            handler.obtainMessage(0).sendToTarget();
        }
    }

    // PreferenceManager's constructor is hidden, so it is reached through reflection
    private PreferenceManager createPreferenceManager() {
        // Returned as null if reflection fails; findPreference then answers null instead of
        // throwing.
        PreferenceManager preferenceManager = null;
        try {
            Constructor<PreferenceManager> constructor =
                    PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            preferenceManager =
                    constructor.newInstance(getActivity(), 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return preferenceManager;
    }

    /**
     * Returns null when the manager is null or the call fails, and the handler treats that as
     * nothing to bind.
     */
    final PreferenceScreen getScreen() {
        PreferenceScreen preferenceScreen = null;
        try {
            Method method = PreferenceManager.class.getDeclaredMethod("getPreferenceScreen");
            method.setAccessible(true);
            preferenceScreen = (PreferenceScreen) method.invoke(preferenceManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return preferenceScreen;
    }

    public final void inflatePreferences(int preferencesResId) {
        // Zero is skipped, so a fragment with no saved id starts with no inflated preferences.
        if (preferencesResId != 0) {
            try {
                final Method method =
                        PreferenceManager.class.getDeclaredMethod("inflateFromResource", Context.class, int.class,
                                PreferenceScreen.class);
                method.setAccessible(true);
                // The current screen, which may be null, is passed as the root for the inflated
                // hierarchy.
                final PreferenceScreen preferenceScreen =
                        (PreferenceScreen) method.invoke(
                                preferenceManager, getActivity(), preferencesResId, getScreen()
                        );
                setPreferenceScreen(preferenceScreen);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        try {
            final Method method =
                    PreferenceManager.class.getDeclaredMethod("setPreferences", PreferenceScreen.class);
            method.setAccessible(true);
            // A bind is queued only when setPreferences returns true and the screen is non-null; a
            // null Boolean result fails unboxing and is caught.
            if ((Boolean) method.invoke(preferenceManager, preferenceScreen) 
                    && (preferenceScreen != null)) {
                postBind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once from onCreate with the freshly inflated list, before any preferences are
     * inflated or bound.
     */
    public abstract void bindListView(ListView listView);

    public final Preference findPreference(CharSequence charSequence) {
        return preferenceManager == null
                ? null
                : preferenceManager.findPreference(charSequence);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            final Method method =
                    PreferenceManager.class.getDeclaredMethod("dispatchActivityResult",
                            int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(preferenceManager, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            xmlResId = savedInstanceState.getInt("xml");
        }
        preferenceManager = createPreferenceManager();
        // Inflated without a parent so that onCreateView can return it for the fragment's
        // container to attach.
        listView = (ListView) LayoutInflater.from(getActivity())
                .inflate(R.layout.preference_list_content, null);
        bindListView(listView);
        listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        inflatePreferences(xmlResId);
        // Queues a bind even when nothing was inflated, because the handler skips a null screen.
        postBind();
        getActivity();
        getScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Rebinding on every view creation refreshes the reused list after the view was destroyed
        // and recreated.
        postBind();
        return listView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listView = null;
        try {
            final Method method =
                    PreferenceManager.class.getDeclaredMethod("dispatchActivityDestroy");
            method.setAccessible(true);
            // Runs after listView is cleared; the manager's destroy dispatch does not use the
            // fragment's list.
            method.invoke(preferenceManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching lets the next onCreateView return the same listView, since a view can have
        // only one parent.
        final ViewParent parent = listView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(listView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the key that onCreate reads back.
        outState.putInt("xml", xmlResId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Forwards the stop to the manager after the fragment's own onStop has run.
            final Method method = PreferenceManager.class.getDeclaredMethod("dispatchActivityStop");
            method.setAccessible(true);
            method.invoke(preferenceManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
