/*
 * Fills a list of points-history rows, each from one UserPointsDTO, reusing inflated rows through
 * a ViewHolder kept in the view tag. getView matches the record's flow type against the
 * USER_POINTS_TYPE entries to pick the status label. It then applies one of two styles: getPoints
 * for red rows with the earned icon, or consumePoints for blue rows with the spent icon. The
 * amount shown comes from either the freeze points or the available points, depending on the type.
 * The data list is not set by the constructor and is supplied through setData.
 */
package com.calvatra.yiqian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.constants.CommonEnum;
import com.calvatra.yiqian.dto.UserPointsDTO;
import com.calvatra.yiqian.util.DateUtil;
import com.calvatra.yiqian.util.StringUtil;

import java.util.Date;
import java.util.List;

/**
 * 个人中心-我的积分-积分记录Adapter
 */
public class PointsDetailAdapter extends BaseAdapter {

    List<UserPointsDTO> data;
    Context             context;

    public PointsDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Counts zero pages when StringUtil.isEmpty reports the data empty, so getView is not
        // reached for an empty list.
        return StringUtil.isEmpty(data) ? 0 : data.size();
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

        final UserPointsDTO dto = data.get(position);

        ViewHolder holder;

        // Inflates the row and looks up the five TextViews only for new rows; recycled rows reuse
        // the holder stored in their tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.user_points_detail_item, null);
            holder = new ViewHolder();

            holder.icon = (TextView) convertView.findViewById(R.id.points_detail_img);
            holder.status = (TextView) convertView.findViewById(R.id.points_detail_tv_status);
            holder.name = (TextView) convertView.findViewById(R.id.points_detail_tv_name);
            holder.income = (TextView) convertView.findViewById(R.id.points_detail_tv_income);
            holder.date = (TextView) convertView.findViewById(R.id.points_detail_tv_date);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Flow types are compared with == against each entry's getName. EXCEPTION, EXCHANGE,
        // EXCHANGE_FAILD and UN_USED are styled as spent points, while FREEZE, FREEZE_SUCCESS and
        // GET are styled as earned points. A type that matches none of them sets neither status
        // nor style, so the row keeps whatever a recycled view last showed.
        if (dto.getFlowType() == CommonEnum.USER_POINTS_TYPE.EXCEPTION.getName()) {
            holder.status.setText(CommonEnum.USER_POINTS_TYPE.EXCEPTION.getValue());
            consumePoints(holder);
        } else if (dto.getFlowType() == CommonEnum.USER_POINTS_TYPE.EXCHANGE.getName()) {
            holder.status.setText(CommonEnum.USER_POINTS_TYPE.EXCHANGE.getValue());
            consumePoints(holder);
        } else if (dto.getFlowType() == CommonEnum.USER_POINTS_TYPE.EXCHANGE_FAILD.getName()) {
            holder.status.setText(CommonEnum.USER_POINTS_TYPE.EXCHANGE_FAILD.getValue());
            consumePoints(holder);
        } else if (dto.getFlowType() == CommonEnum.USER_POINTS_TYPE.FREEZE.getName()) {
            holder.status.setText(CommonEnum.USER_POINTS_TYPE.FREEZE.getValue());
            getPoints(holder);
        } else if (dto.getFlowType() == CommonEnum.USER_POINTS_TYPE.FREEZE_SUCCESS.getName()) {
            holder.status.setText(CommonEnum.USER_POINTS_TYPE.FREEZE_SUCCESS.getValue());
            getPoints(holder);
        } else if (dto.getFlowType() == CommonEnum.USER_POINTS_TYPE.GET.getName()) {
            holder.status.setText(CommonEnum.USER_POINTS_TYPE.GET.getValue());
            getPoints(holder);
        } else if (dto.getFlowType() == CommonEnum.USER_POINTS_TYPE.UN_USED.getName()) {
            holder.status.setText(CommonEnum.USER_POINTS_TYPE.UN_USED.getValue());
            consumePoints(holder);
        }

        // FREEZE and UN_USED rows show the frozen amount, and every other type shows the available
        // amount. For example, a FREEZE record with freezePoint 50 shows 50 in red, since FREEZE
        // also went through getPoints above.
        if (dto.getFlowType() == CommonEnum.USER_POINTS_TYPE.FREEZE.getName()
                || dto.getFlowType() == CommonEnum.USER_POINTS_TYPE.UN_USED.getName()) {
            holder.income.setText("" + dto.getFreezePoint());
        } else {
            holder.income.setText("" + dto.getAvailablePoint());
        }

        holder.name.setText(dto.getHistoryDesc());

        // pointDate is handed to java.util.Date, which reads a number as milliseconds since the
        // epoch, and is then shown as year/month/day separated by slashes.
        holder.date.setText(DateUtil.format(new Date(dto.getPointDate()), "yyyy/MM/dd"));

        return convertView;
    }

    /**
     * 获得积分
     */
    private void getPoints(ViewHolder holder) {
        // Icon and amount colour are both set on every bind, so a recycled row never keeps the
        // other style.
        holder.icon.setBackgroundResource(R.mipmap.points_detail_get_icon);
        holder.income.setTextColor(context.getResources().getColor(R.color.red));
    }

    /**
     * 消费积分
     */
    private void consumePoints(ViewHolder holder) {
        holder.icon.setBackgroundResource(R.mipmap.points_detail_post_icon);
        holder.income.setTextColor(context.getResources().getColor(R.color.text_blue));
    }

    /**
     * Holds the row's views so findViewById runs once per inflated row. icon is a TextView used
     * only for its background.
     */
    class ViewHolder {
        TextView status, // 交易状态
                 name,   // 积分交易描述
                 icon,   // 图标
                 income, // 交易积分明细
                 date;   // 交易日期
    }

    public List<UserPointsDTO> getData() {
        return data;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged.
     */
    public void setData(List<UserPointsDTO> data) {
        this.data = data;
    }

}
