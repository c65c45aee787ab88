/*
 * Shows one day's income detail. onCreate takes the date range, day label and total from the
 * launching intent's extras and shows the label and total in the header. When the network check
 * passes, it posts a signed query for that range to the day-detail endpoint, and the reply goes to
 * IncomeDayCallback, which receives this activity. Nothing in this class fills the list or assigns
 * incomeDates or adapter. bindViews must run before the network check, because both branches use
 * views it assigns.
 */
package com.calvatra.yiqian.assets.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.adapter.IncomeDayAdapter;
import com.calvatra.yiqian.assets.dto.IncomeDateDTO;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 当日收益详情
 */
public class IncomeDayActivity extends BaseActivity implements View.OnClickListener {
    public Button backButton;                   // 后退按钮
    public TextView titleView;                  // 标题栏文本

    private TextView dayIncomeText;             // 当日收益
    private TextView incomeDayText;             // 当日

    private PreferenceHelper userPrefs;         // 用户偏好设置
    /**
     * Falls back to 0 when the "user" preferences hold no "id", and that 0 is then sent as
     * customerId.
     */
    private long userId;                        // 用户ID
    /**
     * beginDate and endDate are sent unchanged as queryBeginDate and queryEndDate, while date and
     * totalIncome are only displayed.
     */
    private String beginDate;                   // 查询开始时间

    private String endDate;                     // 查询结束时间

    private String date;                        // 当天日期
    private String totalIncome;                 // 总收益

    ImageView noDataImage;                      // 无数据图片
    ListView incomeList;                        // 收益列表
    IncomeDayAdapter adapter;                   // 收益列表适配器
    ArrayList<IncomeDateDTO> incomeDates;       // 收益列表数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Title text is set again below by bindViews, which writes "当日收益详情" into the title
        // view.
        TrackUtil.trackView(this, "当日收益", "", "");
        setContentView(R.layout.income_day);
        userPrefs = PreferenceHelper.getInstance(IncomeDayActivity.this, "user");
        userId = userPrefs.getLong("id", 0L);
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with a bundle or the next line throws; a missing key only yields null.
        Bundle bundle = getIntent().getExtras();

        beginDate = bundle.getString("beginDate");
        endDate = bundle.getString("endDate");
        date = bundle.getString("date");
        totalIncome = bundle.getString("totalIncome");

        bindViews();

        // Query only when online; offline, only the no-data image shows. noDataImage is assigned
        // in bindViews, so that call has to come first.
        if (InputValidator.checkNetwork(this, false)) {
            loadDayIncome();
        } else {
            noDataImage.setVisibility(View.VISIBLE);
        }
    }

    // 找到控件、设置文字
    private void bindViews() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("当日收益详情");
        dayIncomeText = (TextView) findViewById(R.id.day_income);
        incomeDayText = (TextView) findViewById(R.id.income_day);
        dayIncomeText.setText(totalIncome);
        incomeDayText.setText(date);

        noDataImage = (ImageView) findViewById(R.id.income_day_no_data);
        incomeList = (ListView) findViewById(R.id.day_income_list);
    }

    // 按钮点击操作
    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, in bindViews; any other id falls
        // to default and does nothing.
        switch (view.getId()) {

        // 后退按钮
        case R.id.back:
            this.finish();
            break;

        default:
            break;
        }
    }

    // 查询当日收益详情
    private void loadDayIncome() {
        // Builds a JSON body of customerId, queryBeginDate and queryEndDate, signs it with
        // SignUtil, and posts the signed JSON text with a JSON content type. Execution is
        // asynchronous, so this method returns before any reply, and the result is handled only in
        // IncomeDayCallback.
        try {
            JSONObject requestParams = new JSONObject();
            requestParams.put("customerId", userId);
            requestParams.put("queryBeginDate", beginDate);
            requestParams.put("queryEndDate", endDate);
            JSONObject reqParams = SignUtil.signRequest(requestParams, IncomeDayActivity.this);
            LiteHttpClient client = LiteHttpClient.getInstance(IncomeDayActivity.this);
            Request request = new Request(ApiUrls.INCOME_DAY_DETAIL).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            request.addParam("", reqParams.toString());
            HttpAsyncExcutor executer = new HttpAsyncExcutor();
            executer.execute(client, request, new IncomeDayCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
