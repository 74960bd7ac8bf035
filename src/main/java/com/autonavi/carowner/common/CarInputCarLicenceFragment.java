/*
 * Shows the frame number, engine number and validity period of a car-owner entity and lets each be
 * edited on a child screen started for a result. onViewCreated copies the values out of the entity
 * passed as carOwnerInfoObj into string fields. onFragmentResult replaces a field when the child
 * returns OK under request code 1000, 1001 or 1002. The title's left button sends all three
 * strings back to the caller as an OK result, while the back key closes the screen without setting
 * a result. Each tap, exit and saved date also writes an action log entry.
 */
package com.autonavi.carowner.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.util.LogUtil;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

import unnamed.HappyItemEntity;
import unnamed.DateUtils;

public class CarInputCarLicenceFragment extends NodeFragment {
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.car_input_car_licence_fragment,
				null);
		return view;
	}
	
	private TextView carFrameText; 
	private View carFrameView;
	private TextView engineNumberText;
	private View engineNumberView; 
	private TextView licenceDateText; 
	private View licenceDateView;
	
	HappyItemEntity carOwnerInfo;
	
	/**
	 * Current values shown on screen; they are null until arguments are read and are replaced by
	 * results from child screens.
	 */
	String frameNumber;
	String engineNumber;
	String validityPeriod;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        
        NodeFragmentBundle bundle = getNodeFragmentArguments();
        if (bundle != null) {
        	carOwnerInfo = (HappyItemEntity)bundle.getObject("carOwnerInfoObj");
        	// Once arguments exist, the entity is dereferenced right away, so the bundle must
        	// carry it under carOwnerInfoObj.
        	frameNumber = carOwnerInfo.code;
        	engineNumber = carOwnerInfo.label;
        	// A start time of 0 means no date was set and gives an empty string; any other value
        	// is formatted as year and month.
        	validityPeriod = carOwnerInfo.getStartTime() == 0 ? 
        			"" : DateUtils.formatDate(carOwnerInfo.getStartTime(),DateUtils.FORMAT_YEAR_MONTH_CN);
        }
        
        
        ((TextView) view.findViewById(R.id.title_text_name)).setText("行驶证信息");
		//标题
		((ImageView)view.findViewById(R.id.title_btn_left)).setOnClickListener(new AvoidDoubleClickListener() {
			@Override
			public void onViewClick(View v) {
				NodeFragmentBundle resultBundle = new NodeFragmentBundle();
				
				// These keys match the ones onFragmentResult reads back from child screens.
				resultBundle.putString("frameNumbe", frameNumber);
				resultBundle.putString("engineNumbe", engineNumber);
				resultBundle.putString("validityPeriod", validityPeriod);
				setResult(ResultType.OK,resultBundle);
				finishFragment();
				LogUtil.actionLogV2("P00148", "B005", null);
			}
		});
		
		carFrameText = (TextView)view.findViewById(R.id.car_frame);
		carFrameView = view.findViewById(R.id.car_frame_view);
		carFrameView.setOnClickListener(new AvoidDoubleClickListener() {
			public void onViewClick(View v) {
				NodeFragmentBundle bundle = new NodeFragmentBundle();
				// Frame and engine editing share one child fragment; this value tells it which
				// field to edit, and request codes 1000 and 1001 tell the two results apart.
				bundle.putString("bundle_key_input_car_licence", "frameNumbe");
				bundle.putObject("carOwnerInfoObj", carOwnerInfo);
				startFragmentForResult(CarInputCarLicenceInfoFragment.class, bundle, 1000);
				LogUtil.actionLogV2("P00148", "B001", null);
			}
		});
		
		engineNumberText = (TextView)view.findViewById(R.id.car_engine_number);
		engineNumberView = view.findViewById(R.id.car_engine_number_view);
		engineNumberView.setOnClickListener(new AvoidDoubleClickListener() {
			public void onViewClick(View v) {
				NodeFragmentBundle bundle = new NodeFragmentBundle();
				bundle.putString("bundle_key_input_car_licence", "engineNumbe");
				bundle.putObject("carOwnerInfoObj", carOwnerInfo);
				startFragmentForResult(CarInputCarLicenceInfoFragment.class, bundle, 1001);
				LogUtil.actionLogV2("P00148", "B002", null);
			}
		});
		
		licenceDateText = (TextView)view.findViewById(R.id.car_licence_date);
		licenceDateView = view.findViewById(R.id.car_licence_view);
		licenceDateView.setOnClickListener(new AvoidDoubleClickListener() {
			public void onViewClick(View v) {
				NodeFragmentBundle bundle = new NodeFragmentBundle();
				bundle.putString("bundle_key_date_kind", "validityPeriod");
				// The date dialog is preset with the current period and given the entity so it can
				// update the stored owner data.
				bundle.putBoolean("bundle_key_need_updating_owner_info",true);//需要更新本地车主信息
				bundle.putString("bundle_key_preset_value", validityPeriod);
				//传递车主信息对象
				bundle.putObject("carOwnerInfoObj", carOwnerInfo);
				startFragmentForResult(CarDateSelectDialogFragment.class, bundle, 1002);
				LogUtil.actionLogV2("P00148", "B003", null);
			}
		});
		
		// A null or empty value shows a prompt instead.
		if(!TextUtils.isEmpty(frameNumber)){
			carFrameText.setText(frameNumber);
		}else{
			carFrameText.setText("请填写");
		}
		
		if(!TextUtils.isEmpty(engineNumber)){
			engineNumberText.setText(engineNumber);
		}else{
			engineNumberText.setText("请填写");
		}
		
		if(!TextUtils.isEmpty(validityPeriod)){
			licenceDateText.setText(validityPeriod);
		}else{
			licenceDateText.setText("选择日期");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking the repeat count makes a held key act only once, and returning true consumes
		// it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishFragment();
			LogUtil.actionLogV2("P00148", "B005", null);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onFragmentResult(Class<? extends NodeFragment> fragClass,
			int requestCode, ResultType resultType, NodeFragmentBundle bundle) {
		super.onFragmentResult(fragClass, requestCode, resultType, bundle);
		if(requestCode == 1000 && resultType == ResultType.OK){
			// The field is assigned inside the condition, so an empty or missing result also
			// replaces it and the prompt is shown again.
			if(bundle != null && !TextUtils.isEmpty(frameNumber = bundle.getString("frameNumbe"))){
				carFrameText.setText(frameNumber);
			}else {
				carFrameText.setText("请填写");
			}
		}else if(requestCode == 1001 && resultType == ResultType.OK){
			if(bundle != null && !TextUtils.isEmpty(engineNumber = bundle.getString("engineNumbe"))){
				engineNumberText.setText(engineNumber);
			}else {
				engineNumberText.setText("请填写");
			}
		}else if(requestCode == 1002 && resultType == ResultType.OK){
			if(bundle != null && !TextUtils.isEmpty(validityPeriod = bundle.getString("validityPeriod"))){
				licenceDateText.setText(validityPeriod);
				// The date action is logged only when a non-empty period comes back.
				LogUtil.actionLogV2("P00148", "B004", null);
			}else {
				licenceDateText.setText("选择日期");
			}
		}
	}
}
