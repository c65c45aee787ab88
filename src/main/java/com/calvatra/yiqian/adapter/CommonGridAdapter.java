/*
 * Grid adapter for CommonListDTO items, in which each cell shows an icon and a text value. When
 * the DTO carries an icon URL, the icon is loaded through Universal Image Loader; otherwise the
 * DTO's local resource id is used. Data is supplied only through setData, so the grid stays empty
 * until then.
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
import com.calvatra.yiqian.dto.CommonListDTO;
import com.calvatra.yiqian.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class CommonGridAdapter extends BaseAdapter {

	Context context;
	/**
	 * Null until setData is called; getCount treats null or empty as 0 cells.
	 */
	List<CommonListDTO> data;
	DisplayImageOptions options;
	ImageLoader imageLoader;
	
	public CommonGridAdapter(Context context) {
		super();
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		initImageOptions();
	}

	@Override
	public int getCount() {
		return StringUtil.isEmptyList(data) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The DTO is read before the view is obtained. It assumes position is below getCount.
		CommonListDTO dto =  data.get(position);
		if(convertView == null){
			holder = new ViewHolder();
			convertView  = LayoutInflater.from(context).inflate(R.layout.common_grid_item,null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.common_grid_icon);
			holder.valueView = (TextView) convertView.findViewById(R.id.common_grid_value);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty URL falls back to the resource id, which is set as the view's background. A URL
		// is instead loaded into the ImageView itself by displayImage.
		if(StringUtil.isEmpty(dto.getIconUrl())){
			holder.iconView.setBackgroundResource(dto.getIconResouceId());
		} else {
			imageLoader.displayImage(dto.getIconUrl(),holder.iconView,options);
		}
		
		holder.valueView.setText(dto.getItemValue());
		return convertView;
	}
	
	private void initImageOptions(){
		// Caches on disk and in memory, so a grid re-bound with the same URLs does not download
		// again.
		options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheOnDisk(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
				.handler(new Handler()).build();
	}

	public List<CommonListDTO> getData() {
		return data;
	}

	public void setData(List<CommonListDTO> data) {
		this.data = data;
	}
	
	private class ViewHolder{
		ImageView iconView;
		TextView valueView;
	}
	
	
}
