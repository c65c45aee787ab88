/*
 * Shows the user's accumulated income and a paged income list. onCreate creates the shared
 * incomeDates list and its adapter and binds views. Online, it posts the page given by currentPage
 * and attaches the adapter; offline, it shows the no-data image and leaves the list without an
 * adapter. The reply goes to IncomeTotalCallback, which receives this activity. Apart from the
 * first load, nothing in this class calls loadIncomeList or showTotalIncome, so the header total
 * and the click and refresh listeners stay unset until some caller runs showTotalIncome.
 */
package com.calvatra.yiqian.assets.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.adapter.IncomeTotalAdapter;
import com.calvatra.yiqian.assets.dto.IncomeDateDTO;
import com.calvatra.yiqian.assets.view.XListView;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.MoneyFormatter;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 累计收益
 */
public class IncomeTotalActivity extends BaseActivity implements View.OnClickListener {
    public Button backButton;                   // 后退按钮
    public TextView titleView;                  // 标题栏文本

    private TextView totalIncomeText;           // 累计收益

    private PreferenceHelper userPrefs;         // 用户偏好设置
    /**
     * Falls back to 0 when the "user" preferences hold no "id", and that 0 is sent as customerId
     * on every page request.
     */
    private long userId;                        // 用户ID
    /**
     * Page numbers start at 1; loadIncomeList sends whatever value this holds at call time.
     */
    int currentPage = 1;                        // 当前页码

    /**
     * Nothing in this class assigns totalIncome, and showTotalIncome reads it, so it must hold a
     * value before that method runs.
     */
    BigDecimal totalIncome;                     // 总收益
    ImageView noDataImage;                      // 无数据图片
    XListView incomeListView;                   // 收益列表
    IncomeTotalAdapter adapter;                 // 收益列表适配器
    /**
     * Created empty in onCreate, and the adapter is built over this same list object.
     */
    ArrayList<IncomeDateDTO> incomeDates;       // 收益列表数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackView(this, "累计收益", "", "");
        setContentView(R.layout.income_total);
        userPrefs = PreferenceHelper.getInstance(IncomeTotalActivity.this, "user");
        userId = userPrefs.getLong("id", 0L);
        incomeDates = new ArrayList<IncomeDateDTO>();
        adapter = new IncomeTotalAdapter(incomeDates, getLayoutInflater(), this);

        bindViews();

        if (InputValidator.checkNetwork(this, false)) {
            // The request is asynchronous, so the adapter is attached right after sending, before
            // any reply arrives.
            loadIncomeList();
            incomeListView.setAdapter(adapter);

        } else {
            noDataImage.setVisibility(View.VISIBLE);
        }
    }

    // 找到控件、设置文字
    private void bindViews() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("累计收益");
        totalIncomeText = (TextView) findViewById(R.id.income_total);
        noDataImage = (ImageView) findViewById(R.id.income_total_no_data);
        incomeListView = (XListView) findViewById(R.id.income_total_list);
        // Pull loading is switched on, and the list's header contents are removed and its header
        // spacer hidden.
        incomeListView.setPullLoadEnable(true);
        incomeListView.header.removeAllViews();
        incomeListView.headerSpacer.hide();
    }

    // 按钮点击操作
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // 后退按钮
        case R.id.back:
            this.finish();
            break;
        default:
            break;
        }
    }

    // 设置累计收益、收益列表点击事件、下拉刷新、上拉加载监听事件
    final void showTotalIncome() {
        // 累计收益
        totalIncomeText.setText(MoneyFormatter.format(totalIncome));

        // 收益列表点击事件
        incomeListView.setOnItemClickListener(new IncomeTotalItemClickListener(this));

        // 下拉刷新、上拉加载监听事件
        incomeListView.setXListViewListener(new IncomeTotalRefreshListener(this));
    }

    // 收益列表查询
    final void loadIncomeList() {
        // Builds {customerId, pageQueryDTO: {currentPage, pageSize: 30}}. The page object is put
        // into the outer one before its fields are filled, which works because org.json keeps the
        // object itself rather than a copy. With currentPage 2, the body asks for the second page
        // of 30.
        try {
            JSONObject requestParams = new JSONObject();
            JSONObject requestPageParams = new JSONObject();
            requestParams.put("customerId", userId);
            requestParams.put("pageQueryDTO", requestPageParams);
            requestPageParams.put("currentPage", currentPage);
            requestPageParams.put("pageSize", 30);
            JSONObject reqParams = SignUtil.signRequest(requestParams, IncomeTotalActivity.this);
            LiteHttpClient client = LiteHttpClient.getInstance(IncomeTotalActivity.this);
            Request request = new Request(ApiUrls.INCOME_TOTAL_LIST).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            request.addParam("", reqParams.toString());
            HttpAsyncExcutor executer = new HttpAsyncExcutor();
            executer.execute(client, request, new IncomeTotalCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
