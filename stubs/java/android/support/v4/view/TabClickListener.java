// Part of the stand-in for the support library's PagerTabStrip: a click on a title shows its page.
package android.support.v4.view;

import android.view.View;

/**
 * Shows the page of a clicked tab title.
 */
final class TabClickListener implements View.OnClickListener {

    final ViewPager pager;
    final int position;

    TabClickListener(ViewPager pager, int position) {
        this.pager = pager;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        pager.setCurrentItem(position);
    }
}
