/*
 * A map fragment base that shows either a normal title bar or a voice title bar, depending on the
 * "voice_process" argument, and in voice mode binds to the shared voice session and its
 * controller. onCreate reads the arguments and fetches the session. onViewCreated then picks the
 * title layout, wires the answer panel and calls setData to continue or reset the dialog. While
 * resumed, the fragment is subscribed to EventBus, and onEventMainThread shows or hides the answer
 * panel or finishes the page. onPause unsubscribes and cancels listening and search. When the
 * fragment is reused, onNewNodeFragmentBundle re-reads the flag and posts a re-run of initView or
 * setData.
 */
package com.autonavi.map.voice.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.MapSupportFullScreenFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.voice.VoiceUtils;
import com.autonavi.map.voice.task.VoiceTask;
import com.autonavi.map.voice.widget.VoiceTitle;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.MapFocusPoints;

import de.greenrobot.event.EventBus;

import unnamed.ActionVoiceTask;
import unnamed.BackFavoriteVoiceTask;
import unnamed.SaveTextTask;
import unnamed.TwiceNaviTask;
import unnamed.VoiceController;
import unnamed.VoiceEvent;
import unnamed.VoiceResultHolder;
import unnamed.VoiceSearchSession;
import unnamed.VoiceTaskResult;

/**
 * 说明：语音搜索页面，基类
 */
public abstract class VoiceSearchMapBaseFragment extends MapSupportFullScreenFragment implements VoiceTitle.OnTitleCloseListener {
    protected View mLayoutNormalTitle;
    protected View mLayoutVoiceTitle;
    /**是否是语音输入对话状态*/
    public boolean mBInVoiceProcess;
    /**
     * Taken from the session's commandHandler; it stays null when no session could be obtained,
     * and setData then hides the voice title.
     */
    protected VoiceController mVoiceController;
    protected VoiceSearchSession mVoiceSearchManager;
    public VoiceTitle mVoiceTitle;
    private View mFeedbackLayout;
    private View mCover;
    private TextView mFeedBackText ;
    private TextView mFunctionText;
    /**
     * Filled from the "voice_keyword" argument and used to reformat the voice title text;
     * setmKeyword ignores empty values so an existing keyword is kept.
     */
    private String mKeyword;
    protected View mViewFooter = null;
    /** 是否切换了title */
    public boolean mBInitView = false;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With null arguments the fragment stays in normal mode and no session is fetched.
		NodeFragmentBundle data = this.getNodeFragmentArguments();
		if(data != null){
			mBInVoiceProcess = data.getBoolean("voice_process", false);
			mKeyword = data.getString("voice_keyword");
			// Mirrors the flag into the inherited isVoiceProcess field.
			isVoiceProcess = mBInVoiceProcess;
		}
		if(mBInVoiceProcess){
			mVoiceSearchManager = VoiceSearchSession.getOrCreate(this);
			if (mVoiceSearchManager != null) {
	            mVoiceController = mVoiceSearchManager.commandHandler;
	            // The controller is stopped as soon as the session is obtained, so the page starts
	            // with it halted.
	            mVoiceController.stop();
	        } else {
	            mVoiceController = null;
	        }
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView relies on mBInVoiceProcess already having been set in onCreate.
		initView(view);
	}
    /** 加载其他View */
    private void initView(View view){
        mLayoutNormalTitle = view.findViewById(R.id.view_normal_title_stub);
        mLayoutVoiceTitle = view.findViewById(R.id.view_voice_title);
        // If either container is missing from the layout, both keep their inflated visibility.
        if(mLayoutNormalTitle != null && mLayoutVoiceTitle !=null){
            if (mBInVoiceProcess) {
                mLayoutVoiceTitle.setVisibility(View.VISIBLE);
                mLayoutNormalTitle.setVisibility(View.GONE);
            } else {
                mLayoutNormalTitle.setVisibility(View.VISIBLE);
                mLayoutVoiceTitle.setVisibility(View.GONE);
            }
        }
        if (mBInVoiceProcess) {
            initViewVoice(view);
            setData();
            // Voice mode forces portrait orientation and keeps the screen on through the base
            // class.
            requestScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            requestScreenOn(true);
        }
    }
    
    private void initViewVoice(View view){
        mVoiceTitle = (VoiceTitle) view.findViewById(R.id.title);
        if(mVoiceTitle != null){
            mVoiceTitle.closeBtnClickListener = this;
        }
        mFeedbackLayout = view.findViewById(R.id.feedback_layout);
        mFeedBackText = (TextView) view.findViewById(R.id.feedback);
        mFunctionText = (TextView) view.findViewById(R.id.function);
        // The function text is drawn underlined and anti-aliased like a link. It shares
        // myOnClickListener with the cover, and that listener dismisses the answer panel first.
        mFunctionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mFunctionText.getPaint().setAntiAlias(true);
        mFunctionText.setOnClickListener(myOnClickListener);

        mCover = view.findViewById(R.id.cover);
        mCover.setOnClickListener(myOnClickListener);
        // The footer may be absent, so every later use checks it for null.
        mViewFooter = view.findViewById(R.id.mapBottomInteractiveView);
    }

    private void setData(){
        String asrText = null;
        if(mBInVoiceProcess && mVoiceSearchManager != null){
            asrText = mVoiceSearchManager.result.voiceText;
            if(mVoiceController != null){
                // Non-empty voiceText left in the session result means a question-and-answer round
                // is still open. The dialog continues and the text is nulled so it is consumed
                // once; for example, leftover text leads to continueDialog and voiceText becomes
                // null, and the next setData call then runs resetDialog.
                if(!TextUtils.isEmpty(asrText)){// 问答还没结束
                    mVoiceController.continueDialog();
                    VoiceTaskResult result = mVoiceSearchManager.result;
                    if(result != null){
                        result.voiceText = null;
                    }
                }else{
                	mVoiceController.resetDialog();
                }
            }
        }
        if(mVoiceTitle != null){
            // The title receives the controller reference even when it is null.
            mVoiceTitle.voiceController = mVoiceController;
        }        
        if(mVoiceTitle != null && !TextUtils.isEmpty(mKeyword)){
            VoiceUtils.formatVoiceTitleText(mVoiceTitle,mKeyword);// 每次都刷新
        }
        // The voice title is visible only while a controller exists.
        if(mVoiceController == null){
            if(mVoiceTitle != null){
                mVoiceTitle.setVisibility(View.GONE);
            }
        }else{
            if(mVoiceTitle != null){
                mVoiceTitle.setVisibility(View.VISIBLE);
            }
        }
    }
    
	@Override
	public void onResume() {
		super.onResume();
		if(mBInVoiceProcess){
		    try{
		        // EventBus.register can throw, for instance when this object is already
		        // registered; the exception is printed and resume continues.
		        EventBus.getDefault().register(this);
		        if (mVoiceTitle != null) {
                    mVoiceTitle.setEventBusRegister();
                }
		    }catch (Exception e) {
		        e.printStackTrace();
            }
			// Map focus clearing is off while the voice page is in front; onPause turns it back
			// on.
			getMapView().enableFocusClear(false);
			// Posts event code 9 to other subscribers on each voice-mode resume.
			EventBus.getDefault().post(VoiceEvent.of(9));
			if (mVoiceTitle != null && !TextUtils.isEmpty(mKeyword)) {
				String text = mVoiceTitle.mVoiceName;
				// The title is only refreshed when its current text is not one of the transient
				// recognizing or loading strings, and the refresh is skipped while the answer
				// panel is visible.
				if (!TextUtils.isEmpty(text)&&
				        !text.equals(getString(R.string.voice_recognizing))
                        && !text.equals(getString(R.string.voice_loading))) {
				    if(mFeedbackLayout.getVisibility() != View.VISIBLE){
				        VoiceUtils.formatVoiceTitleText(mVoiceTitle,mKeyword);// 每次都刷新
				    }
					VoiceTask task = mVoiceSearchManager.task;
					if (task != null && task instanceof TwiceNaviTask) {
						((TwiceNaviTask) task).started = true;
					}
				}
			}
		}		
	}
	
    @Override
    public void onNewNodeFragmentBundle(NodeFragmentBundle bundle) {
        super.onNewNodeFragmentBundle(bundle);
        // A missing flag in the new bundle means false, which switches the page back to the normal
        // title.
        mBInVoiceProcess = bundle.getBoolean("voice_process", false);
        // The session is fetched only if none is held yet; an existing one is reused.
        if (mBInVoiceProcess && mVoiceSearchManager == null) {
            mVoiceSearchManager = VoiceSearchSession.getOrCreate(this);
            if (mVoiceSearchManager != null) {
                mVoiceController = mVoiceSearchManager.commandHandler;
                mVoiceController.stop();
            }
        }
        // 判断加载顺序.是否需要加载
        if (mLayoutNormalTitle == null) {
            // Lazy lookups cover the case where the containers were not found when initView ran.
            mLayoutNormalTitle = getView().findViewById(R.id.view_normal_title_stub);
        }
        if (mLayoutVoiceTitle == null) {
            mLayoutVoiceTitle = getView().findViewById(R.id.view_voice_title);
        }
        if (mLayoutNormalTitle != null && mLayoutVoiceTitle != null) {
            // 判断加载顺序.是否需要加载
             if (mBInVoiceProcess) {
                // mBInitView is set only on a real switch. For example, a normal title that is
                // visible becomes GONE, the flag turns true, and the posted task runs initView to
                // wire the voice views.
                if (mLayoutNormalTitle.getVisibility() == View.VISIBLE) {
                    mLayoutNormalTitle.setVisibility(View.GONE);
                    mBInitView = true;
                }
                mLayoutVoiceTitle.setVisibility(View.VISIBLE);
            } else {
                if (mLayoutVoiceTitle.getVisibility() == View.VISIBLE) {
                    mLayoutVoiceTitle.setVisibility(View.GONE);
                    mBInitView = true;
                }
                mLayoutNormalTitle.setVisibility(View.VISIBLE);
            }
        }
        // Posting to the main looper delays the rebinding until this callback has returned. It
        // then runs either the full initView or only setData.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mBInitView){
                        initView(getView());
                    } else {
                        setData();
                    }
                }
            });
    }

    private final View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Any click on the link or on the cover closes the answer panel first.
			dismissFeedback();
			if (view == mFunctionText) {
				// A link click runs the session task's action, but only when that task is an
				// ActionVoiceTask; the session is reached through getInstance rather than the
				// field.
				VoiceTask task = VoiceSearchSession.getInstance().task;
	            if(task instanceof ActionVoiceTask){
	                ((ActionVoiceTask)task).performAction();
	            }
			} else {
                // A cover click stops the controller and drops pending voice text, so a later
                // setData resets the dialog instead of continuing it.
                if(mVoiceController != null){
                    mVoiceController.stop();
                    mVoiceSearchManager.result.voiceText = null;
                }
			}
		}
	};
	
	
	@Override
	public boolean onPointOverlayClick(int id, int index, MapFocusPoints focuspoints[]) {
	    try{
	        // The overlay id is compared with the traffic overlay's hashCode; tapping it stops the
	        // controller and ends the voice session. Exceptions are printed, and the base handling
	        // still runs.
	        if(getMapManager().getOverlayManager().getTrafficOverlay().hashCode() == id){
	            mVoiceController.stop();
	            mVoiceSearchManager.finishSession();
	        }
	    }catch (Exception e) {
	        e.printStackTrace();
	    }
	    return super.onPointOverlayClick(id, index, focuspoints);
	}
	
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Unsubscribing happens in every mode, guarded by isRegistered so it does not throw.
		if(EventBus.getDefault().isRegistered(this)){
		    EventBus.getDefault().unregister(this);
		}
		if(mBInVoiceProcess){
		    if(mVoiceTitle != null){
		        mVoiceTitle.setEventBusUnRegister();
		        if (mVoiceTitle.needToUpdateTtile()) {
		            mVoiceTitle.updateTitle();
		            if (mVoiceTitle != null && !TextUtils.isEmpty(mKeyword)) {
		                VoiceUtils.formatVoiceTitleText(mVoiceTitle,mKeyword);// 每次都刷新
		            }
		        }
		    }
			getMapView().enableFocusClear(true);
			// The session is wound down in order: listening is cancelled, flags are reset and the
			// search is cancelled. A transferable task then has its result cleared and is marked
			// for transfer.
			mVoiceSearchManager.engine.cancelListening();
			mVoiceSearchManager.resetFlags();
			mVoiceSearchManager.cancelSearch();
			VoiceTask task = mVoiceSearchManager.task;
			if(task != null && task.isTransferable()){
				mVoiceSearchManager.result.clear();
				mVoiceSearchManager.markTaskTransfer();
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleanup runs only in voice mode and leaves the fragment in normal mode with no
		// controller or keyword.
		if(mBInVoiceProcess){
			if(mVoiceController != null){
				mVoiceController.stop();
			}
			mBInVoiceProcess = false;
			mVoiceController = null;
			mKeyword = null;
		}
	}
	
	@Override
	public ON_BACK_TYPE onBackPressed() {
		// Back while the answer panel is shown acts like the close button and consumes the key
		// press.
		if(mBInVoiceProcess 
				&& (mFeedbackLayout!=null && mFeedbackLayout.getVisibility()==View.VISIBLE)){
			onTitleCloseBtnClick();
			return ON_BACK_TYPE.TYPE_IGNORE;
		}
		// Otherwise back stops the controller and defers to the base class.
		if(mBInVoiceProcess && mVoiceController != null){
			mVoiceController.stop();
		}
		return super.onBackPressed();
	}
	
	/**取消语音
	 */
	public void cancelVoiceAllAction(){
		if (mVoiceController != null) {
			mVoiceController.stop();
			if(mVoiceTitle != null && !TextUtils.isEmpty(mKeyword)){
			    VoiceUtils.formatVoiceTitleText(mVoiceTitle,mKeyword);
			}
		}		
	}

	@Override
	public void onTitleCloseBtnClick() {
		// In answer mode, close dismisses the answer panel like dismissFeedback, but it also
		// clears the session result. Outside answer mode, close stops the controller and finishes
		// the fragment.
		if (mVoiceTitle.mBAnswerMode) {
			mVoiceSearchManager.resetFlags();
			mVoiceSearchManager.result.clear();
			mFeedbackLayout.setVisibility(View.GONE);
			mFunctionText.setVisibility(View.INVISIBLE);
			mCover.setVisibility(View.GONE);
			mVoiceTitle.onFeedbackDismissed();
			mVoiceTitle.setInteractive(true);
			mVoiceTitle.setControlsVisibility(View.VISIBLE);
			if(mViewFooter!=null){
				mViewFooter.setVisibility(View.VISIBLE);
			}
			// 处理标题
			VoiceTask task = mVoiceSearchManager.task;
			// The keyword title text is restored only for save-text and back-to-favorite tasks.
			if(task instanceof SaveTextTask 
					|| task instanceof BackFavoriteVoiceTask){
				VoiceUtils.formatVoiceTitleText(mVoiceTitle,mKeyword);
			}
		} else {
			if (mVoiceController != null) {
				mVoiceController.stop();
			}
			finishFragment();
		}
	}
	
	/**
	 * The inverse of dismissFeedback. It shows the answer text and, when present, the schema as
	 * the link text, covers the map, and hides the title controls and footer. It also makes the
	 * title non-interactive.
	 */
	private void showFeedback(VoiceResultHolder result){
        mFeedBackText.setText(result.voiceText);
        if(!TextUtils.isEmpty(result.schema)){
            // showSchemaLinkText
            mFunctionText.setText(result.schema);
            mFunctionText.setVisibility(View.VISIBLE);
        }else{
            mFunctionText.setVisibility(View.INVISIBLE);
        }
        mFeedbackLayout.setVisibility(View.VISIBLE);
        mCover.setVisibility(View.VISIBLE);
        mVoiceTitle.setControlsVisibility(View.GONE);
        mVoiceTitle.onFeedbackShown();
        mVoiceTitle.setInteractive(false);
        if (mViewFooter != null) 
            mViewFooter.setVisibility(View.GONE);
	}
	
    /**
     * This resets the session flags but, unlike the close button, keeps the session result.
     */
    protected void dismissFeedback() {
        mVoiceSearchManager.resetFlags();
        mFeedbackLayout.setVisibility(View.GONE);
        mCover.setVisibility(View.GONE);
        mFunctionText.setVisibility(View.INVISIBLE);
        mVoiceTitle.onFeedbackDismissed();
        mVoiceTitle.setInteractive(true);
        mVoiceTitle.setControlsVisibility(View.VISIBLE);
        if (mViewFooter != null)
            mViewFooter.setVisibility(View.VISIBLE);
        VoiceTask task = mVoiceSearchManager.task;
        if(task instanceof SaveTextTask 
                || task instanceof BackFavoriteVoiceTask){
            VoiceUtils.formatVoiceTitleText(mVoiceTitle,mKeyword);
        }
    }
	
	@Override
	public void onFragmentResult(
		    Class<? extends NodeFragment> targetFragment,
		    int requestCode, ResultType resultType, NodeFragmentBundle resultData) {
		super.onFragmentResult(targetFragment, requestCode, resultType, resultData);
		// Only OK results are handled: request 96 saves the returned POI as home, and request 97
		// saves it as company.
		if(ResultType.OK.equals(resultType)){
			switch (requestCode) {
			case 96:
				POI homePoi=null;
	            if(resultData != null && resultData.containsKey("result_poi")){
	            	homePoi = (POI) resultData.get("result_poi");
	            	if(homePoi != null){
	    				// 保存Home
	    				IFavoriteFactory factory = CC.getService(IFavoriteFactory.class);
	    				if(factory!=null){
	    				    // The POI is stored in the favorites of the current account's uid, and
	    				    // only when the favorite service is available.
	    				    factory.getFavoriteData(factory.getAccount().getUid()).saveHome(homePoi);
	    				}
	    			}
	            }
				break;
			case 97:
				POI comPoi=null;
	            if(resultData != null && resultData.containsKey("result_poi")){
	            	comPoi = (POI) resultData.get("result_poi");
	            	if(comPoi != null){
	    				IFavoriteFactory factory = CC.getService(IFavoriteFactory.class);
	    				if(factory!=null){
	    				    factory.getFavoriteData(factory.getAccount().getUid()).saveCompany(comPoi);
	    				}
	    			}
	            }
				break;
			default:
				break;
			}
		}	
	}
	
	/**
	 * EventBus delivers this on the main thread. Code 14 shows the VoiceResultHolder carried in
	 * event.obj, code 1 dismisses the answer and code 7 finishes the page; all three are ignored
	 * outside voice mode.
	 */
	public void onEventMainThread(VoiceEvent event) {
		switch (event.what) {
		case 14:// 回答;
			if (!mBInVoiceProcess) {
				return;
			}
			VoiceResultHolder result = (VoiceResultHolder) event.obj;
			showFeedback(result);
			break;
		case 1:// 回答框消失
			if (!mBInVoiceProcess) {
				return;
			}
			dismissFeedback();
			break;
		case 7:
			if (!mBInVoiceProcess) {
				return;
			}
			finishFragment();
			break;
		default:
			break;
		}
	}

	public String getmKeyword() {
		return mKeyword;
	}
	
	 protected void setmKeyword(String mKeyword) {
	        if(!TextUtils.isEmpty(mKeyword)){
	            this.mKeyword = mKeyword;
	        }
	    }
	 
	/**
	 * Reads the answer panel's visibility, so the voice views must already have been initialized.
	 */
	public int getFeedBackVisibility(){
		return mFeedbackLayout.getVisibility();
	}

}
