/*
 * Feeds a pager whose page count comes from the tab titles array, which currently holds one title,
 * so there is one page. Every page is a FirstFragment built from the user token, name and mobile
 * given to the constructor.
 */
package com.alridex.qb_express_staff_flutter.adpater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alridex.qb_express_staff_flutter.fragment.FirstFragment;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final String[] tabTitles = new String[]{"监控"};
    private String userToken;
    private String name;
    private String mobile;

    public ViewPagerAdapter(@NonNull FragmentManager fm, String userToken, String name, String mobile) {
        super(fm);
        this.userToken = userToken;
        this.name = name;
        this.mobile = mobile;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position is ignored, so adding a title to the array would add another FirstFragment with
        // identical arguments; FragmentPagerAdapter only calls this when it has no fragment for
        // that position yet.
        return new FirstFragment(userToken,name,mobile);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A position at or beyond the title count throws ArrayIndexOutOfBoundsException; the pager
        // only asks for positions below getCount.
        return tabTitles[position];
    }
}
