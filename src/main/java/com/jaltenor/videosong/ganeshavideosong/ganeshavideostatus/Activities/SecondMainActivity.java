/*
 * Builds the home screen as a ViewPager whose adapter makes one fragment per entry of the
 * page_titles array, plus an options menu that starts other activities. The title array sets both
 * the page count and the tab labels. getItem, however, only recognises positions 0 and 1, so any
 * extra title without a matching branch would show another Saved page.
 */
package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.R;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.fragments.CategoryVideosFragment;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.fragments.LatestVideosFragment;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.fragments.SavedVideosFragment;

/**
 * Home screen: the Latest, Category and Saved pages, and a menu to Favorites and Downloads.
 */
public class SecondMainActivity extends AppCompatActivity {
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_main);
        final String[] pageTitles = getResources().getStringArray(R.array.page_titles);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // All three pages are kept, so each loads its list once and the Category list, which the
        // video screen's related list reads, loads at start.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions are fixed: 0 is Latest, 1 is Category, and every other position is
                // Saved.
                if (position == 0) {
                    return new LatestVideosFragment();
                } else if (position == 1) {
                    return new CategoryVideosFragment();
                }
                return new SavedVideosFragment();
            }

            @Override
            public int getCount() {
                // getCount and getPageTitle both read the same captured array, so a position the
                // pager asks for is always a valid index into it.
                return pageTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles[position];
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_favorites:
                startActivity(new Intent(this, FavoriteActivity.class));
                return true;
            case R.id.action_downloads:
                startActivity(new Intent(this, DownloadsSavedMediaActivity.class));
                return true;
        }
        // Ids matched by no case fall through to the superclass's handling.
        return super.onOptionsItemSelected(item);
    }
}
