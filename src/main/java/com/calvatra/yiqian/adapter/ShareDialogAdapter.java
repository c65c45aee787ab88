/*
 * Builds the buttons of a share dialog from ShareChannelDTO records. For each of the six known
 * channel types, getView shows a remote icon loaded through the shared ImageLoader from the domain
 * prefix plus the record's imgHref, or falls back to a bundled channel icon. It labels the button
 * with the record's btnTitle, or with the channel enum's default value when that is empty. Records
 * of unknown types only get their btnTitle. Rows are recycled through a ViewHolder kept in the
 * view tag.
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
import com.calvatra.yiqian.constants.CommonEnum;
import com.calvatra.yiqian.dto.ShareChannelDTO;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 分享渠道弹窗Adapter
 */
@SuppressWarnings("deprecation")
public class ShareDialogAdapter extends BaseAdapter {

    private Context           context;
    private List<ShareChannelDTO> data;
    /**
     * Prefix that is joined directly in front of each imgHref with no separator added, so the two
     * parts must fit together as they stand.
     */
    private String            domainImg;

    private ImageLoader       imageLoader;
    private DisplayImageOptions options;

    public ShareDialogAdapter(Context context, List<ShareChannelDTO> data, String domain) {
        this.context = context;
        this.data = data;
        this.domainImg = domain;

        imageLoader = ImageLoader.getInstance(); // ImageLoader实例化!
        // The options are built once here and shared by every row.
        initOptions();
    }

    @SuppressWarnings("deprecation")
    private void initOptions() {

        // ARGB_8888 keeps transparency in channel icons at four bytes per pixel. EXACTLY_STRETCHED
        // scales the decoded bitmap to the target view size. The Handler binds to the looper of
        // the constructing thread, so the adapter must be created on a thread that has one,
        // normally the UI thread.
        options = new DisplayImageOptions.Builder()
                                          .cacheInMemory(true)
                                          .cacheOnDisk(true)
                                          .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                                          .bitmapConfig(Bitmap.Config.ARGB_8888)
                                          .displayer(new SimpleBitmapDisplayer())
                                          .handler(new Handler())
                                          .build();

    }

    @Override
    public int getCount() {
        // Reports zero rows when StringUtil.isEmpty says the data is empty, so getView is not
        // reached.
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

        final ShareChannelDTO dto = data.get(i);

        ViewHolder holder;

        // Inflates the item layout and finds its two views only for new rows; recycled rows take
        // the holder from their tag.
        if (view == null) {
            view = View.inflate(context, R.layout.dialog_share_item, null);
            holder = new ViewHolder();

            holder.text = (TextView) view.findViewById(R.id.dialog_share_item_text);
            holder.image = (ImageView) view.findViewById(R.id.dialog_share_item_img);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Logs the domain prefix joined with the record's image value for each bound row.
        LogUtil2.log(this, domainImg + dto.getImage());

        // A record with an empty type sets neither icon nor text, so a recycled view keeps the
        // previous row's content.
        if (!StringUtil.isEmpty(dto.getType())) {
            // Every known channel follows the same pattern: a non-empty imgHref wins over the
            // bundled icon, and a non-empty btnTitle wins over the enum's default label. For
            // example, a QQ_FRIENDS record with an empty imgHref and an empty btnTitle shows
            // share_channel_qq, with the QQ_FRIENDS enum value as its text.
            if (dto.getType().equals(CommonEnum.ENUM_SHARE_CHANNEL.QQ_FRIENDS.getName())) {
                if (!StringUtil.isEmpty(dto.getImgHref())) {
                    // A remote icon fills the ImageView's image, whereas the fallback in the else
                    // branch sets the view's background.
                    imageLoader.displayImage(domainImg + dto.getImgHref(), holder.image, options);
                } else {
                    holder.image.setBackgroundResource(R.mipmap.share_channel_qq);
                }

                if (!StringUtil.isEmpty(dto.getBtnTitle())) {
                    holder.text.setText(dto.getBtnTitle());
                } else {
                    holder.text.setText(CommonEnum.ENUM_SHARE_CHANNEL.QQ_FRIENDS.getValue());
                }

            } else if (dto.getType().equals(CommonEnum.ENUM_SHARE_CHANNEL.QQ_SPACE.getName())) {
                if (!StringUtil.isEmpty(dto.getImgHref())) {
                    imageLoader.displayImage(domainImg + dto.getImgHref(), holder.image, options);
                } else {
                    holder.image.setBackgroundResource(R.mipmap.share_channel_qq_space);
                }

                if (!StringUtil.isEmpty(dto.getBtnTitle())) {
                    holder.text.setText(dto.getBtnTitle());
                } else {
                    holder.text.setText(CommonEnum.ENUM_SHARE_CHANNEL.QQ_SPACE.getValue());
                }

            } else if (dto.getType().equals(CommonEnum.ENUM_SHARE_CHANNEL.WX_FRIENDS.getName())) {
                if (!StringUtil.isEmpty(dto.getImgHref())) {
                    imageLoader.displayImage(domainImg + dto.getImgHref(), holder.image, options);
                } else {
                    holder.image.setBackgroundResource(R.mipmap.share_channel_wx);
                }

                if (!StringUtil.isEmpty(dto.getBtnTitle())) {
                    holder.text.setText(dto.getBtnTitle());
                } else {
                    holder.text.setText(CommonEnum.ENUM_SHARE_CHANNEL.WX_FRIENDS.getValue());
                }

            } else if (dto.getType().equals(CommonEnum.ENUM_SHARE_CHANNEL.WX_SPACE.getName())) {
                if (!StringUtil.isEmpty(dto.getImgHref())) {
                    imageLoader.displayImage(domainImg + dto.getImgHref(), holder.image, options);
                } else {
                    holder.image.setBackgroundResource(R.mipmap.share_channel_wx_space);
                }

                if (!StringUtil.isEmpty(dto.getBtnTitle())) {
                    holder.text.setText(dto.getBtnTitle());
                } else {
                    holder.text.setText(CommonEnum.ENUM_SHARE_CHANNEL.WX_SPACE.getValue());
                }

            } else if (dto.getType().equals(CommonEnum.ENUM_SHARE_CHANNEL.SINA.getName())) {
                if (!StringUtil.isEmpty(dto.getImgHref())) {
                    imageLoader.displayImage(domainImg + dto.getImgHref(), holder.image, options);
                } else {
                    holder.image.setBackgroundResource(R.mipmap.share_channel_sina);
                }

                if (!StringUtil.isEmpty(dto.getBtnTitle())) {
                    holder.text.setText(dto.getBtnTitle());
                } else {
                    holder.text.setText(CommonEnum.ENUM_SHARE_CHANNEL.SINA.getValue());
                }

            } else if (dto.getType().equals(CommonEnum.ENUM_SHARE_CHANNEL.MESSAGE.getName())) {
                if (!StringUtil.isEmpty(dto.getImgHref())) {
                    imageLoader.displayImage(domainImg + dto.getImgHref(), holder.image, options);
                } else {
                    holder.image.setBackgroundResource(R.mipmap.share_channel_message);
                }

                if (!StringUtil.isEmpty(dto.getBtnTitle())) {
                    holder.text.setText(dto.getBtnTitle());
                } else {
                    holder.text.setText(CommonEnum.ENUM_SHARE_CHANNEL.MESSAGE.getValue());
                }

            } else {
                // Types outside the six known channels get the raw btnTitle and keep whatever icon
                // the view already had.
                holder.text.setText(dto.getBtnTitle());
            }
        }

        return view;
    }

    /**
     * Caches the label and icon views of one row so they are looked up once per inflated view.
     */
    class ViewHolder {
        TextView  text;
        ImageView image;
    }

    public List<ShareChannelDTO> getData() {
        return data;
    }

    public void setData(List<ShareChannelDTO> data) {
        // Replaces the list without calling notifyDataSetChanged.
        this.data = data;
    }

}
