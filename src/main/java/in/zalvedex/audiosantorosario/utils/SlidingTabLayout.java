package in.zalvedex.audiosantorosario.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab strip of a ViewPager's page titles, handed on to material's TabLayout: a tapped tab selects
 * its page and the selected tab follows the pager.
 */
public class SlidingTabLayout extends TabLayout {
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        setupWithViewPager(viewPager);
    }

    /**
     * The listener gets the pager's page events; setViewPager must have been called first.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }
}
