// Stand-in for the Android support library's FragmentPagerAdapter: pages are fragments attached through android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.ViewGroup;

/**
 * Adapter of a {@link android.support.v4.view.ViewPager} whose pages are
 * fragments: the page shown is attached to the pager, the page left is detached.
 */
public abstract class FragmentPagerAdapter {

    final FragmentManager manager;
    private FragmentTransaction transaction;

    /**
     * @param fragmentManager manager the page fragments are added to
     */
    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.manager = fragmentManager;
    }

    /**
     * @return the fragment of the page at the given position
     */
    public abstract android.app.Fragment getItem(int position);

    /**
     * @return the number of pages
     */
    public abstract int getCount();

    /**
     * @return the title of the page at the given position; none by default
     */
    public CharSequence getPageTitle(int position) {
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
        // Tags by position; the library uses getItemId(position), which subclasses may override,
        // and this stub has no getItemId.
        String name = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment fragment = manager.findFragmentByTag(name);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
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
