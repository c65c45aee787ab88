/*
 * Shows a list of images, one per URL string, loading each into a reused row through the shared
 * ImageLoader with options built once in the constructor. Rows are recycled through a ViewHolder
 * stored in the view tag. getView skips loading when the list, or the URL at that position, is
 * empty.
 */
package com.calvatra.yiqian.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 用户首页图片列表adapter
 */
public class UserHomeAdapter extends BaseAdapter {

    Context           context;
    List<String>      data;
    ImageLoader       imageLoader;
    /**
     * Built once by initImageOptions and reused for every row's load.
     */
    DisplayImageOptions options;

    public UserHomeAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
        imageLoader = ImageLoader.getInstance();
        initImageOptions();
    }

    @Override
    public int getCount() {
        // Zero rows are reported when StringUtil.isEmpty says the list is empty, so getView is not
        // called for it.
        return StringUtil.isEmpty(data) ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        if (view == null) {
            // Only new rows are inflated; the ImageView lookup is then kept in the holder for
            // reuse.
            view = View.inflate(context, R.layout.user_home_item, null);

            holder = new ViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.user_home_image);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // With an empty list or an empty URL no load starts, so a recycled row keeps whatever
        // image it showed before.
        if (!StringUtil.isEmpty(data)) {
            String url = data.get(i);
            if (!StringUtil.isEmpty(url)) {
                imageLoader.displayImage(url, holder.image, options);
            }
        }

        return view;
    }

    /**
     * 初始化图片参数设置
     */
    private void initImageOptions() {
        // Caching on disk and in memory lets rows that scroll back into view reuse an already
        // fetched bitmap. The Handler binds to the looper of the constructing thread, so the
        // adapter needs to be built on a thread that has one, normally the UI thread.
        options = new DisplayImageOptions.Builder()
                                          .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
                                          .cacheOnDisk(true)
                                          .cacheInMemory(true)
                                          .bitmapConfig(Bitmap.Config.ARGB_8888)
                                          .displayer(new SimpleBitmapDisplayer())
                                          .handler(new Handler())
                                          .build();
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        // Replaces the list without calling notifyDataSetChanged.
        this.data = data;
    }

    /**
     * getView fills only image; text is never assigned.
     */
    private class ViewHolder {
        TextView  text;
        ImageView image;
    }

}
