/*
 * Shows a home page with an auto-scrolling banner pager and a row of dot indicators kept in step
 * with the selected page. createContentView passes the inflated layout through setupView, so
 * initViews binds the pager, the indicator row and an adapter first, and initListeners then fills
 * the banner and attaches a page listener. loadBanner builds the image list, creates one dot per
 * entry and hands the list to the adapter. The listener recolours the dots on each page change
 * through the shared indicatorDots list.
 */
package com.calvatra.yiqian.fragment;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.adapter.BannerPagerAdapter;
import com.calvatra.yiqian.constants.PageCodeEnum;
import com.calvatra.yiqian.util.DensityUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.widget.viewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    private AutoScrollViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    private LinearLayout indicatorLayout;
    /**
     * Holds one dot per banner entry, in display order, and is null when the banner list was
     * empty, because createIndicators returns null in that case.
     */
    List<TextView> indicatorDots;

    @Override
    public void initViews(View contentView) {

        this.bannerPager = (AutoScrollViewPager) contentView.findViewById(R.id.home_vp_banner);
        this.indicatorLayout = (LinearLayout) contentView.findViewById(R.id.home_ll_indicator);

        // Created with null images; loadBanner supplies the list later through setImages.
        bannerAdapter = new BannerPagerAdapter(getActivity(), null);
    }

    @Override
    public void initListeners() {
        // Must run after initViews and before the listener is attached, because it uses
        // bannerPager, bannerAdapter and indicatorLayout and assigns indicatorDots, which
        // onPageSelected reads.
        loadBanner();

        this.bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int currentPosition = 0;

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                for (int x = 0; x < indicatorDots.size(); x++) {
                    // The modulo maps a pager position onto a dot index, so with three dots
                    // position 4 lights dot 1. Every dot is reset to gray first, so only one stays
                    // white.
                    currentPosition = i % indicatorDots.size();
                    indicatorDots.get(x).setBackgroundResource(R.drawable.dot_gray_shape);
                }
                indicatorDots.get(currentPosition).setBackgroundResource(R.drawable.dot_white_shape);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.home_fragment, container, false);
        return setupView(contentView);
    }

    /**
     * 上报首页pageview
     */
    private void trackPageView() {
        // Reports the home page view under HOME_PAGE's code with both extra fields empty.
        TrackUtil.trackView(getActivity(), PageCodeEnum.HOME_PAGE.getValue(),
                "", "");
    }

    /**
     * 首页轮播图
     */
    private void loadBanner() {

        this.bannerPager.startAutoScroll(5000);
        this.bannerPager.setAdapter(bannerAdapter);
        this.bannerPager.startAutoScroll();
        List<String> bannerImage = new ArrayList<>();
        bannerImage.add("1");
        bannerImage.add("1");
        bannerImage.add("1");
        // Three entries produce three dots, the first of them white.
        indicatorDots = createIndicators(indicatorLayout, bannerImage);
        bannerAdapter.setImages(bannerImage);
        bannerAdapter.notifyDataSetChanged();


    }

    /**
     * 首页轮播图对应的点
     */
    private List<TextView> createIndicators(LinearLayout indicatorLayout, List<?> images) {
        List<TextView> indicators = null;
        // For an empty or null list no dots are made and null is returned. The row is hidden with
        // INVISIBLE, so it keeps its space in the layout.
        if (!StringUtil.isEmptyList(images)) {
            indicators = new ArrayList<>();
            // Each dot is a 9 dp square with 3 dp on its left and right, converted to pixels for
            // the screen density. All the dots share this one params object.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtil.dp2px(getActivity(), 9), DensityUtil.dp2px(getActivity(), 9));
            params.setMargins(DensityUtil.dp2px(getActivity(), 3), 0,
                    DensityUtil.dp2px(getActivity(), 3), 0);

            for (int i = 0; i < images.size(); i++) {
                TextView dot = new TextView(getActivity());
                if (i == 0) {
                    dot.setBackgroundResource(R.drawable.dot_white_shape);
                } else {
                    dot.setBackgroundResource(R.drawable.dot_gray_shape);
                }
                indicatorLayout.addView(dot, params);
                indicators.add(dot);
            }
        } else {
            indicatorLayout.setVisibility(View.INVISIBLE);
        }
        return indicators;
    }
}
