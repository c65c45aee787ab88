/*
 * Shows the signed-in user's asset summary as a tab of MainTabActivity. It reads the saved
 * customer id and login status from the "user" preferences, then switches between the logged-in
 * and logged-out layouts. When the user is logged in and the static refreshNeeded flag is set, it
 * posts a signed JSON request for this customer in the background and gives the response to an
 * AssetDataCallback holding this fragment. refreshAssetData then copies the fields of myAsset into
 * the views. Taps open other activities or switch the main tab, and showing the fragment again
 * reruns the whole setup.
 */
package com.calvatra.yiqian.assets.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.dto.AssetSummaryDTO;
import com.calvatra.yiqian.assets.activity.IncomeCurrentActivity;
import com.calvatra.yiqian.assets.activity.TradeDetailActivity;
import com.calvatra.yiqian.assets.dto.MyAssetDTO;
import com.calvatra.yiqian.common.application.FragmentApplication;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.MoneyFormatter;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.customer.activity.InputMobileActivity;
import com.calvatra.yiqian.customer.activity.LoginActivity;
import com.calvatra.yiqian.customer.activity.MyVirtualActivity;
import com.calvatra.yiqian.mainpage.activity.MainTabActivity;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

public class FragmentMyAssets extends Fragment implements View.OnClickListener{

	/**
	 * Assigned in onAttach. The cast throws ClassCastException if the fragment is hosted by any
	 * activity other than MainTabActivity.
	 */
	MainTabActivity mainTabActivity;
    private View rootView;
    private TextView totalAssetsText;
    private TextView currentIncomeText;
    private TextView dayIncomeText;
    private TextView virtualUsableText;
    ListView assetsList;
    private LinearLayout currentLayout;
    private LinearLayout loginLayout;
    private LinearLayout notLoginLayout;
    private RelativeLayout virtualLayout;
    private Button loginButton;
    private Button registButton;
    private Button rightButton;
    private String totalAssetText;
    ImageView noDataImage;
    
    private int loginStatus;
    
    AssetSummaryDTO assetSummary;
    MyAssetDTO myAsset;

    private PreferenceHelper prefs;

    String pendingText;
    String statusText;
    String tipText;
    String dateText;
    
    /**
     * Read from preferences on each initView; -1 when no id has been saved.
     */
    long customerId;
	
	/**
	 * Static, so it outlives this fragment instance. initView clears it just before a load starts,
	 * so showing the tab again reuses what is on screen until the flag is set to true again.
	 */
	public static boolean refreshNeeded = true; 
    
	@Override
	public void onAttach(Activity activity) {
		// Cast before super so the host is available to every later lifecycle step.
		mainTabActivity = (MainTabActivity) activity;
		super.onAttach(activity);
	}

	@Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.my_assets, null);
        
        return rootView;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        TrackUtil.trackView(mainTabActivity, "我的资产", "", "");
        
        // Runs here, not in onCreateView, because it needs both rootView and mainTabActivity to be
        // set.
        initView();
    }
    
    /**
     * Rereads preferences and rebinds every view and listener on each call, so a login or logout
     * made while the tab was hidden takes effect when it is shown again.
     */
    private void initView() {
    	prefs = PreferenceHelper.getInstance(mainTabActivity, "user");
        customerId = prefs.getLong("id", -1L);
        loginStatus = prefs.getInt("status", 0);
        
    	rightButton = (Button)rootView.findViewById(R.id.my_assets_right);
        rightButton.setOnClickListener(this);
        
        loginLayout = (LinearLayout)rootView.findViewById(R.id.my_assets_login);
        notLoginLayout = (LinearLayout)rootView.findViewById(R.id.my_assets_not_login);
        
        noDataImage = (ImageView) rootView.findViewById(R.id.my_assets_no_data);
        
        // 状态为1表示已登录
        if(loginStatus == 1) {
        	loginLayout.setVisibility(View.VISIBLE);
        	notLoginLayout.setVisibility(View.GONE);
        } else {
        	loginLayout.setVisibility(View.GONE);
        	notLoginLayout.setVisibility(View.VISIBLE);
        }
        
        loginButton = (Button)rootView.findViewById(R.id.assets_login);
        registButton = (Button)rootView.findViewById(R.id.assets_regist);
        loginButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
        
        totalAssetsText = (TextView) rootView.findViewById(R.id.my_total_assets);
        currentIncomeText = (TextView) rootView.findViewById(R.id.my_current_income);
        dayIncomeText = (TextView) rootView.findViewById(R.id.my_day_income);
        virtualUsableText = (TextView) rootView.findViewById(R.id.my_virtual_usable);
        assetsList = (ListView) rootView.findViewById(R.id.my_assets_list);
        
        virtualLayout = (RelativeLayout)rootView.findViewById(R.id.my_assets_virtual);
        virtualLayout.setOnClickListener(this);
        
        currentLayout = (LinearLayout) rootView.findViewById(R.id.current_ll);
        currentLayout.setOnClickListener(this);
        // Both operands are plain booleans, so the non-short-circuit & gives the same result as
        // &&.
        if ((loginStatus == 1)
				&(refreshNeeded)){
            // If this check fails the flag stays set, so a later initView tries the load again.
            if (InputValidator.check(mainTabActivity,false)) {
                noDataImage.setVisibility(View.GONE);
                // Cleared before the request is sent, so showing the tab again while the request
                // is in flight starts no second load.
                refreshNeeded = false;
                loadAssetData();
            }
        } else {
            // Reached when the user is logged out, or logged in with no refresh pending; the
            // empty-state image shows only while no summary is held.
            if (assetSummary == null) {
                noDataImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
    	switch(v.getId()) {
    		case R.id.assets_login:
    			Intent iLogin = new Intent(mainTabActivity, LoginActivity.class);
    			startActivity(iLogin);
    			break;
    		case R.id.assets_regist:
    			Intent i = new Intent(mainTabActivity, InputMobileActivity.class);
    			startActivity(i);
    			break;
    		case R.id.my_assets_right:
    			Intent iRight = new Intent(mainTabActivity, TradeDetailActivity.class);
    			startActivity(iRight);
    			break;
    		case R.id.my_assets_virtual:
    			Intent iVirtual = new Intent(mainTabActivity, MyVirtualActivity.class);
    			startActivity(iVirtual);
    			break;
    		case R.id.my_total_assets:
                //触发理财图标
                FragmentApplication.getInstance().setCount(1);
                mainTabActivity.showTab(1);
                FragmentApplication.getInstance().setTargetPage(0);
    			break;
    		case R.id.current_ll:
    			Intent intentCurrent = new Intent(mainTabActivity, IncomeCurrentActivity.class);
    			startActivity(intentCurrent);
    			break;
    		default:
    			break;
    	}
    }
    
    /**
     * Precondition: myAsset and its asset summary info must be set, because every field is read
     * without a null check. Package-private, so classes in this package can call it once data has
     * arrived.
     */
    final void refreshAssetData() {
    	
    	totalAssetsText.setOnClickListener(this);
    	
    	totalAssetText = myAsset.getTotalAssetText();
    	// An empty label means the numeric total is shown at size 40 and cannot be tapped. Any
    	// other label is shown at size 30 and opens tab 1 when tapped.
    	if(totalAssetText.equals("")) {
    		totalAssetsText.setClickable(false);
    		totalAssetsText.setTextSize(40);
    		totalAssetsText.setText(MoneyFormatter.format(myAsset.getAssetSummaryInfo().getTotalAsset()));
    	} else {
    		totalAssetsText.setClickable(true);
    		totalAssetsText.setTextSize(30);
			totalAssetsText.setText(totalAssetText);
		}
        currentIncomeText.setText(MoneyFormatter.format(myAsset.getAssetSummaryInfo().getTotalIncome()));
        dayIncomeText.setText(MoneyFormatter.format(myAsset.getAssetSummaryInfo().getTotalRecentIncome()));
        
        //可用的虚拟金额
        if(myAsset.getAvailablePrincipal() == null || myAsset.getAvailablePrincipal().toString().equals("0")) {
	        virtualLayout.setVisibility(View.GONE);
        } else {
        	virtualLayout.setVisibility(View.VISIBLE);
        	virtualUsableText.setText(myAsset.getAvailablePrincipal().toString());
        }
        
        // A new listener is set on every refresh and replaces the previous one.
        assetsList.setOnItemClickListener(new AssetItemClickListener(this));
    }

    /**
     * Builds {"customerId": id}, lets SignUtil produce the signed object, and posts it as JSON.
     * Any exception during the build or the send is printed and swallowed, so a failure leaves the
     * screen without data.
     */
    private void loadAssetData() {
        try {

            JSONObject json = new JSONObject();
            json.put("customerId", customerId);
            JSONObject j = SignUtil.signRequest(json,mainTabActivity);

            LiteHttpClient httpClient = LiteHttpClient.getInstance(mainTabActivity);
            Request request = new Request(ApiUrls.MY_ASSETS).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            // The signed JSON is sent as a single parameter with an empty name.
            request.addParam("", j.toString());
            new HttpAsyncExcutor().execute(httpClient, request, new AssetDataCallback(FragmentMyAssets.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
	public void onHiddenChanged(boolean hidden) {
    	
		if(hidden) {
			// Calls the fragment's own onPause when hidden. Being shown again goes back through
			// initView, which may reload.
			onPause();
		} else {
			initView();
		}
		
		super.onHiddenChanged(hidden);
	}
}
