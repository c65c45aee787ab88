/*
 * Lists message types, each with its display text and an optional toggle. Whether the toggle is
 * shown depends on getButFlag compared with the CommonEnum.MESSAGE_TYPE_CONTROL values, and its
 * checked state comes from isButtonSwitch. A tap passes the position, the toggle's new checked
 * state and the toggle itself to the MesssageSettingListner, if one is set.
 */
package com.calvatra.yiqian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.constants.CommonEnum;
import com.calvatra.yiqian.controller.callback.MesssageSettingListner;
import com.calvatra.yiqian.dto.MessageTypeDTO;
import com.calvatra.yiqian.util.StringUtil;

import java.util.List;

/**
 * 消息设置适配器
 */
public class MessageSettingAdapter extends BaseAdapter {

	Context context;
	List<MessageTypeDTO> data;
	MesssageSettingListner checkChangeListner;
	
	public MessageSettingAdapter(Context context, List<MessageTypeDTO> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// Goes through getData, so a null or empty list gives 0 rows.
		return StringUtil.isEmptyList(getData()) ? 0 :getData().size();
	}

	@Override
	public Object getItem(int position) {
		return getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MessageTypeDTO dto  = data.get(position);
		ViewHolder holder; 
		if(convertView == null){
			convertView = View.inflate(context, R.layout.message_setting_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.message_setting_name);
			holder.switchButton = (ToggleButton) convertView.findViewById(R.id.message_setting_switch);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameView.setText(dto.getShowText());
		
		// The flag is compared numerically with getName() of the two enum constants. A flag
		// matching neither leaves the toggle's visibility and checked state as a recycled row last
		// set them.
		int butFlag = dto.getButFlag();
		
		/**
		 * 不显示
		 */
		if(butFlag == CommonEnum.MESSAGE_TYPE_CONTROL.CONTROL_NO.getName()){
			holder.switchButton.setVisibility(View.GONE);
		} 
		/**
		 * 显示
		 */
		else if(butFlag == CommonEnum.MESSAGE_TYPE_CONTROL.CONTROL_YES.getName()){
			holder.switchButton.setVisibility(View.VISIBLE);
			// setChecked does not fire the OnClickListener, so restoring the stored state here
			// sends no callback.
			holder.switchButton.setChecked(dto.isButtonSwitch());
		}
		
		// holder is assigned in two branches and so is not effectively final; this final copy lets
		// the anonymous listener read it.
		final ViewHolder holderRef = holder;
		
		// A ToggleButton flips its own checked state before its click listener runs, so isChecked
		// below already gives the new state.
		holder.switchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getCheckChangeListner() != null){
					/**
					 * 选中
					 */
					if(holderRef.switchButton.isChecked()){
						// The button itself is passed along so the listener can read or change it
						// for this row.
						getCheckChangeListner().onCallBack(position, true,holderRef.switchButton );
					} else {
						getCheckChangeListner().onCallBack(position, false,holderRef.switchButton );
					}
				}
			}
		});
		
		return convertView;
	}

	private class ViewHolder{
		TextView nameView;
		ToggleButton switchButton;
	}

	public List<MessageTypeDTO> getData() {
		return data;
	}

	public void setData(List<MessageTypeDTO> data) {
		this.data = data;
	}

	public MesssageSettingListner getCheckChangeListner() {
		return checkChangeListner;
	}

	public void setCheckChangeListner(MesssageSettingListner checkChangeListner) {
		this.checkChangeListner = checkChangeListner;
	}

	public void setToggleButton(boolean isChecked){
	}
	
}
