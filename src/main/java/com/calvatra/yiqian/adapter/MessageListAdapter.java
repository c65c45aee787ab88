/*
 * Renders message-center rows, each with a formatted timestamp, an HTML body in a WebView and a
 * layout that takes clicks. The timestamp uses dateHeadPattern when it is set, or a fixed pattern
 * otherwise. Each "[dataTime]" in the body is replaced by the message time formatted with
 * dateContextPattern before the body is loaded. Clicks and long clicks pass the row position to
 * optional listeners. The constructor keeps only the context, so rows appear once setData supplies
 * a list.
 */
package com.calvatra.yiqian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.controller.callback.Listener;
import com.calvatra.yiqian.dto.BankCardDTO;
import com.calvatra.yiqian.dto.MessageDTO;
import com.calvatra.yiqian.util.DateUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.tencent.smtt.sdk.WebView;

import java.util.Date;
import java.util.List;

/**
 * 消息中心
 */
public class MessageListAdapter extends BaseAdapter {

	Context context;
	List<MessageDTO> data;
	Listener clickListner;
	Listener longClickListner;
	/**
	 * Written and read through setDatePattern and getDatePattern, whose names differ from this
	 * field's.
	 */
	String dateHeadPattern;
	/**
	 * Must be non-empty for any message body to be loaded into the WebView.
	 */
	String dateContextPattern;
	/**
	 * Stores only the context; the list argument is not kept, so data stays null and getCount
	 * returns 0 until setData is called.
	 */
	public MessageListAdapter(Context context, List<BankCardDTO> data) {
		super();
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.message_list_item, null);
			
			holder = new ViewHolder();
			holder.webView = (WebView) convertView.findViewById(R.id.message_item_webview);
			holder.timeView = (TextView) convertView.findViewById(R.id.message_item_time);
			holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.message_item_webview_click);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MessageDTO msg = data.get(position);
		
		if(!StringUtil.isEmpty(getDatePattern())){
			holder.timeView.setText(DateUtil.format(new Date(msg.getMsgDate()),getDatePattern()));
		} else {
			// Fallback pattern with year, month and day labels followed by time to the second.
			holder.timeView.setText(DateUtil.format(new Date(msg.getMsgDate()),"yyyy年MM月dd日 HH:mm:ss"));
		}
		
		String context = msg.getContext();
		// The body is loaded only when both the content and the context pattern are non-empty.
		// Otherwise loadDataWithBaseURL is not called for this row, and the WebView keeps whatever
		// it last displayed.
		if(!StringUtil.isEmpty(context) && !StringUtil.isEmpty(getDateContextPattern())){
			// String.replace substitutes every occurrence. For example, "Sent [dataTime]" with
			// pattern "HH:mm" and a message at 09:30 becomes "Sent 09:30".
			context = context.replace("[dataTime]", DateUtil.format(new Date(msg.getMsgDate()),getDateContextPattern()));
			
			// Null base URL and history URL; the body is passed as UTF-8 HTML.
			holder.webView.loadDataWithBaseURL(null, context,"text/html", "utf-8", null);
		}
		
		// Listeners go on clickLayout and not on the WebView, so taps are handled by the row
		// layout.
		holder.clickLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getClickListner() != null){
					getClickListner().onCallback(position);
				}
			}
		});
		//长按
		holder.clickLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(getLongClickListner() != null){
					getLongClickListner().onCallback(position);
				}
				// Returning true consumes the long press, so the click listener does not also fire
				// when the finger lifts.
				return true;
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder{
		WebView webView;
		TextView timeView;
		LinearLayout clickLayout;
	}

	public Listener getClickListner() {
		return clickListner;
	}

	public void setClickListner(Listener clickListner) {
		this.clickListner = clickListner;
	}

	public Listener getLongClickListner() {
		return longClickListner;
	}

	public void setLongClickListner(Listener longClickListner) {
		this.longClickListner = longClickListner;
	}

	public List<MessageDTO> getData() {
		return data;
	}

	public void setData(List<MessageDTO> data) {
		this.data = data;
	}

	public void setDatePattern(String datePattern) {
		this.dateHeadPattern = datePattern;
	}

	public String getDatePattern() {
		return dateHeadPattern;
	}

	public String getDateContextPattern() {
		return dateContextPattern;
	}

	public void setDateContextPattern(String contextPattern) {
		this.dateContextPattern = contextPattern;
	}

	
}
