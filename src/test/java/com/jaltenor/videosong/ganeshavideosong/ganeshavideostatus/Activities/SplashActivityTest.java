/*
 * Checks the launch path. SplashActivity, started with the package's launch intent, sets
 * SplashActivity.decodedKey, finishes itself and starts SecondMainActivity. The home screen is
 * then built from that captured intent, and the test checks the pager's three titles and that the
 * fragment manager holds Latest, Category and Saved in that order.
 */
package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.R;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.fragments.CategoryVideosFragment;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.fragments.LatestVideosFragment;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.fragments.SavedVideosFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherSetsTheKeyAndOpensTheHomeScreenWithItsThreePages() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // decodedKey is read from resources in onCreate, so it is already set when setup returns.
        assertEquals("http://localhost:18080/", SplashActivity.decodedKey);
        // The splash finishes right after starting the home screen, so it does not stay on the
        // back stack.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the captured intent, as the platform would start it.
        SecondMainActivity home = Robolectric.buildActivity(SecondMainActivity.class, next).setup().get();
        PagerAdapter pages = ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter();
        assertEquals(3, pages.getCount());
        assertEquals("Latest", pages.getPageTitle(0));
        assertEquals("Category", pages.getPageTitle(1));
        assertEquals("Saved", pages.getPageTitle(2));
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        // All three fragments exist right after setup. The pager keeps two pages off screen on
        // each side, so from page 0 it creates pages 1 and 2 as well.
        assertEquals(3, fragments.size());
        assertTrue(fragments.get(0) instanceof LatestVideosFragment);
        assertTrue(fragments.get(1) instanceof CategoryVideosFragment);
        assertTrue(fragments.get(2) instanceof SavedVideosFragment);
    }
}
