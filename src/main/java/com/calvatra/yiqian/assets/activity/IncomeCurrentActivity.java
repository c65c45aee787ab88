/*
 * Shows the customer's current income as stacked coloured rings, one per income item, over a total
 * ring, with a link to the total income screen. When validation passes, onCreate only sends the
 * signed request. In that case setContentView and bindViews must run before showIncomeRings, which
 * uses ring, ringContainer and noDataImage. When validation fails, the layout is bound at once and
 * shows an empty full ring and the no-data image.
 */
package com.calvatra.yiqian.assets.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.adapter.CurrentIncomeAdapter;
import com.calvatra.yiqian.assets.dto.AssetListDTO;
import com.calvatra.yiqian.assets.dto.CurrentIncomeDTO;
import com.calvatra.yiqian.assets.view.PercentageRing;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.common.util.MoneyFormatter;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IncomeCurrentActivity extends BaseActivity implements View.OnClickListener{
	public Button backButton;
	public TextView titleView;
	ExpandableListView incomeList;
	PercentageRing ring;
	private FrameLayout ringContainer;
	private long customerId;
	/**
	 * Never assigned in the code shown here.
	 */
	Map<String, List<AssetListDTO>> incomeMap;
	CurrentIncomeDTO currentIncome;
	CurrentIncomeAdapter adapter;
	private TextView incomeTotalView;
	ImageView noDataImage;
	private PreferenceHelper userPrefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "当前收益","","");
		
		userPrefs = PreferenceHelper.getInstance(this, "user");
		customerId = userPrefs.getLong("id", 0l);
        // This branch neither sets a layout nor binds views, so the views stay null until
        // bindViews is called.
        if (InputValidator.validate(this, false)) {
            loadCurrentIncome();
        } else {
        	setContentView(R.layout.income_current);
            this.bindViews();
            ring.setTargetPercent(100);
            // "0.00" parses to 0, so the ring shows a zero maximum value at full percentage.
            ring.setTargetMaxValue(Float.parseFloat("0.00"));
            noDataImage.setVisibility(View.VISIBLE);
		}
        
		

	}

	final void bindViews() {
		backButton = (Button) this.findViewById(R.id.back);
    	backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("当前收益");
        incomeList = (ExpandableListView) this.findViewById(R.id.current_income_list);
        incomeTotalView = (TextView) findViewById(R.id.tv_income_current);
        noDataImage = (ImageView) findViewById(R.id.income_current_no_data);
        incomeTotalView.setOnClickListener(this);
        ringContainer = (FrameLayout)findViewById(R.id.fr);
		ring = (PercentageRing) findViewById(R.id.income_current_circle);
		// The radius scales with screen height: 1920 px gives 175, and 1280 px gives 1280*175/1920
		// = 116 after integer division.
		ring.setRadius(AndroidUtil.getScreenHeight(this) * 175 / 1920);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_income_current:
			// 跳转到累计收益页面
			startActivity(new Intent(this,IncomeTotalActivity.class));
			break;
		}
	}

	final void showIncomeRings() {
		// Holds running percentage totals, one entry per income item, in list order.
		ArrayList<Integer> sum = new ArrayList<Integer>();
		ring.setTargetPercent(100);
		// MoneyFormatter's output is parsed back to a float here, so a format that
		// Float.parseFloat can't read would throw.
		ring.setTargetMaxValue(Float.parseFloat(MoneyFormatter.format(currentIncome
				.getTotalIncome())));
		// Any zero total (0, 0.00) shows the no-data image instead of reaching divide.
		if (currentIncome.getTotalIncome().signum() != 0) {
			int sum_1 = 0;
			noDataImage.setVisibility(View.GONE);
			// 累计各项收益所占百分比
			for (int i = 0; i < currentIncome.getAllList().size(); i++) {
				// Each share is rounded to two places HALF_UP and then scaled to a whole percent.
				// For profits 30 and 60 out of 90, the shares are 0.33 and 0.67, giving percents
				// 33 and 67 and running sums [33, 100].
				sum_1 += ((currentIncome.getAllList()).get(i)).getProfits()
						.divide(currentIncome.getTotalIncome(), 2,
								RoundingMode.HALF_UP)
						.multiply(new BigDecimal("100.00")).intValue();
				sum.add(sum_1);
			}

			// 从大到小叠加圆环
			for (int i = 0; i < sum.size(); i++) {
				PercentageRing ring1 = new PercentageRing(this);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
				// Each ring uses the same radius formula as the base ring so that they overlap
				// exactly.
				ring1.setRadius(AndroidUtil.getScreenHeight(this) * 175 / 1920);
				ring1.setTextColor(Color.TRANSPARENT);
				ring1.setCircleBackground(0x00FFFFFF);
				ring1.setRingColor(((currentIncome.getAllList())
						.get(sum.size() - 1 - i)).getImgAndroidColor());
				ring1.setTargetMaxValue(0);
				ring1.setLayoutParams(layoutParams);
				// The first ring added uses the last item's colour and is forced to 100, which
				// hides rounding gaps where the sums miss 100. Later rings draw on top with
				// smaller running sums, so each item shows only its own arc. With [33, 100], the
				// second item fills 33 to 100 and the first fills 0 to 33.
				if (i == 0) {
					ring1.setTargetPercent(100);
				} else {
					ring1.setTargetPercent(sum.get(sum.size() - 1 - i));
				}
				// Rings are appended to the container on each call, so running showIncomeRings
				// twice stacks duplicate rings.
				ringContainer.addView(ring1);

			}
		} else {
			noDataImage.setVisibility(View.VISIBLE);
		}

	}
	
	private void loadCurrentIncome() {

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("customerId", customerId);
			
			JSONObject subSignParams = SignUtil.signRequest(jsonObject, this);

			LiteHttpClient httpClient = LiteHttpClient
					.getInstance(this);
			Request httpRequest = new Request(ApiUrls.CURRENT_INCOME);

			httpRequest.setMethod(HttpMethod.Post);
			httpRequest.addHeader("Content-Type", "application/json");
			httpRequest.addParam("", subSignParams.toString());

			// The request is asynchronous, and CurrentIncomeCallback built with this activity gets
			// the response. Exceptions while building it are printed only, which leaves a screen
			// with no layout.
			new HttpAsyncExcutor().execute(httpClient, httpRequest,
					new CurrentIncomeCallback(this));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
}
