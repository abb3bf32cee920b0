/*
 * Supplies a two-page pager with one lab list fragment per tab, and remembers which page's
 * fragment the pager last made primary so other code can reach the visible list.
 */
package com.bradarex.labtestsonline.au.pageAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.bradarex.labtestsonline.au.fragments.ListFragment;
import com.bradarex.labtestsonline.au.services.LabService;

public class LabTopicsPageAdapter extends FragmentStatePagerAdapter {
    /**
     * Must match the cases in getItem, since the pager only requests positions below this count.
     */
    int totalTabs = 2;

    public LabTopicsPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return ListFragment.newInstance(LabService.getUnderstandingYourTestList(), false);
            case 1:
                return ListFragment.newInstance(LabService.getInsideTheLabList(), false);
        }
        // Reached only for positions other than 0 and 1, which getCount keeps the pager from
        // asking for.
        return null;
    }

    @Override
    public int getCount() {
        return totalTabs;
    }

    private Fragment mCurrentFragment;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (getCurrentFragment() != object) {
            mCurrentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Returns null until the pager first calls setPrimaryItem.
     */
    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }
}
