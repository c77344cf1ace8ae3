// Stand-in for the Android support library's FragmentPagerAdapter (obfuscated `an`): pages are fragments attached through android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.ViewGroup;

/**
 * Adapter of a {@link android.support.v4.view.ViewPager} whose pages are
 * fragments: the page shown is attached to the pager, the page left is detached.
 */
public abstract class an {

    final FragmentManager manager;
    private FragmentTransaction transaction;

    /**
     * @param fragmentManager manager the page fragments are added to
     */
    public an(FragmentManager fragmentManager) {
        this.manager = fragmentManager;
    }

    /**
     * @return the fragment of the page at the given position (getItem)
     */
    public abstract android.app.Fragment a(int position);

    /**
     * @return the number of pages (getCount)
     */
    public abstract int b();

    /**
     * @return the title of the page at the given position (getPageTitle); none by default
     */
    public CharSequence b(int position) {
        return null;
    }

    /**
     * Shows the page at the given position in the pager: attaches its fragment,
     * or adds it the first time.
     *
     * @return the fragment of the page
     */
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = manager.beginTransaction();
        }
        String name = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment fragment = manager.findFragmentByTag(name);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = a(position);
            transaction.add(container.getId(), fragment, name);
        }
        return fragment;
    }

    /**
     * Takes the page's fragment out of the pager (detaches it).
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = manager.beginTransaction();
        }
        transaction.detach((android.app.Fragment) object);
    }

    /**
     * Carries out the attaches and detaches asked since the last update.
     */
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            manager.executePendingTransactions();
        }
    }
}
