/*
 * Shows the car-owner settings screen, with rows for owner name, plate, brand, vehicle licence and
 * driving licence, and returns a JSON summary of them to the caller. Each row opens an editor
 * fragment with request code 100 to 104, passing the shared carOwnerInfo entity, and
 * onFragmentResult writes the returned values into the String fields and labels. When the caller's
 * bundle is present and a uid is logged in, a background task loads the stored record and posts
 * message 100. MessageHandler then shows the stored values, posts a signed request to the server,
 * shows the response and saves it back locally. The Back button and the back key both go through
 * sendResultAndFinish, which reads the same String fields.
 */
package com.autonavi.carowner.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.carowner.common.net.CarOwnerInfoParamWrapper;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.util.LogUtil;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.http.app.builder.URLBuilderFactory;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CarOwnerInfoManager;
import unnamed.DateUtils;
import unnamed.HappyItemEntity;
import unnamed.RequestSigner;

public class CarBindingInfoFragment extends NodeFragment{
	
    private View carBrandView;
    private View carPlateView;
    private View carLicenceView;
    private View drivingLicenceView;
    private View ownerNameView;
    
    TextView carPlateText;
    TextView carLicenceText;
    TextView ownerNameText;
    TextView drivingLicenceText;
    TextView carBrandText;
    /**
     * Starts as an empty entity so that sendResultAndFinish and the handler never see null before
     * loading finishes; it is replaced by the stored record, and later by a fresh entity built
     * from the server response.
     */
    HappyItemEntity carOwnerInfo = new HappyItemEntity();
    
    /**
     * These strings are the single shared state, written by onFragmentResult, by the handler's
     * local and server passes and by the editor results, and read by sendResultAndFinish and the
     * save task.
     */
    String brandName;
    String vehicleStyle;
    String plateNum;
    String frameNumber;
    String engineNumber;
    String validityPeriod;
    String firstLicenseDate;
    String driverLicenseDate;
    String userName;
    String vehicleCode;
    String vehicleLogo;
    
    String isCheckReminder;
    String replaceReminder;
    String uid;
    
    /**
     * Taken from the caller's bundle; when it is null, sendResultAndFinish builds no JSON and only
     * closes the fragment.
     */
    Callback<JSONObject> callback;
    String action = null;
    
    /**
     * Bundle keys the caller must use; the action it passes is echoed back unchanged under the
     * same "_action" key in the result JSON.
     */
    final String callbackKey = "callback";
    final String actionKey = "_action";
    
    /**
     * Created during field initialisation, so a no-argument Handler is bound to the Looper of the
     * thread that constructs the fragment, and handleMessage runs there; this is why label updates
     * are done here rather than in the TaskManager runnables.
     */
    final Handler handler = new MessageHandler(this);
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.car_binding_car_info_fragment, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        TextView title = ((TextView) view.findViewById(R.id.title_text_name));
        title.setText("车主设置");	
        
        view.findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
            	sendResultAndFinish();
            	LogUtil.actionLogV2("P00143", "B006", null);
            }
        });	        
        
       	ownerNameText = (TextView)view.findViewById(R.id.owner_name);        
	    ownerNameView = view.findViewById(R.id.owner_name_view);
	    ownerNameView.setOnClickListener(new AvoidDoubleClickListener() {
	        @Override
	        public final void onViewClick(View v) {
	        	NodeFragmentBundle bundle = new NodeFragmentBundle();
	        	bundle.putObject("carOwnerInfoObj", carOwnerInfo);
	            // Request code 100 is matched in onFragmentResult; codes 101 to 104 below do the
	            // same for the other rows, so each code must stay paired with its editor class.
	            startFragmentForResult(CarInputOwnerNameFragment.class, bundle, 100);
	        	LogUtil.actionLogV2("P00143", "B001", null);	            
	        }
	    });	
        
	    carPlateView = view.findViewById(R.id.car_plate_view);
	    carPlateText = (TextView)view.findViewById(R.id.car_plate);
	    carPlateView.setOnClickListener(new AvoidDoubleClickListener() {
	        @Override
	        public final void onViewClick(View v) {	            
	        	NodeFragmentBundle bundle = new NodeFragmentBundle();
	        	bundle.putObject("carOwnerInfoObj", carOwnerInfo);
	            startFragmentForResult(CarInputPlateInfoFragment.class, bundle, 101);
	        	LogUtil.actionLogV2("P00143", "B002", null);	            
	        }
	    });	
	    
	    carBrandText = (TextView)view.findViewById(R.id.car_brand);
	    carBrandView = view.findViewById(R.id.car_brand_view);
	    carBrandView.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public final void onClick(View v) {	            
	        	NodeFragmentBundle bundle = new NodeFragmentBundle();
	        	bundle.putObject("carOwnerInfoObj", carOwnerInfo);
	            startFragmentForResult(CarBrandInfoSelectionFragment.class, bundle, 102);
	        	LogUtil.actionLogV2("P00143", "B003", null);	            
	        }
	    });	
	    
	    carLicenceText = (TextView)view.findViewById(R.id.car_licence);
	    carLicenceView = view.findViewById(R.id.car_licence_view);
	    carLicenceView.setOnClickListener(new AvoidDoubleClickListener() {
	        @Override
	        public final void onViewClick(View v) {	            	          	   
	        	NodeFragmentBundle bundle = new NodeFragmentBundle();
	        	bundle.putObject("carOwnerInfoObj", carOwnerInfo);
	            startFragmentForResult(CarInputCarLicenceFragment.class, bundle, 103);
	        	LogUtil.actionLogV2("P00143", "B004", null);	            
	        }
	    });	
	    
	    drivingLicenceText = (TextView)view.findViewById(R.id.driving_licence);
	    drivingLicenceView = view.findViewById(R.id.driving_licence_view);
	    drivingLicenceView.setOnClickListener(new AvoidDoubleClickListener() {
	        @Override
	        public final void onViewClick(View v) {	            	          	   
	        	NodeFragmentBundle bundle = new NodeFragmentBundle();
	        	bundle.putObject("carOwnerInfoObj", carOwnerInfo);
	            startFragmentForResult(CarInputDrivingLicenceFragment.class, bundle, 104);
	        	LogUtil.actionLogV2("P00143", "B005", null);	            
	        }
	    });	 
	    
	    // With no arguments bundle, nothing is loaded and callback and action stay null, so
	    // closing the screen sends no result.
	    NodeFragmentBundle bundle = getNodeFragmentArguments();
        if (null != bundle) {
        	uid = CC.getAccount().getUid();
        	// An empty uid skips both the local load and message 100, so neither the local pass
        	// nor the server request runs, although callback and action are still read.
        	if (!TextUtils.isEmpty(uid)) {
            	TaskManager.run(new Runnable() {
    				@Override
    				public void run() {
    					getContext();
    					List<HappyItemEntity> carOwnerList = CarOwnerInfoManager.getInstance().findCarOwners(uid);
    					if (null != carOwnerList && carOwnerList.size() > 0) {
		    				// Only the first stored record for the uid is used; with none, the
		    				// empty initial entity stays in place and the handler shows
		    				// placeholders.
		    				carOwnerInfo = carOwnerList.get(0);
    					}
    					// Message 100 is sent even when nothing was found, so the server refresh
    					// always follows a local load.
    					handler.sendEmptyMessage(100);
    				}
    			});
        	}
            callback = (Callback<JSONObject>) bundle.getObject(callbackKey);
            action = bundle.getString(actionKey);
        }
	
	}	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
        // Only the first key-down of a back press is consumed; auto-repeat events from a held key
        // have a repeat count above zero and go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	sendResultAndFinish();
        	LogUtil.actionLogV2("P00143", "B006", null);	            
        	ret = true;
        }else {
        	ret = super.onKeyDown(keyCode, event);
        }
        return ret;
	}

	
	
	/**
	 * Builds the caller's result from the current fields, hands it to the callback, and always
	 * finishes the fragment, even with no callback or when building the JSON throws.
	 */
	final void sendResultAndFinish () {
		JSONObject json = new JSONObject();
		if (callback != null) {
			try {
			    json.put(actionKey, action);
				// Empty or null values are sent as "" so every key is present in the result.
				if (!TextUtils.isEmpty(plateNum)) {
			    	json.put("carNo", plateNum);
			    }else {
			    	json.put("carNo", "");
			    }

				// carType is sent only when both parts are known: brand "A" with style "B" gives
				// "A-B", and brand "A" with an empty style gives "".
				if (!TextUtils.isEmpty(brandName) && !TextUtils.isEmpty(vehicleStyle)) {
			    	json.put("carType", brandName+"-"+vehicleStyle);
			    }else {
			    	json.put("carType", "");
			    }

				
				if (!TextUtils.isEmpty(vehicleLogo)) {
			    	json.put("carLogo", vehicleLogo);
			    }else {
			    	json.put("carLogo", "");
			    }

				// drivingLicence comes from the flagged flag and carExp from the enabled flag,
				// each as "1" or "0"; the save task fills these flags from isReplaceReminder and
				// isCheckReminder.
				if (carOwnerInfo != null) {
					if (carOwnerInfo.isFlagged()) {
						 json.put("drivingLicence", "1");
					}else {
						 json.put("drivingLicence", "0");
					}
					
					if (carOwnerInfo.isEnabled()) {
						 json.put("carExp", "1");
					}else {
						json.put("carExp", "0");
					}
				}
			    callback.callback(json);
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		finishFragment();
	}
	
	@Override
	public void onFragmentResult(Class<? extends NodeFragment> fragment, int requestCode, ResultType resultType, NodeFragmentBundle args) {
		super.onFragmentResult(fragment, requestCode, resultType, args);		
		if (requestCode == 100 && resultType == NodeFragment.ResultType.OK) {
			if (null != args && !TextUtils.isEmpty(userName = args.getString("userName") )) {					
				ownerNameText.setText(userName);
			}else {
				ownerNameText.setText("请填写");
			}
		}else if (requestCode == 101 && resultType == NodeFragment.ResultType.OK) {
			if (null != args && !TextUtils.isEmpty(plateNum = args.getString("plateNum") )) {					
				carPlateText.setText(plateNum);
			}else {
				carPlateText.setText("请填写");
			}
		}else if (requestCode == 102 && resultType == NodeFragment.ResultType.OK) {
			if (null != args && !TextUtils.isEmpty(brandName = args.getString("bundle_brand_string") )) {									
				carBrandText.setText(brandName);
			}else {
				carBrandText.setText("点击选择");
			}
		}else if (requestCode == 103 && resultType == NodeFragment.ResultType.OK) {
			// Licence status has three states: all three values present gives 已完善, none gives 未填写,
			// and any mix gives 未完善; engine and frame numbers with an empty validity period
			// therefore show 未完善. The keys "engineNumbe" and "frameNumbe" must match what the
			// editor returns.
			if (null != args ) {
				boolean engineNumberComplete = !TextUtils.isEmpty(engineNumber= args.getString("engineNumbe"));
				boolean frameNumberComplete = !TextUtils.isEmpty(frameNumber= args.getString("frameNumbe"));
				boolean validityPeriodComplete = !TextUtils.isEmpty(validityPeriod= args.getString("validityPeriod"));								
				if(engineNumberComplete && frameNumberComplete && validityPeriodComplete){
					carLicenceText.setText("已完善");
				}else if(!engineNumberComplete && !frameNumberComplete && !validityPeriodComplete){
					carLicenceText.setText("未填写");
				}else{
					carLicenceText.setText("未完善");
				}
			}else {
				carLicenceText.setText("未填写");
			}
		}else if (requestCode == 104 && resultType == NodeFragment.ResultType.OK) {
			// Same three-state rule with two dates; when args is null the label keeps its previous
			// text.
			if (null != args ) {
				boolean firstLicenseDateComplete = !TextUtils.isEmpty(firstLicenseDate= args.getString("firstLicenseDate"));
				boolean driverLicenseDateComplete = !TextUtils.isEmpty(driverLicenseDate= args.getString("driverLicenseDate"));												
				if(firstLicenseDateComplete && driverLicenseDateComplete){
					drivingLicenceText.setText("已完善");
				}else if(!firstLicenseDateComplete && !driverLicenseDateComplete){
					drivingLicenceText.setText("未填写");
				}else{
					drivingLicenceText.setText("未完善");
				}
			}
		}
	}	
	
	

    /**
     * Holds the fragment only weakly, so a pending message does not keep a closed fragment alive;
     * if the fragment has been collected, the message is dropped.
     */
    static final class MessageHandler extends Handler {
        private WeakReference<CarBindingInfoFragment> fragmentRef;

        public MessageHandler(CarBindingInfoFragment fragment) {
            fragmentRef = new WeakReference<CarBindingInfoFragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            CarBindingInfoFragment fragment = fragmentRef.get();
            if (null != fragment) {
                // Only what == 100 is handled; other codes are ignored.
                switch (msg.what) {
                    // show the locally stored info, then refresh it from the server
                    case 100:{ 
                    	if (null != fragment.carOwnerInfo) {
							// The stored entity reuses generic fields: owner name in city, plate
							// in address, brand in title, style in imageUrl, frame number in code
							// and engine number in label. The save task writes the same mapping,
							// so both sides must change together.
							if(!TextUtils.isEmpty(fragment.userName = fragment.carOwnerInfo.city)){					
								fragment.ownerNameText.setText(fragment.userName);
							}else {
								fragment.ownerNameText.setText("请填写");
							}							
							if (!TextUtils.isEmpty(fragment.plateNum = fragment.carOwnerInfo.address)) {									
								fragment.carPlateText.setText(fragment.plateNum);
							}else {
								fragment.carPlateText.setText("请填写");
							}
							if (!TextUtils.isEmpty(fragment.brandName = fragment.carOwnerInfo.title) && !TextUtils.isEmpty(fragment.vehicleStyle = fragment.carOwnerInfo.imageUrl)) {									
								// The brand label shows brand and style joined, and only when both
								// are non-empty.
								fragment.carBrandText.setText(DateUtils.joinWithDash(fragment.brandName , fragment.vehicleStyle));
							}else {
								fragment.carBrandText.setText("点击选择");
							}
							boolean frameNumberComplete = !TextUtils.isEmpty(fragment.frameNumber= fragment.carOwnerInfo.code);
							boolean engineNumberComplete = !TextUtils.isEmpty(fragment.engineNumber= fragment.carOwnerInfo.label);
							// A zero start time means no validity period, and it becomes "" so the
							// completeness check counts it as missing; otherwise it is formatted
							// as year and month for display.
							fragment.validityPeriod = fragment.carOwnerInfo.getStartTime().longValue() != 0L ? DateUtils.formatDate(fragment.carOwnerInfo.getStartTime().longValue(), DateUtils.FORMAT_YEAR_MONTH_CN) : "";
							boolean validityPeriodComplete = !TextUtils.isEmpty(fragment.validityPeriod);								
							if(engineNumberComplete && frameNumberComplete && validityPeriodComplete){
								fragment.carLicenceText.setText("已完善");
							}else if(!engineNumberComplete && !frameNumberComplete && !validityPeriodComplete){
								fragment.carLicenceText.setText("未填写");
							}else{
								fragment.carLicenceText.setText("未完善");
							}
							boolean firstLicenseDateComplete = false;
							boolean driverLicenseDateComplete = false;							
							// End time holds the first licence date and update time holds the
							// driver licence date, each with zero meaning unset.
							fragment.firstLicenseDate = fragment.carOwnerInfo.getEndTime().longValue() != 0L ? DateUtils.formatDate(fragment.carOwnerInfo.getEndTime().longValue(), DateUtils.FORMAT_DATE_CN) : "";
							fragment.driverLicenseDate = fragment.carOwnerInfo.getUpdateTime().longValue() != 0L ? DateUtils.formatDate(fragment.carOwnerInfo.getUpdateTime().longValue(), DateUtils.FORMAT_DATE_CN) : "";
							// The assignment inside each condition sets the flag; the if bodies
							// are empty.
							if(firstLicenseDateComplete = !TextUtils.isEmpty(fragment.firstLicenseDate)){
								;
							}
							if(driverLicenseDateComplete = !TextUtils.isEmpty(fragment.driverLicenseDate)){
								;
							}							
							if(firstLicenseDateComplete && driverLicenseDateComplete){
								fragment.drivingLicenceText.setText("已完善");
							}else if(!firstLicenseDateComplete && !driverLicenseDateComplete){
								fragment.drivingLicenceText.setText("未填写");
							}else{
								fragment.drivingLicenceText.setText("未完善");
							}
                    	}
                    	
    		    		// Runs when the server reply arrives and overwrites every field and label
    		    		// with the server's values, so edits made on the screen before then are
    		    		// replaced.
    		    		com.autonavi.common.Callback<JSONObject> callback = new com.autonavi.common.Callback<JSONObject>() {
    						@Override
    						public void callback(final JSONObject result) {
    							Logs.e("carowner","result: "+result);
    							// A null result changes nothing; a reply without a "data" object
    							// throws JSONException, which is caught, leaving the locally
    							// loaded values in place.
    							if(null != result){
    								try {
										JSONObject datas = result.getJSONObject("data");
	     								// A new entity is created, so stored fields that are not
	     								// copied below do not carry over into the saved record.
	     								fragment.carOwnerInfo = new HappyItemEntity();									
	     								// optString returns "" for a missing key, so an absent
	     								// value shows its placeholder label instead of failing.
	     								fragment.userName = datas.optString("userName"); 
	     								fragment.plateNum = datas.optString("plateNum");
	     								fragment.brandName = datas.optString("brandName");
	     								fragment.vehicleStyle = datas.optString("vehicleStyle");
	     								fragment.vehicleCode = datas.optString("vehicleCode");
	     								fragment.vehicleLogo = datas.optString("vehicleLogo");
	     								fragment.frameNumber = datas.optString("frameNumbe");
	     								fragment.engineNumber = datas.optString("engineNumbe");
	     								fragment.validityPeriod = datas.optString("validityPeriod");
	     								fragment.firstLicenseDate = datas.optString("firstLicenseDate");
	     								fragment.driverLicenseDate = datas.optString("driverLicenseDate");	
	     								fragment.isCheckReminder = datas.optString("isCheckReminder");
	     								fragment.replaceReminder = datas.optString("isReplaceReminder");
	     								
	 									if(!TextUtils.isEmpty(fragment.userName)){					
	 										fragment.ownerNameText.setText(fragment.userName);
	 									}else {
	 										fragment.ownerNameText.setText("请填写");
	 									}							
	 									if (!TextUtils.isEmpty(fragment.plateNum)) {									
	 										fragment.carPlateText.setText(fragment.plateNum);
	 									}else {
	 										fragment.carPlateText.setText("请填写");
	 									}
	 									if (!TextUtils.isEmpty(fragment.brandName) && !TextUtils.isEmpty(fragment.vehicleStyle)) {									
	 										fragment.carBrandText.setText(DateUtils.joinWithDash(fragment.brandName , fragment.vehicleStyle));
	 									}else {
	 										fragment.carBrandText.setText("点击选择");
	 									}
	 									boolean frameNumberComplete = !TextUtils.isEmpty(fragment.frameNumber);
	 									boolean engineNumberComplete = !TextUtils.isEmpty(fragment.engineNumber);							
	 									boolean validityPeriodComplete = !TextUtils.isEmpty(fragment.validityPeriod);								
	 									if(engineNumberComplete && frameNumberComplete && validityPeriodComplete){
	 										fragment.carLicenceText.setText("已完善");
	 									}else if(!engineNumberComplete && !frameNumberComplete && !validityPeriodComplete){
	 										fragment.carLicenceText.setText("未填写");
	 									}else{
	 										fragment.carLicenceText.setText("未完善");
	 									}									
	 									boolean firstLicenseDateComplete = false;
	 									boolean driverLicenseDateComplete = false;							
	 									if(firstLicenseDateComplete = !TextUtils.isEmpty(fragment.firstLicenseDate)){
	 										;
	 									}
	 									if(driverLicenseDateComplete = !TextUtils.isEmpty(fragment.driverLicenseDate)){
	 										;
	 									}							
	 									if(firstLicenseDateComplete && driverLicenseDateComplete){
	 										fragment.drivingLicenceText.setText("已完善");
	 									}else if(!firstLicenseDateComplete && !driverLicenseDateComplete){
	 										fragment.drivingLicenceText.setText("未填写");
	 									}else{
	 										fragment.drivingLicenceText.setText("未完善");
	 									}
	 									// Saving runs off the handler thread; the fields are read
	 									// when the task runs, not when it is queued.
	 									TaskManager.run(new Runnable() {
	 		    							@Override
	 		    			                public void run() {
	 		    								// The uid is stored as the key, which is what
	 		    								// findCarOwners looks up on the next load.
	 		    								fragment.carOwnerInfo.key      = fragment.uid;
	 				    							fragment.carOwnerInfo.city       = fragment.userName;
	 				    							fragment.carOwnerInfo.address    = fragment.plateNum;
	 				    							fragment.carOwnerInfo.title  	 = fragment.brandName;
	 				    							fragment.carOwnerInfo.imageUrl 	 = fragment.vehicleStyle;
	 				    							fragment.carOwnerInfo.code 		 = fragment.frameNumber;
	 				    							fragment.carOwnerInfo.label 	 = fragment.engineNumber;
	 				    							// Server dates are parsed with the plain
	 				    							// FORMAT_YEAR_MONTH and FORMAT_DATE patterns, while
	 				    							// the local pass displays stored times with the _CN
	 				    							// patterns.
	 				    							fragment.carOwnerInfo.startTime  = DateUtils.parseDate(fragment.validityPeriod, DateUtils.FORMAT_YEAR_MONTH);
	 				    							fragment.carOwnerInfo.endTime 	 = DateUtils.parseDate(fragment.firstLicenseDate, DateUtils.FORMAT_DATE);
	 				    							fragment.carOwnerInfo.updateTime = DateUtils.parseDate(fragment.driverLicenseDate, DateUtils.FORMAT_DATE);	
	 				    							// Reminder strings become booleans with
	 				    							// DateUtils.isOne; they come back out as "1"/"0" in
	 				    							// sendResultAndFinish.
	 				    							fragment.carOwnerInfo.enabled    = DateUtils.isOne(fragment.isCheckReminder);
	 				    							fragment.carOwnerInfo.flagged    = DateUtils.isOne(fragment.replaceReminder);
	 				    							fragment.getContext();
	 				    							CarOwnerInfoManager.getInstance().saveCarOwnerInfo(fragment.carOwnerInfo);
	 		    			                }
	 									});
								} catch (JSONException e) {
									e.printStackTrace();
								}						    		
    								
    							}
    						}
    	                    @Override
    	                    public void error(final Throwable ex, final boolean isCallbackError) {
    	                    	// On a network failure only a toast appears; the locally loaded
    	                    	// values stay on screen.
    	                    	ToastHelper.showLongToast(fragment.getString(R.string.network_error_message));
    	                    }
    		        	};
    		        	CarOwnerInfoParamWrapper wrapper = new CarOwnerInfoParamWrapper();
    		        	Map<String, Object> params = new HashMap<String, Object>();
    	                // The signing parameters go in as the body entry, while the URL carries a
    	                // separate "sign=" signature followed by the wrapper's common parameters.
    	                params.put(null, buildSignParams());	              				
    	                String url = URLBuilderFactory.build(wrapper, true).getUrl();
    	                url += "sign=" + RequestSigner.buildSignature() + wrapper.getCommParam();
    	                CC.post(callback, url, params);
    	                Logs.e("carowner", url);	                
                    }
                    break;
                }
            }
        }

    }
	
    /**
     * Signs the current time for the request body; if a put throws, the exception is caught and
     * the fields added before it are still returned.
     */
    private static JSONObject buildSignParams() {
        JSONObject params = new JSONObject();
        long ts = Calendar.getInstance().getTimeInMillis();
        try {
            // The signature is computed from the millisecond timestamp, but ts is sent in whole
            // seconds, so 12345678 ms is sent as 12345.
            params.put("sign", RequestSigner.buildTinfoSign(ts));
            params.put("ts", ts / 1000);
            params.put("uid", RequestSigner.getCurrentUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }		
}
