/*
 * Builds the status screen as a tab strip over a ViewPager and forwards each back press to the
 * fragment whose tab is showing. onCreate binds the views first, because setupUi and setupPager
 * read the bound fields, and then attaches the adapter, the tabs and the toolbar in that order.
 * The two fragment fields are shared by setupPager, the adapter's instantiateItem and
 * onBackPressed, so they always refer to the fragments the pager shows.
 */
package com.rallaria.audiomanager.StatusSaver;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallaria.audiomanager.BaseActivity;
import com.rallaria.audiomanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.AdManager;
import app.savedstatus.RecentStatusFragment;
import app.savedstatus.SavedStatusFragment;

/**
 * Hosts two tabs, recent and saved statuses. On destroy it gives every path listed in
 * AdManager.sharedFiles its ".lock" name back.
 */
public class StatusSaverActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    Toolbar toolbar;
    private RecentStatusFragment recentFragment;
    private SavedStatusFragment savedFragment;

    /**
     * Each lookup casts to a fixed widget type, so the layout must use these ids for a ViewPager,
     * a TabLayout and a Toolbar.
     */
    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    /**
     * Tab order matters: onBackPressed treats page 0 as recentFragment and any other page as
     * savedFragment. Both are kept in fields so the back press reaches the instance on screen;
     * after a restart the adapter's instantiateItem points them at the restored fragments.
     */
    private void setupPager(ViewPager pager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        recentFragment = new RecentStatusFragment();
        savedFragment = new SavedStatusFragment();
        adapter.addFragment(recentFragment, "Recent Status");
        adapter.addFragment(savedFragment, "Saved Status");
        pager.setAdapter(adapter);
    }

    private void setupUi() {
        setupPager(viewPager);
        // setupWithViewPager builds its tabs from the adapter's getPageTitle, so the pager must
        // already have its adapter, which setupPager sets on the line before.
        tabLayout.setupWithViewPager(viewPager);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when the visible fragment's handleBackPress returns
        // true; a false result keeps the activity open.
        if (viewPager.getCurrentItem() == 0) {
            if (recentFragment.handleBackPress()) super.onBackPressed();
        } else {
            if (savedFragment.handleBackPress()) super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The builder gets no detect or penalty options, so the VM policy installed here replaces
        // any earlier one with one that checks nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setContentView(R.layout.activity_status_saver);
        bindViews();
        setupUi();
        finishSetup();
    }

    private void finishSetup() {
    }

    @Override
    protected void onDestroy() {
        // Re-lock files that were temporarily unlocked for sharing
        if (AdManager.sharedFiles != null && AdManager.sharedFiles.size() > 0) {
            // Each stored entry is a path without the suffix, e.g. /x/IMG-1.jpg, which is renamed
            // to /x/IMG-1.jpg.lock; renameTo returns false rather than throwing when it cannot
            // rename, and the loop goes on to the next path.
            for (String path : AdManager.sharedFiles) {
                File file = new File(path);
                String dir = file.getParent();
                String name = file.getName();
                file.renameTo(new File(dir, name + ".lock"));
            }
            // The list is emptied and set to null, so the next share starts a new list; every
            // reader in these files tests for null first.
            AdManager.sharedFiles.clear();
            AdManager.sharedFiles = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow takes the same per-tab back path as the hardware back key.
        if (id == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: index i in fragments and index i in titles describe the same tab, so
         * addFragment must always add to both.
         */
        private final List fragments = new ArrayList();
        private final List titles = new ArrayList();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Any position other than 0 is cast to SavedStatusFragment, so a third tab would need
            // this branch changed before it could be added.
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) recentFragment = (RecentStatusFragment) fragment;
            else savedFragment = (SavedStatusFragment) fragment;
            return fragment;
        }
    }
}
