/*
 * Supplies an endlessly scrolling banner for a ViewPager: it reports Integer.MAX_VALUE pages, and
 * each page it builds is a full-size, center-cropped ImageView that the shared Universal Image
 * Loader instance fills from one fixed local drawable, using the options built once in the
 * constructor. destroyItem removes pages from the AutoScrollViewPager again. The image list passed
 * in is only held here and exposed through its getter and setter.
 */
package com.calvatra.yiqian.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvatra.yiqian.widget.viewpager.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 轮播图片-Adapter
 */
public class BannerPagerAdapter extends PagerAdapter {

    private Context           context;
    private List<String>      images;
    private ImageLoader       imageLoader;
    /**
     * Built once by initImageOptions in the constructor and reused for every page load.
     */
    private DisplayImageOptions options;

    public BannerPagerAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
        imageLoader = ImageLoader.getInstance();
        initImageOptions();
    }

    @Override
    public int getCount() {
        // Reporting the largest int lets the pager scroll practically without end. The position is
        // never used to index into images, so no bound check is needed here.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page is keyed by its own ImageView, which instantiateItem returns as the key
        // object.
        return arg0 == arg1;
    }

    /**
     * 初始化
     */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        final ImageView image = new ImageView(context);
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        image.setMaxWidth(20);
        image.setMaxHeight(60);

        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The view is attached to the container before it is returned, as PagerAdapter requires of
        // instantiateItem.
        container.addView(image);

        // 固定显示同一张本地占位图
        imageLoader.displayImage("drawable://2130903150", image, options);

        return image;
    }

    /**
     * 初始化图片参数设置
     */
    private void initImageOptions() {
        // resetViewBeforeLoading clears the view before a new load. RGB_565 uses two bytes per
        // pixel instead of the four of ARGB_8888, at the cost of alpha. The Handler created here
        // binds to the looper of the constructing thread, so the adapter has to be built on a
        // thread that has one, normally the UI thread.
        options = new DisplayImageOptions.Builder()
                                          .resetViewBeforeLoading(true)
                                          // 设置图片在下载前是否重置，复位
                                          .cacheInMemory(true)
                                          // 设置下载的图片是否缓存在内存中
                                          .cacheOnDisk(true)
                                          // 设置下载的图片是否缓存在SD卡中
                                          .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                                          .bitmapConfig(Bitmap.Config.RGB_565)
                                          // 设置图片的解码类型
                                          .considerExifParams(true)
                                          // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                                          .displayer(new SimpleBitmapDisplayer())
                                          .handler(new Handler())
                                          .build();
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * Casts the container to AutoScrollViewPager and the key to ImageView, so this adapter only
     * works inside that pager with the keys returned by instantiateItem.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((AutoScrollViewPager) container).removeView((ImageView) object);
    }

}
