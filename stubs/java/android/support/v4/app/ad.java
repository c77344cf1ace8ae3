// Stand-in for the Android support library's FragmentManager (obfuscated `ad`): hands on to android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

/**
 * Fragment manager under the support library's obfuscated names: each call
 * goes to the framework fragment manager it wraps.
 */
public class ad {

    /**
     * Entry of the back stack (FragmentManager.BackStackEntry).
     */
    public static final class BackStackEntry {

        final FragmentManager.BackStackEntry entry;

        BackStackEntry(FragmentManager.BackStackEntry entry) {
            this.entry = entry;
        }

        /**
         * @return the id of the transaction that made this entry (getId())
         */
        public int a() {
            return entry.getId();
        }
    }

    final FragmentManager manager;

    /**
     * Wraps a framework fragment manager.
     */
    public ad(FragmentManager manager) {
        this.manager = manager;
    }

    /**
     * @return a new transaction (beginTransaction())
     */
    public ar a() {
        return new ar(manager.beginTransaction());
    }

    /**
     * @return the fragment of the given id (findFragmentById(id))
     */
    public android.app.Fragment a(int id) {
        return manager.findFragmentById(id);
    }

    /**
     * Adds a listener of back stack changes (addOnBackStackChangedListener(listener)).
     */
    public void a(FragmentManager.OnBackStackChangedListener listener) {
        manager.addOnBackStackChangedListener(listener);
    }

    /**
     * @return the number of entries on the back stack (getBackStackEntryCount())
     */
    public int d() {
        return manager.getBackStackEntryCount();
    }

    /**
     * @return the bottom entry of the back stack (getBackStackEntryAt(0))
     */
    public BackStackEntry e() {
        return new BackStackEntry(manager.getBackStackEntryAt(0));
    }

    /**
     * Pops the back stack down to and including the entry of the given id
     * (popBackStack(id, POP_BACK_STACK_INCLUSIVE)).
     */
    public void c(int id) {
        manager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Pops the top entry of the back stack (popBackStack()).
     */
    public void c() {
        manager.popBackStack();
    }
}
