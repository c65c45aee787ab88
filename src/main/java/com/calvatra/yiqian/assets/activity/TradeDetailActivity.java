/*
 * Lists a customer's trades page by page and can fetch one order's or one surrender's detail.
 * onCreate takes the customer id from the "user" preferences, creates the adapter over the trades
 * list and sets up the XListView. When the network check passes, it requests the first page
 * through TradeListResponseHandler and attaches the adapter; otherwise it shows the no-data image.
 * bindListListeners wires item clicks and list loading to TradeItemClickListener and
 * TradeListRefreshListener. loadOrderDetail and loadSurrender both send the current orderNo, each
 * to its own endpoint and handler.
 */
package com.calvatra.yiqian.assets.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.adapter.TradeDetailAdapter;
import com.calvatra.yiqian.assets.dto.OrderDTO;
import com.calvatra.yiqian.assets.dto.SurrenderDTO;
import com.calvatra.yiqian.assets.dto.TradeDetailDTO;
import com.calvatra.yiqian.assets.view.XListView;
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

public class TradeDetailActivity extends BaseActivity implements View.OnClickListener {
    public Button backButton;
    public TextView titleView;
    ImageView noDataView;
    XListView listView;
    /**
     * orderNo is not assigned in this class. It must be set before loadOrderDetail or
     * loadSurrender runs, because both send it.
     */
    String orderNo, extraText;
    OrderDTO order;
    SurrenderDTO surrender;

    long customerId;

    TradeDetailAdapter tradeAdapter;
    private PreferenceHelper prefs2;
    /**
     * This list object is handed to TradeDetailAdapter when the adapter is constructed in
     * onCreate.
     */
    ArrayList<TradeDetailDTO> trades;
    /**
     * Page number that loadTrades reads each time it builds a request. The first request asks for
     * page 1, so advancing this before calling loadTrades requests the next page.
     */
    int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackView(this, "交易详情", "", "");
        setContentView(R.layout.trade_detail);

        prefs2 = PreferenceHelper.getInstance(this, "user");
        // Falls back to 0 when no id is stored, and that 0 is then sent as the customer id.
        customerId = prefs2.getLong("id", 0L);

        trades = new ArrayList<TradeDetailDTO>();

        tradeAdapter = new TradeDetailAdapter(trades, getLayoutInflater(), this);
        initViews();

        if (InputValidator.checkNetwork(this, false)) {
            loadTrades();
            // The adapter is attached right after the asynchronous request starts, and only in the
            // online branch.
            listView.setAdapter(tradeAdapter);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("交易明细");

        noDataView = (ImageView) findViewById(R.id.trade_detail_no_data);

        listView = (XListView) findViewById(R.id.trade_detail_list);
        // Pull-up loading is enabled, but the header's children are removed, so no pull-down
        // header content shows. footer.normal puts the footer in its normal state.
        listView.setPullLoadEnable(true);
        listView.header.removeAllViews();
        listView.footer.normal();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    protected void loadTrades() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject pageObject = new JSONObject();
            jsonObject.put("customerId", customerId);
            // pageObject is added before its fields are filled. org.json keeps the object itself,
            // so the two later puts still reach the sent request.
            jsonObject.put("pageQueryDTO", pageObject);
            pageObject.put("currentPage", currentPage);
            pageObject.put("pageSize", 10);
            JSONObject signedObject = SignUtil.signRequest(jsonObject, this);
            LiteHttpClient client = LiteHttpClient.getInstance(this);
            Request request = new Request(ApiUrls.TRADE_LIST_URL).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            request.addParam("", signedObject.toString());
            new HttpAsyncExcutor().execute(client, request, new TradeListResponseHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the item-click and load listeners to the list. onCreate does not call it, so the
     * list does not respond until it runs.
     */
    protected void bindListListeners() {
        listView.setOnItemClickListener(new TradeItemClickListener(this));
        listView.setXListViewListener(new TradeListRefreshListener(this));
    }

    protected void loadOrderDetail() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("customerId", customerId);
            jsonObject.put("orderNo", orderNo);

            JSONObject signedObject = SignUtil.signRequest(jsonObject, this);

            LiteHttpClient client = LiteHttpClient.getInstance(this);
            Request request = new Request(ApiUrls.ORDER_DETAIL_URL).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            request.addParam("", signedObject.toString());
            // The order detail goes to ORDER_DETAIL_URL and is handled by
            // OrderDetailResponseHandler.
            new HttpAsyncExcutor().execute(client, request, new OrderDetailResponseHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void loadSurrender() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("customerId", customerId);
            // The same orderNo is sent here under the key surrenderId, to SURRENDER_URL.
            jsonObject.put("surrenderId", orderNo);

            JSONObject signedObject = SignUtil.signRequest(jsonObject, this);

            LiteHttpClient client = LiteHttpClient.getInstance(this);
            Request request = new Request(ApiUrls.SURRENDER_URL).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            request.addParam("", signedObject.toString());
            new HttpAsyncExcutor().execute(client, request, new SurrenderResponseHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
