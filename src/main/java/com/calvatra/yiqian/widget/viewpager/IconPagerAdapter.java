/*
 * Interface for an adapter that supplies an icon resource id for each page index, plus the page
 * count.
 */
package com.calvatra.yiqian.widget.viewpager;

public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
