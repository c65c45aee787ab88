/*
 * Adapter for a list of bank cards. Each row shows the bank name, a card-number snippet formatted
 * through a string resource, a bank icon and a delete button. Icons are loaded by Universal Image
 * Loader from domainImg followed by "icon-bank-<bankCode>.png". Tapping delete only passes the row
 * position to the listener set through setDeleteListner. The caller must remove the card, update
 * the data and refresh the list.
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
import com.calvatra.yiqian.controller.callback.Listener;
import com.calvatra.yiqian.dto.BankCardDTO;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 银行卡列表适配器
 */
public class BankListAdapter extends BaseAdapter {

	Context context;
	/**
	 * May be null or empty, in which case getCount reports 0. After replacing it through setData,
	 * the caller must call notifyDataSetChanged.
	 */
	List<BankCardDTO> data;
	/**
	 * Optional: delete taps are ignored while this is null.
	 */
	Listener<Integer> deleteListner;
	/**
	 * URL prefix that the icon file name is appended to directly. For example, prefix P and bank
	 * code C give P + "icon-bank-C.png", so P must already end with any separator it needs.
	 */
	private String domainImg;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public BankListAdapter(Context context, List<BankCardDTO> data,String domainImg) {
		super();
		this.context = context;
		this.data = data;
		this.domainImg = domainImg;
		imageLoader = ImageLoader.getInstance();
		initImageOptions();
	}


	@Override
	public int getCount() {
		return StringUtil.isEmptyList(data) ? 0 :data.size();
	}

	@Override
	public Object getItem(int position) {
		// Assumes position is below getCount, which also means data is non-null here.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: views are inflated and looked up once, then cached in the tag, and
		// reused rows only fetch their holder.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.user_bank_list_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.bank_list_item_name);
			holder.deleteView = (TextView) convertView.findViewById(R.id.bank_list_item_delete);
			holder.typeView = (TextView) convertView.findViewById(R.id.bank_list_item_type);
			holder.iconView = (ImageView) convertView.findViewById(R.id.bank_list_item_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BankCardDTO bankCardDTO = data.get(position);
		holder.nameView.setText(bankCardDTO.getBankName());
		// The bank_list_code resource is a format pattern that receives the value of
		// getCardBookCodeSub.
		holder.typeView.setText(String.format(context.getResources().getString(R.string.bank_list_code), bankCardDTO.getCardBookCodeSub()));
		
		LogUtil2.debug(this, domainImg+bankCardDTO.getBankCode());
		imageLoader.displayImage(domainImg + "icon-bank-"+bankCardDTO.getBankCode()+".png",  holder.iconView, options);
		
		// A new listener is set on every bind and captures this call's position, so a recycled row
		// reports its current position and not the one it was first built for.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getDeleteListner() != null){
					getDeleteListner().onCallback(position);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder{
		TextView nameView;
		TextView extraView;
		TextView deleteView;
		TextView typeView;
		ImageView iconView;
	}
	
	public List<BankCardDTO> getData() {
		return data;
	}

	public void setData(List<BankCardDTO> data) {
		this.data = data;
	}

	public Listener<Integer> getDeleteListner() {
		return deleteListner;
	}

	public void setDeleteListner(Listener<Integer> deleteListner) {
		this.deleteListner = deleteListner;
	}

	/**
	 * Stretches the image exactly into the view with ARGB_8888 bitmaps. Unlike the grid and list
	 * adapters, it requests no memory or disk caching. new Handler() binds to the Looper of the
	 * thread running the constructor.
	 */
	private void initImageOptions() {
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
		.handler(new Handler()).build();
	}
}
