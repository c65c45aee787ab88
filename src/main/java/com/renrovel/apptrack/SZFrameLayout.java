/*
 * Wraps an activity's content so touches can be watched without being consumed. While the heat-map
 * service is running, every touch first hides the heat-map overlays. The intercept hook then finds
 * the view under the finger and follows it from down to up. A click is reported to AppTrack only
 * when down and up land on the same view. The click key is an MD5 of the activity class name plus
 * the view path built during that search.
 */
package com.renrovel.apptrack;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrovel.core.CryptoUtil;
import com.renrovel.core.GlobalConfig;
import com.renrovel.core.ViewVisibility;
import com.renrovel.heatmap.HeatMapService;
import com.renrovel.heatmap.TouchOverlay;

import java.util.HashMap;
import java.util.Map;

public class SZFrameLayout extends FrameLayout {

	/**
	 * Its class name keys the title, topic, parameter and manual-set lookups in AppTrack each time
	 * a click is reported.
	 */
	private Activity resumedActivity = null;

	public SZFrameLayout(Activity context) {
		super(context);
		this.resumedActivity = context;
	}

	//热图模式下，触摸时自动隐藏各浮层
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Runs before any child sees the event, so an open highlight, list or panel is gone first;
		// the event is still dispatched normally afterwards.
		if(HeatMapService.initialized){
			WindowManager wm = (WindowManager) GlobalConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);
			if(TouchOverlay.highlightShown == true) TouchOverlay.hideHighlight(wm);  //触摸时自动隐藏
			if(TouchOverlay.listShown == true) TouchOverlay.hideList(wm);  //触摸时自动隐藏list列表

			if(TouchOverlay.panelShown == true)TouchOverlay.hidePanel(wm); //触摸时自动隐藏 PANEL
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Hash of the view under the finger at ACTION_DOWN, or -1 once the gesture has no target or
	 * moves onto another view; ACTION_UP counts a click only while it still matches.
	 */
	private long touchViewHashCode = -1L;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		StringBuffer viewPath = new StringBuffer();
		//每次都获取一次 view 对象的 xpath
		View targetView = findEventSrcView(ev, this,viewPath,0);

		//记录位置
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchViewHashCode = -1L;
			if(targetView != null)touchViewHashCode = targetView.hashCode();
			break;
		case MotionEvent.ACTION_MOVE:
			if(targetView != null){
				long t = targetView.hashCode();
				if(touchViewHashCode != t)touchViewHashCode = -1L;
			}else{
				touchViewHashCode = -1L;
			}
			break;
		case MotionEvent.ACTION_UP:
			if(targetView != null && touchViewHashCode == targetView.hashCode()){

				if(AppTrack.AUTO_CLICK_SWITCH){

					String objID = getClickObjTagOrId(targetView);
					String objText = "-";

					if (targetView instanceof TextView){
						TextView textView = (TextView) targetView;
						if(textView.getText() != null){
							objText = textView.getText().toString();
							if(objText.length() > 50)objText = objText.substring(0,50);
						}
					}

					StringBuffer sb = new StringBuffer();
					// Fields joined by '*': url-encoded id, url-encoded simple class name, raw
					// screen x and y as ints, then two '-' placeholders, e.g.
					// 42*Button*120*560*-*-.
					sb.append(CryptoUtil.urlEncode(objID)).append("*")
							.append(CryptoUtil.urlEncode(targetView.getClass().getSimpleName())).append("*")
							.append((int)ev.getRawX()).append("*").append((int)ev.getRawY()).append("*")
							.append("-*").append("-");

					//由 md5(activity名+控件层级) 构成控件的唯一标识
					String objKey = CryptoUtil.md5Hex(resumedActivity.getClass().getName() + viewPath);
					String clzName = resumedActivity.getClass().getName();
					// A missing title leaves oatitle empty; a topic entry, when present, replaces
					// the simple class name as the page name passed to countClick.
					String oatitle = AppTrack.activityTitleMap.containsKey(clzName) ? AppTrack.activityTitleMap.get(clzName) : "";

					String className = resumedActivity.getClass().getSimpleName();
					if(AppTrack.activityTopicMap.containsKey(clzName)){
						className = AppTrack.activityTopicMap.get(clzName);
					}

					Map<String, String> ozprmMap = AppTrack.activityPageOzprmMap.get(clzName);
					if(ozprmMap == null)ozprmMap = new HashMap<>();
					ozprmMap.put("oatitle",oatitle);
					if(AppTrack.ozManualActivitySet.contains(clzName))ozprmMap.put("ozfilter","1");
					ozprmMap.put("ozobjkey",objKey);
					ozprmMap.put("ozobjtext",objText);
					ozprmMap.put("ozauto", AppTrack.AUTO_FLAG_STR);
					ozprmMap.put("ozreqmod", "auto");

					AppTrack.countClick(className,sb.toString(), ozprmMap);
				}
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Depth-first search for the view under the raw touch point. A shown view whose simple class
	 * name is in ozMonitorViewClasses wins at once. Otherwise children are tried from the last
	 * index to the first, and a non-group view matches if its visible rect holds the point.
	 */
	private View findEventSrcView(MotionEvent ev,View view,StringBuffer viewPath,int subclassNum){
		viewPath.append("--" + view.getClass().getName() + "[" + subclassNum + "]");
		String viewClassName = view.getClass().getSimpleName();
		if(AppTrack.ozMonitorViewClasses.contains(viewClassName) && ViewVisibility.isViewShown(view)){
			return view;
		}else if(view instanceof ViewGroup){
			ViewGroup vg = (ViewGroup) view;
			int viewCount = vg.getChildCount();

			for (int i = viewCount-1; i >= 0; i--) {
				View childView = vg.getChildAt(i);
				if(!ViewVisibility.isViewShown(childView))continue;

				String childClassName = childView.getClass().getName();
				//同类可见兄弟控件从前往后编号，与 ShakeScreenshot.collectViews 一致
				int num = 0;
				// Example: visible children TextView, hidden Button, TextView give the last
				// TextView index 1, since hidden siblings are never counted.
				for (int j = 0; j < i; j++) if (ViewVisibility.isViewShown(vg.getChildAt(j)) && vg.getChildAt(j).getClass().getName().equals(childClassName)) num++;

				// Nested SZFrameLayout instances are not entered, and only children whose visible
				// rect contains the point are searched.
				if(!(childView instanceof SZFrameLayout) && isEventInView(ev,childView)){
					View res = findEventSrcView(ev,childView,viewPath,num);
					if(res != null){
						return res;
					}
				}
			}
		}else if(isEventInView(ev,view) && ViewVisibility.isViewShown(view)){
			return view;
		}

		return null;
	}

	private boolean isEventInView(MotionEvent ev,View view){
		Rect rect = new Rect();
		// Returns false when no part is on screen; the rect is in screen coordinates, matching
		// getRawX and getRawY.
		boolean visible = view.getGlobalVisibleRect(rect);
		if(visible){
			RectF rf = new RectF(rect);
			return rf.contains(ev.getRawX(), ev.getRawY());
		}
		return false;
	}

	//如果指定了 tag，则使用 tag 作为 objid
	private String getClickObjTagOrId(View view){
		String viewTagOrId = "-";
		if(view.getTag(AppTrack.TAG_ID) != null){
			viewTagOrId = view.getTag(AppTrack.TAG_ID).toString();
		}else if(view.getTag() != null){
			viewTagOrId = view.getTag().toString();
		}else if(view.getId() > -1){
			viewTagOrId = "" + view.getId();
		}

		//限定 50 个字符长度
		if(viewTagOrId.length() > 50)viewTagOrId = viewTagOrId.substring(0,50);
		if(viewTagOrId.length() == 0)viewTagOrId = "-";
		return viewTagOrId;
	}

}
