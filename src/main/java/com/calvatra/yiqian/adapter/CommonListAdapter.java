/*
 * List adapter for CommonListDTO rows with a left icon, a text, a right icon view and optional
 * right text. The left icon takes one of three cases in order. A non-empty URL, resolved against
 * the configured image domain, is loaded through Universal Image Loader. Otherwise a resource id
 * above zero is used. Otherwise the icon is hidden. The right icon is hidden only when
 * getRightIconId is 1. The right text is set on every bind, as empty when there is none.
 */
package com.calvatra.yiqian.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.dto.CommonListDTO;
import com.calvatra.yiqian.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 
 * 通用列表Adapter
 *
 */
public class CommonListAdapter extends BaseAdapter {

	Context context;
	/**
	 * May be null, in which case getCount reports 0. Replace it through setList and then call
	 * notifyDataSetChanged.
	 */
	List<CommonListDTO> list;
	
	DisplayImageOptions options;
	ImageLoader imageLoader;

	public CommonListAdapter(Context context, List<CommonListDTO> list) {
		super();
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		initImageOptions();
	}

	@Override
	public int getCount() {
		return StringUtil.isEmptyList(list) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CommonListDTO dto = getList().get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.common_list_item, null);
			
			holder = new ViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.list_item_left_icon);
			holder.valueView = (TextView) convertView.findViewById(R.id.list_item_value);
			holder.rightIconView = (TextView) convertView.findViewById(R.id.list_item_right_icon);
			holder.rightValueView = (TextView) convertView.findViewById(R.id.list_item_right_value);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Priority example: a DTO with both a URL and resource id 5 shows the URL image, and one
		// with no URL and resource id 0 hides the icon.
		if(!StringUtil.isEmpty(dto.getIconUrl())){
			holder.iconView.setVisibility(View.VISIBLE);
			// Combines the icon path with the value configured under the key "domianImg" through
			// WebBridgeHelper.buildPageUrl. The configured value is looked up again on every bind.
			imageLoader.displayImage(WebBridgeHelper.buildPageUrl(dto.getIconUrl(),WebBridgeHelper.getConfigValue("domianImg", context)), holder.iconView,
					options);
		} else if(dto.getIconResouceId() > 0){
			holder.iconView.setVisibility(View.VISIBLE);
			holder.iconView.setBackgroundResource(dto.getIconResouceId());
		} else {
			// GONE rather than INVISIBLE, so the row reserves no space for the missing icon.
			holder.iconView.setVisibility(View.GONE);
		}
		/**
		 * 右边图标
		 * 为1时隐藏
		 */
		if(dto.getRightIconId() == 1){
			holder.rightIconView.setVisibility(View.GONE);
		} else {
			holder.rightIconView.setVisibility(View.VISIBLE);
		}
		
		
		/**
		 * 显示文字
		 */
		holder.valueView.setText(dto.getItemValue());
		/**
		 * 右侧文本
		 */
		String rightValue = dto.getRightValue();
		if(!StringUtil.isEmpty(rightValue)){
			holder.rightValueView.setText(rightValue);
		}else {
			// Set explicitly to "", because a recycled row would otherwise keep the previous row's
			// right text.
			holder.rightValueView.setText("");
		}
		return convertView;
	}

	class ViewHolder{
		ImageView iconView;
		TextView valueView;
		TextView rightIconView;
		TextView rightValueView;
	}
	
	
	private void initImageOptions() {
		// Caches in memory and on disk, scaling exactly into the view with ARGB_8888 bitmaps.
		options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
				.handler(new Handler()).build();
	}

	public List<CommonListDTO> getList() {
		return list;
	}

	public void setList(List<CommonListDTO> list) {
		this.list = list;
	}

}
