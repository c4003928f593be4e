/*
 * Supplies four pages to a view pager: loan, temporary loyalty and profile, all built from the
 * same order and user data, plus notifications. On top of FragmentStatePagerAdapter, it tracks
 * live fragments per position in a SparseArray. instantiateItem fills the array and destroyItem
 * empties it, so getFragment returns a fragment only while its page is attached and null
 * otherwise. setPrimaryItem records the page the pager makes current.
 */
package com.calvivel.bistrozaim.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calvivel.bistrozaim.api.response.OrderContractResponse;
import com.calvivel.bistrozaim.api.response.UserDataResponse;
import com.calvivel.bistrozaim.fragment.LoanFragment;
import com.calvivel.bistrozaim.fragment.TemporaryLoyaltyFragment;
import com.calvivel.bistrozaim.notifications.NotificationsFragment;
import com.calvivel.bistrozaim.profile.ProfileFragment;

public class OrderPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds the fragment for each position so getFragment can reach it. Entries are removed in
     * destroyItem(container, position, object).
     */
    SparseArray<Fragment> fragments = new SparseArray<>();
    OrderContractResponse.ResultData orderData;
    UserDataResponse userData;

    private Fragment currentFragment;

    public OrderPagerAdapter(FragmentManager fm, OrderContractResponse.ResultData orderData, UserDataResponse userData) {
        super(fm);
        this.orderData = orderData;
        this.userData = userData;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns an existing or restored fragment when it has one and calls getItem only
        // otherwise. Recording here rather than in getItem catches both cases.
        Fragment frag = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, frag);

        return frag;
    }

    @Override
    public Fragment getItem(int position) {

        // Any position other than 0 to 2 yields a notifications page, so the count in getCount() must
        // match these branches.
        if (position == 0) {

            // Each page gets the data objects passed at construction; pages created later receive
            // the same objects.
            return LoanFragment.newInstance(orderData, userData);

        } else if (position == 1) {

            return TemporaryLoyaltyFragment.newInstance(orderData, userData);

        } else if (position == 2) {

            return ProfileFragment.newInstance(orderData, userData);

        } else {

            return NotificationsFragment.newInstance();
        }
    }

    /**
     * Null until the pager first calls setPrimaryItem.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public int getCount() {
        // Must equal the number of branches in getItem(int), covering positions 0 to 3.
        return 4;
    }

    public Fragment getFragment(int position) {
        // Returns null for any position that is not currently instantiated.
        return fragments.get(position);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before super so getFragment stops returning a page the pager has released.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The field is reassigned only when the pager's primary object differs from the one
        // already stored.
        if (getCurrentFragment() != object) {
            currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }
}
