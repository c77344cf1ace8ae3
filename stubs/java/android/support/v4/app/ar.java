// Stand-in for the Android support library's FragmentTransaction (obfuscated `ar`): hands on to android.app.FragmentTransaction.
package android.support.v4.app;

import android.app.FragmentTransaction;

/**
 * Fragment transaction under the support library's obfuscated names: each
 * call goes to the framework transaction it wraps.
 */
public class ar {

    final FragmentTransaction transaction;

    ar(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /**
     * Adds a fragment into the container of the given id (add(containerId, fragment)).
     */
    public ar a(int containerId, android.app.Fragment fragment) {
        transaction.add(containerId, fragment);
        return this;
    }

    /**
     * Adds a fragment without a view under the given tag (add(fragment, tag)).
     */
    public ar a(android.app.Fragment fragment, String tag) {
        transaction.add(fragment, tag);
        return this;
    }

    /**
     * Schedules the transaction (commit()).
     */
    public int c() {
        return transaction.commit();
    }

    /**
     * Schedules the transaction even after the state is saved (commitAllowingStateLoss()).
     */
    public int d() {
        return transaction.commitAllowingStateLoss();
    }
}
