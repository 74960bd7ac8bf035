/*
 * Decides, once per guide page, whether a one-time user guide should show, using boolean flags in
 * the "SharedPreferences" file. Each start request dismisses any guide popup still showing, reads
 * guidepage_id (default 1) and asks shouldShowGuide. When that answers no, dismissGuide hides the
 * popup and stops the service. shouldShowGuide consumes most flags as it reads them, so those
 * pages answer true once and false afterwards.
 */
package com.autonavi.minimap;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.view.View;
import android.widget.PopupWindow;

import com.autonavi.common.utils.CatchExceptionUtil;

public class UserGuideService extends Service{
	private PopupWindow popupWindow; // 弹出窗口 
	/**
	 * Routes a tap to dismissGuide, which both hides the popup and stops the service.
	 */
	private View.OnClickListener clickListener = null;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			clickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissGuide();	
				}
			};
		} catch (Exception e) {
			CatchExceptionUtil
					.normalPrintStackTrace(e);
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			//重复弹出，则先将原来的dlg关闭
			if(popupWindow!=null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}		
			// A request without the extra is treated as guide page 1.
			int guidepage_id = intent.getIntExtra("guidepage_id", 1);		
			boolean shouldShow = shouldShowGuide(guidepage_id);
			if(!shouldShow){
				dismissGuide();
			}
			
		} catch (Exception e) {
			CatchExceptionUtil
					.normalPrintStackTrace(e);
		}
	}
	
	/**
	 * Most cases read a flag that defaults to "show" and write it back as shown before returning
	 * true, so each such id answers true only once. Ids without a case, such as 3, 4 or anything
	 * above 16, answer false. Any exception also answers false.
	 */
	private boolean shouldShowGuide(int guidepage_id){
		try {
			SharedPreferences prf = getSharedPreferences("SharedPreferences", MODE_PRIVATE);
			switch (guidepage_id) {
			case 1:
				boolean firstguide = prf.getBoolean("guide_map_show", true);
				if(firstguide){
					prf = getSharedPreferences("SharedPreferences", MODE_PRIVATE);			
					SharedPreferences.Editor editor = prf.edit();
					editor.putBoolean("guide_map_show", false);	
					// commit writes synchronously, so a second start right after this one already
					// sees false.
					editor.commit();
					
					return true;
				}
				break;
			case 2:
				firstguide = prf.getBoolean("guide_setting_show", true);
				if(firstguide){			
					SharedPreferences.Editor editor = prf.edit();
					editor.putBoolean("guide_setting_show", false);	
					editor.commit();
					return true;
				}

				break;		
			case 5:
				firstguide = prf.getBoolean("guide_maproute_show", true);
				if(firstguide){			
					SharedPreferences.Editor editor = prf.edit();
					editor.putBoolean("guide_maproute_show", false);	
					editor.commit();
					return true;
				}			
				break;	
			case 6:
				firstguide = prf.getBoolean("guide_mapcity_show", true);
				if(firstguide){			
					SharedPreferences.Editor editor = prf.edit();
					editor.putBoolean("guide_mapcity_show", false);	
					editor.commit();
					return true;
				}
				break;	
			case 7:
				firstguide = prf.getBoolean("guide_search_show", true);
				if(firstguide){			
					SharedPreferences.Editor editor = prf.edit();
					editor.putBoolean("guide_search_show", false);	
					editor.commit();
					return true;
				}
				break;	
			case 8:
				firstguide = prf.getBoolean("guide_search_result_show", true);
				if(firstguide){			
					SharedPreferences.Editor editor = prf.edit();
					editor.putBoolean("guide_search_result_show", false);	
					editor.commit();
					return true;
				}		
				break;	
			case 9:
				firstguide = prf.getBoolean("guide_search_around_show", true);
				if(firstguide){			
					SharedPreferences.Editor editor = prf.edit();
					editor.putBoolean("guide_search_around_show", false);	
					editor.commit();
					return true;
				}
				break;
			case 10:
				firstguide = prf.getBoolean("guide_route_show", true);
				if(firstguide){			
					SharedPreferences.Editor editor = prf.edit();
					editor.putBoolean("guide_route_show", false);	
					editor.commit();
					return true;
				}
				break;
			case 11:
				firstguide = prf.getBoolean("guide_listpullup_show", true);
				if(firstguide){			
					SharedPreferences.Editor editor = prf.edit();
					editor.putBoolean("guide_listpullup_show", false);	
					editor.commit();
					return true;
				}
				break;
			case 12:
				firstguide = prf.getBoolean("guide_poidetail_show", true);
				if(firstguide){			
					SharedPreferences.Editor editor = prf.edit();
					editor.putBoolean("guide_poidetail_show", false);	
					editor.commit();
					return true;
				}			
				break;	
			case 13:
				firstguide = prf.getBoolean("guide_compass_show", true);
				if(firstguide){			
					SharedPreferences.Editor editor = prf.edit();
					editor.putBoolean("guide_compass_show", false);	
					editor.commit();
					return true;
				}	
				break;	
			case 14:
				firstguide = prf.getBoolean("guide_route_type_show", true);
				if(firstguide){			
					SharedPreferences.Editor editor = prf.edit();
					editor.putBoolean("guide_route_type_show", false);	
					editor.commit();
					return true;
				}	
				break;
			case 15:
				// Case 15 only reads new_features_num and writes nothing, so it keeps answering
				// true for as long as the count stays above 0.
				firstguide = prf.getInt("new_features_num", 0)>0;
				if(firstguide){		
					return true;
				}	
				break;
			case 16: // 实时路况缩放地图提示
				// Case 16 uses the opposite polarity: its flag defaults to false, meaning not yet
				// shown, and is set to true once shown.
				firstguide = !prf.getBoolean("guide_traffic_tips_show", false);
				if (firstguide) {
					SharedPreferences.Editor editor = prf.edit();
					editor.putBoolean("guide_traffic_tips_show", true);
					editor.commit();
					return true;
				}
				break;
			}
			return false;
		} catch (Exception e) {
			CatchExceptionUtil
					.normalPrintStackTrace(e);
		}
		return false;
	}
	
	/**
	 * Stops this service through an explicit intent to itself; the stop leads to onDestroy, which
	 * repeats the popup check.
	 */
	private void dismissGuide(){
		try {
			if(popupWindow!=null && popupWindow.isShowing()){
				popupWindow.dismiss();	
			}
			Intent intent = new Intent();
			intent.setClass(UserGuideService.this,UserGuideService.class);
			stopService(intent);
		} catch (Exception e) {
			CatchExceptionUtil
					.normalPrintStackTrace(e);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();	
		try {
			// The popup is dismissed on destroy so that no window is left attached once the
			// service is gone.
			if(popupWindow!=null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
		} catch (Exception e) {
			CatchExceptionUtil
					.normalPrintStackTrace(e);
		}
	}
}
