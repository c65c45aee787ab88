/*
 * Lists a user's linked third-party accounts, one UserThirdDTO per row, showing its icon resource,
 * its name and the string form of its getIsBank value. Rows are reused through a ViewHolder stored
 * in the view tag. The list is not set by the constructor and is supplied through setData.
 */
package com.calvatra.yiqian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.dto.UserThirdDTO;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.StringUtil;

import java.util.List;

/**
 * 用户第三方账号列表Adapter
 */
public class UserThirdAdapter extends BaseAdapter {

    List<UserThirdDTO> data;
    Context            context;

    public UserThirdAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Zero rows are reported when StringUtil.isEmpty says the list is empty, so getView is not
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
    public View getView(int i, View convertView, ViewGroup parent) {
        final UserThirdDTO userThirdDTO = data.get(i);

        // Logs each DTO, through its string form, every time a row is bound.
        LogUtil2.log(context, "userThirdDTO+" + userThirdDTO);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false lets the layout's root take LayoutParams from
            // the parent without adding the view, since the list adds the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.user_third_adapter, parent,
                false);
            holder.icon = (TextView) convertView.findViewById(R.id.third_tv_icon);
            holder.content = (TextView) convertView.findViewById(R.id.third_tv_content);
            holder.isBand = (TextView) convertView.findViewById(R.id.third_tv_isband);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getResourceId has to be a drawable resource id, because it is set as the icon view's
        // background.
        holder.icon.setBackgroundResource(userThirdDTO.getResourceId());
        holder.content.setText(userThirdDTO.getName());
        // String.valueOf shows the getIsBank value as text, whatever type it returns.
        holder.isBand.setText(String.valueOf(userThirdDTO.getIsBank()));

        return convertView;
    }

    /**
     * Keeps the three row views found once per inflated row.
     */
    private class ViewHolder {
        TextView icon;
        TextView content;
        TextView isBand;
    }

    public List<UserThirdDTO> getData() {
        return data;
    }

    public void setData(List<UserThirdDTO> data) {
        this.data = data;
    }

}
