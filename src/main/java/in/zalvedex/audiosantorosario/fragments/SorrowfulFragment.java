/*
 * Hosts a ViewPager whose pages are MysteryListFragment instances, each made from its page index
 * and this fragment's instance, with a sliding tab strip showing the page titles.
 * onActivityCreated looks up the pager and tab strip in the host activity, sets the adapter, links
 * the strip to the pager, and then sets the action bar title from titleRes. Subclasses change only
 * instance and titleRes, so every set shares the seven-page layout.
 */
package in.zalvedex.audiosantorosario.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import in.zalvedex.audiosantorosario.R;
import in.zalvedex.audiosantorosario.utils.SlidingTabLayout;

/**
 * Pager of the sorrowful mysteries: start page, five mysteries, then the litany. The other sets
 * extend it with their own instance and title.
 */
public class SorrowfulFragment extends Fragment {
    FragmentPagerAdapter adapter;

    ViewPager pager;
    SlidingTabLayout indicator;

    /**
     * Row of HEADER, IMAGES and DESC in MysteryListFragment, and the action bar title. The
     * sorrowful set unless a subclass sets another.
     */
    int instance = 1;
    int titleRes = R.string.title_sorrow2;

    /**
     * Seven titles give seven pages, indices 0 to 6, which MysteryListFragment reads as start,
     * mysteries 1 to 5 and litany; its getCount relies on this order.
     */
    int[] titlesArray = new int[]{R.string.start, R.string.mystery_1, R.string.mystery_2, R.string.mystery_3, R.string.mystery_4, R.string.mystery_5, R.string.litany};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.mystery_text_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initComponents();
        setAdapter();
        setListeners();

        getActivity().setTitle(getResources().getString(titleRes));
    }

    private void initComponents() {
        pager = getActivity().findViewById(R.id.pager);
        indicator = getActivity().findViewById(R.id.indicator);
    }

    private void setAdapter() {
        // Uses the child fragment manager because the pages live inside this fragment.
        adapter = new MysteryVPAdapter(getChildFragmentManager());

        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
    }

    private void setListeners() {

        // All three callbacks are empty, so page changes trigger nothing here.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    class MysteryVPAdapter extends FragmentPagerAdapter {

        public MysteryVPAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // instance selects the set's row of HEADER, IMAGES and DESC.
            return MysteryListFragment.newInstance(position, instance);
        }

        @Override
        public int getCount() {
            // The page count comes from titlesArray, so titles and pages always have the same
            // length.
            return titlesArray.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(titlesArray[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            return super.instantiateItem(container, position);
        }

    }
}
