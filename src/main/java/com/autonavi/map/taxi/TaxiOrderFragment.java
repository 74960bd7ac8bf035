/*
 * Collects a taxi order (pickup text, destination, phone number, optional verification code,
 * remark and an optional scheduled boarding time), submits it through TaxiRequests, and opens the
 * taxi map screen on success or the code-verification screen when the server answers 133.
 * onViewCreated binds the fields, and four boolean flags kept by TextWatchers decide whether
 * submit is enabled. Background threads read Java-serialized history files (encoded phone numbers,
 * past destinations, pickup-name substitutions) and hand results to the UI through the shared
 * handler. The nested dialog and adapters build a three-wheel boarding-time picker, and a
 * countdown timer holds the code button disabled while a request is pending.
 */
package com.autonavi.map.taxi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.PhoneUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.net.manager.impl.ReverseGeocodeManager;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.widget.TimePickerAdapter;
import com.autonavi.minimap.widget.TimePickerChangedListener;
import com.autonavi.minimap.widget.TimePickerWidgetView;
import com.autonavi.server.aos.response.AosTaxiOrderParser;
import com.autonavi.server.aos.response.AosTaxiVerifyResponser;
import com.autonavi.server.aos.response.ReverseGeocodeResponser;
import com.autonavi.server.aos.serverkey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import unnamed.AlertDialogBuilder;
import unnamed.StoragePathHelper;
import unnamed.StationSearchListener;
import unnamed.StationSearchPanel;
import unnamed.StationSearchPanelImpl;
import unnamed.TaxiCaller;
import unnamed.TaxiModel;
import unnamed.TaxiRequests;

/**
 * A single onClick serves this fragment: the back, verify and submit buttons are matched by view
 * id, and the voice, clear and clean-history buttons by object identity.
 */
public class TaxiOrderFragment extends NodeFragment implements View.OnClickListener {

    //start point clear button
    ImageButton startClearButton;
    //start point voice search button
    ImageButton startVoiceButton;
    //end point clear button
    ImageButton endClearButton;
    //end point voice search button
    ImageButton endVoiceButton;
    //phone number clear button
    ImageButton mobileClearButton;
	//clean history data
    private ImageButton cleanHistoryButton;
    //start point
    private EditText startEdit;
    //end point
    EditText endEdit;
    //phone number
    EditText mobileEdit;
    //verifyCode
    EditText verifyEdit;
    //description
    EditText desEdit;
    //board time
    EditText boardTimeEdit;
    //voice dialog
    private StationSearchPanel voiceDialog;
    //verify code outter view
    View verifyView;
    //verify
    private Button verifyButton;
    /**
     * Created empty in onCreate, then replaced in onViewCreated when the arguments carry
     * "taxiModel"; it supplies the initial field values, receives the submitted values, and is
     * handed to the next fragment.
     */
    protected TaxiModel taxiModel;


    private ScrollView scrollView;
    //history endPoi list;
    private LinearLayout historyEndPoiLayout;
    //board time layout
    private LinearLayout boardTimeLayout;

    /**
     * One shared progress dialog: showProgress and the verify click overwrite it, and every
     * request callback dismisses whichever instance is current.
     */
    ProgressDlg progressDlg;
    
    private final int messageOne = 1;
    /**
     * The only what-value the handler reacts to; it is sent once the start-history thread has
     * loaded startPoiHistory.
     */
    private final int loadPoiMessage = 2;

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the fragment; loader
     * threads post and send here so their view updates run on that looper.
     */
    final Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // If an earlier submit recorded a substitution for the model's start name, the pickup
            // field shows it; e.g. the model gives "A", the user once submitted "A gate 2", so the
            // map holds A -> "A gate 2" and the field becomes "A gate 2".
            if (msg.what == loadPoiMessage) {
                //set start edit's text.
                String currentPoiName = taxiModel.startPoiName;
                if (startPoiHistory.containsKey(currentPoiName)) {
                    startEdit.setText(startPoiHistory.get(currentPoiName));
                }

            }
            // Returning false lets Handler.handleMessage run too; it does nothing for this
            // handler.
            return false;
        }
    });

    /**
     * Past destinations keyed by the destination text, so resubmitting the same text replaces the
     * entry. The 10 is only an initial capacity; the display limit of 30 is applied in
     * refreshEndPoiHistory. The loader thread replaces the whole map.
     */
    private LinkedHashMap<String, TaxiOrderBean> endPoiHistory = new LinkedHashMap<String,TaxiOrderBean>(10);
    /**
     * Maps a start name that came from taxiModel to the pickup text the user actually submitted
     * for it; filled on submit and read back through loadPoiMessage.
     */
    LinkedHashMap<String, String> startPoiHistory = new LinkedHashMap<String, String>(10);
    /**
     * Each flag mirrors whether its field is non-empty, and every watcher re-enables submit only
     * when all four are true; verifyFilled is also forced true when the number is known and the
     * code row is hidden.
     */
    boolean startFilled;
    boolean endFilled;
    boolean mobileFilled;
    boolean verifyFilled;
    /**
     * File name of the set of encoded phone numbers; each key is appended to the files directory
     * path, and java.io.File collapses the doubled separator.
     */
    private final String autonaviMobileListKey = "//autonavitaximobilelist";
    /**
     * File name of the older set of plain phone numbers, which onCreate re-saves in encoded form
     * and then deletes.
     */
    private final String mobileListKey = "//taximobilelist";
    /**
     * File name of the serialized startPoiHistory map.
     */
    private final String startPoiListKey = "//taxistartPoilist";
    /**
     * File name of the serialized endPoiHistory map; clean-history deletes this file.
     */
    private final String endPoiListKey = "//taxiEndPoilist";
    Button submitButton;
    //history mobile list
    LinkedHashSet<String> mobileHistory;
    //last sent verifying code  mobile phone number
    String lastMobile;

    /**
     * One listener is reused by both voice buttons; startVoiceInput points its target at the field
     * whose button was tapped.
     */
    private VoiceResultListener voiceListener;
    private final VerifyCallback verifyCallback = new VerifyCallback();

    /**
     * Removes the older plain phone-number file when present; a null context does nothing. Every
     * path in this class is built by constructing a StoragePathHelper and then calling
     * FileUtil.getFilesDir, in that order.
     */
    public static void deleteLegacyMobileList(Context context) {
        if (context != null) {
            new StoragePathHelper(context);
            String absolutePath = FileUtil.getFilesDir().getAbsolutePath();
            File internalFile = new File(absolutePath + "//taximobilelist");
            if (internalFile.exists()) {
                internalFile.delete();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The model exists before super.onCreate and before onViewCreated runs, which may swap in
        // the argument copy.
        taxiModel = new TaxiModel();
        super.onCreate(savedInstanceState);        
        // readListFromFile returns null when the legacy file is missing or unreadable, so the null
        // case becomes an empty set and nothing is re-saved.
        LinkedHashSet<String> mobileHistory = (LinkedHashSet<String>) readListFromFile(mobileListKey);
        if (mobileHistory == null) {
            mobileHistory = new LinkedHashSet<String>();
        }
        // Non-empty legacy sets are written encoded to the autonaviMobileListKey file via
        // saveMobileHistory, replacing what that file held.
        if (mobileHistory != null && mobileHistory.size() > 0) {
            saveMobileHistory(mobileHistory);
        }
        new StoragePathHelper(getActivity());
        String absolutePath = FileUtil.getFilesDir().getAbsolutePath();
        // The legacy file is deleted whether or not the re-save wrote anything.
        File internalFile = new File(absolutePath + mobileListKey);
        if (internalFile.exists()) {
            internalFile.delete();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v4_taxi_order, null);
    }

    @Override
    public void onDestroyView() {
        // verifyTimer exists only after the first verify click; cancelling stops ticks from
        // updating verifyButton after the view is gone.
        if (verifyTimer != null) {
            verifyTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A "taxiModel" argument replaces the model made in onCreate; everything below reads from
        // whichever model is current.
        NodeFragmentBundle bundle = this.getNodeFragmentArguments();
        if (bundle != null) {
            if (bundle.containsKey("taxiModel")) {
                taxiModel = (TaxiModel) bundle.get("taxiModel");
            }
        }
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        // 设置返回键和title标题
        TextView tvTitle = (TextView) view.findViewById(R.id.title_text_name);
        tvTitle.setText("填写订单");
        ImageButton btnBack = (ImageButton) view.findViewById(R.id.title_btn_left);
        btnBack.setOnClickListener(this);

        historyEndPoiLayout = (LinearLayout) view
                .findViewById(R.id.linearlayoutHistoryEndPoi);
        boardTimeLayout = (LinearLayout) view
                .findViewById(R.id.linearLayoutBoardTime);
        cleanHistoryButton = (ImageButton) view
                .findViewById(R.id.clean_history);
        cleanHistoryButton.setOnClickListener(this);
        // 提交按钮
        submitButton = (Button) view
                .findViewById(R.id.title_btn_right);
		submitButton.setBackgroundResource(R.drawable.v4_taxi_submit_selector);
		submitButton.setText("提交");
		submitButton.setOnClickListener(this);
        startEdit = (EditText) view.findViewById(R.id.edit_start);
        startEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows the voice button and hides the clear button; any text does the
                // reverse. The watcher refers to startVoiceButton, which is bound a few lines
                // below but before any text is set on this field.
                if (s.length() == 0) {
                    startFilled = false;
                    startVoiceButton.setVisibility(View.VISIBLE);
                    startClearButton.setVisibility(View.GONE);
                } else {
                    startFilled = true;
                    startVoiceButton.setVisibility(View.GONE);
                    startClearButton.setVisibility(View.VISIBLE);
                }
                // The same four-flag test appears in each watcher, so the submit state follows
                // whichever field changed last.
                if (startFilled && endFilled && mobileFilled && verifyFilled) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }

            }
        });
        //start voice button
        startVoiceButton = (ImageButton) view.findViewById(R.id.start_voice);
        startVoiceButton.setOnClickListener(this);
        startClearButton = (ImageButton) view.findViewById(R.id.start_clear);
        startClearButton.setOnClickListener(this);

        endEdit = (EditText) view.findViewById(R.id.edit_end);
        endEdit.setOnClickListener(this);
        endEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same scheme as the pickup field: voice button while empty, clear button once
                // text exists, then the four-flag recheck.
                if (s.length() == 0) {
                    endFilled = false;
                    endVoiceButton.setVisibility(View.VISIBLE);
                    endClearButton.setVisibility(View.GONE);
                } else {
                    endFilled = true;
                    endVoiceButton.setVisibility(View.GONE);
                    endClearButton.setVisibility(View.VISIBLE);
                }
                if (startFilled &&  endFilled && mobileFilled && verifyFilled) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
        endVoiceButton = (ImageButton) view.findViewById(R.id.end_voice);
        endVoiceButton.setOnClickListener(this);
        endClearButton = (ImageButton) view.findViewById(R.id.end_clear);
        endClearButton.setOnClickListener(this);

        mobileClearButton = (ImageButton) view.findViewById(R.id.mobile_clear);
        mobileClearButton.setOnClickListener(this);
        mobileEdit = (EditText) view.findViewById(R.id.edit_mobile);
        mobileEdit.setOnClickListener(this);
        mobileEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE keeps the clear button's space in the layout, unlike the GONE used by
                // the address rows.
                if (s.length() == 0) {
                    mobileClearButton.setVisibility(View.INVISIBLE);
                    mobileFilled = false;
                } else {
                    mobileClearButton.setVisibility(View.VISIBLE);
                    mobileFilled = true;
                }
                // 如果是历史手机号码没有验证码，否则就有验证码。
                if (s.length() != 0 && ((mobileHistory != null && mobileHistory.contains(s.toString())) || lastMobile.equals(s.toString()))) {
                    verifyView.setVisibility(View.GONE);
                    verifyFilled = true;

                } else {
                    verifyView.setVisibility(View.VISIBLE);
                    // Clearing the code fires the code watcher, which sets verifyFilled false
                    // before this watcher rechecks submit.
                    verifyEdit.setText("");
                }
                if (startFilled && endFilled && mobileFilled && verifyFilled) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }

            }
        });
        verifyView = view.findViewById(R.id.verify_view);
        // 验证码
        verifyEdit = (EditText) view.findViewById(R.id.edit_verifi);
        verifyEdit.setOnClickListener(this);
        verifyEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The only place verifyFilled becomes false; it turns true again on any typed
                // character or when the mobile watcher recognizes the number.
                if (s.length() == 0) {
                    verifyFilled = false;
                } else {
                    verifyFilled = true;
                }
                if (startFilled && endFilled && mobileFilled && verifyFilled) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
        verifyButton = (Button) view.findViewById(R.id.btn_verifi);
        verifyButton.setOnClickListener(this);
        desEdit = (EditText) view.findViewById(R.id.edit_des);
        // A long press on the remark field hides the soft keyboard after 500 ms.
        desEdit.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputmanger = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(desEdit.getApplicationWindowToken(), 0);
                    }}, 500L);
                // Returning false leaves the default long-press handling of the EditText in place.
                return false;
            }
        });

        boardTimeEdit = (EditText) view.findViewById(R.id.btnSetBoardtime);
        // Each tap on the boarding-time field opens a new picker dialog.
        boardTimeEdit.setOnClickListener(new BoardTimeBtnListener());

        // The listener is kept across view recreation, so a voice panel already built still writes
        // through the same object.
        if (voiceListener == null) {
           voiceListener = new VoiceResultListener();
        }

        // A preset start name fills the pickup field; otherwise the empty field takes focus.
        if (!TextUtils.isEmpty(taxiModel.startPoiName)) {
            startEdit.setText(taxiModel.startPoiName);
        } else {
            startEdit.requestFocus();
        }

        if (!TextUtils.isEmpty(taxiModel.boardTime)) {
            boardTimeEdit.setText(taxiModel.boardTime);
        }
        //end point poi name
        if (taxiModel.endPoiName != null) {
            endEdit.setText(taxiModel.endPoiName);
        } else {
            endEdit.setText("");
        }

        // boardTimeFlag 1 shows the boarding-time row and opens the picker at once; any other
        // value is normalized to 0 and the row is hidden.
        if (taxiModel.boardTimeFlag == 1) {
            boardTimeLayout.setVisibility(View.VISIBLE);
            showBoardTimeDialog();
        } else {
            taxiModel.boardTimeFlag = 0;
            boardTimeLayout.setVisibility(View.GONE);
        }
 
        // Read before the loader thread starts, so the mobile watcher and the posted runnable
        // compare against it.
        lastMobile = TaxiCaller.getLastMobile();
        //加载手机号码历史数据
        new Thread( new Runnable() {
            @Override
             public void run() {
                // Runs off the UI thread: each non-empty stored entry is decoded with
                // serverkey.amapDecode, and the result replaces mobileHistory even when empty.
                LinkedHashSet<String> encodedMobiles = (LinkedHashSet<String>) readListFromFile(autonaviMobileListKey);
                LinkedHashSet<String> mobileNumbers = new LinkedHashSet<String>();
                if (encodedMobiles != null && encodedMobiles.size() > 0) {
                    for (String mobileNum : encodedMobiles) {
                        if(!TextUtils.isEmpty(mobileNum)){
                            mobileNumbers.add(serverkey.amapDecode(mobileNum));
                        }
                    }
                }
                // The assignment happens on the worker thread before the post, so the runnable
                // below sees the decoded set.
                TaxiOrderFragment.this.mobileHistory = mobileNumbers;
                handler.post(new Runnable() {
                @Override
                public void run() {
                    //mobileHistory 为空时，把lastMobile加入到mobileHistory
                    if (mobileHistory == null) {
                        mobileHistory = new LinkedHashSet<String>();
                        mobileHistory.add(lastMobile);
                    }
                    // No last number leaves the phone field empty and shows the code row.
                    // Otherwise the field is filled with the caret at the end; that setText runs
                    // the mobile watcher first, then the following lines hide the code row and
                    // mark the code as filled.
                    if (lastMobile.equals("")) {
                        mobileEdit.setText("");
                        verifyView.setVisibility(View.VISIBLE);
                        verifyEdit.setText("");
                    } else {
                        mobileEdit.setText(lastMobile);
                        mobileEdit.setSelection(mobileEdit.getText().toString().length());
                        verifyView.setVisibility(View.GONE);
                        verifyFilled = true;
                    }
                }
                });
                
            }
        }).start();

        if (taxiModel.mark != null) {
            desEdit.setText(taxiModel.mark);
        } else {
            desEdit.setText("");
        }

        // Starts the asynchronous destination-history load, which also decides focus and keyboard
        // visibility.
        refreshEndPoiHistory();

        // 读取历史起点数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Missing or unreadable data gives an empty map; the loadPoiMessage sent
                // afterwards lets the handler apply a remembered pickup substitution.
                LinkedHashMap<String, String> startPoiHistoryRead = (LinkedHashMap<String, String>)readListFromFile(startPoiListKey);
                startPoiHistory = startPoiHistoryRead == null ? new LinkedHashMap<String, String>() : startPoiHistoryRead;
                handler.sendEmptyMessage(loadPoiMessage);
        }}).start();
        
        NodeFragmentBundle nodeFragmentArguments = this
                .getNodeFragmentArguments();

        if (nodeFragmentArguments != null) {
            // With a "startPoi" argument, the current position is reverse-geocoded into the pickup
            // field. The argument-taking getLatestPosition is used only as a gate, and the
            // no-argument call supplies the point; no progress dialog is shown for this lookup.
            if (nodeFragmentArguments.containsKey("startPoi")) {
                if (CC.getLatestPosition(5) != null) {
                    ReverseGeocodeManager.getReverseGeocodeResult(
                            CC.getLatestPosition(),
                            new ReverseGeoListener(startEdit));
                }
            }
            if (nodeFragmentArguments.containsKey("endPoi")) {
                // The destination argument is applied 200 ms after view creation. A name equal to
                // one of three fixed strings is reverse-geocoded from the POI point behind a
                // cancellable progress dialog; any other name is used directly.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        POI endPoi = (POI) nodeFragmentArguments
                                .getObject("endPoi");
                        String name = endPoi.getName();
                        if ("地图指定位置".equals(name) || "地图选点".equals(name)
                                || "终点".equals(name)) {
                            Callback.Cancelable cancelable = ReverseGeocodeManager
                                    .getReverseGeocodeResult(endPoi.getPoint(),
                                            new ReverseGeoListener(endEdit));
                            showProgress(cancelable, "处理中...");
                        } else {
                            // The address, when present, is appended in parentheses: name "X" with
                            // address "Y" gives "X(Y)".
                            if (TextUtils.isEmpty(endPoi.getAddr())) {
                                endEdit.setText(endPoi.getName());
                            } else {
                                endEdit.setText(endPoi.getName() + "("
                                        + endPoi.getAddr() + ")");
                            }
                        }
                    }
                }, 200);
            }
        }
    }

    /**
     * 插入历史目的地布局
     */
    private void refreshEndPoiHistory() {

        // Existing rows are removed first so repeated calls, such as after clearing history, do
        // not duplicate them. A thread reads the file, and the posted runnable hides the section
        // and shows the keyboard on the destination field when there is no history; otherwise it
        // shows rows newest first.
        historyEndPoiLayout.removeAllViews();

        // 加载列表数据
        new Thread(new Runnable() {
            @Override
            public void run() {

                // 读取历史终点数据
                LinkedHashMap<String, TaxiOrderBean>  endPoiMap = (LinkedHashMap<String, TaxiOrderBean>) readListFromFile(endPoiListKey);
                // An absent file yields an empty map, which the posted runnable treats as no
                // history.
                endPoiHistory = endPoiMap == null ? new LinkedHashMap<String,  TaxiOrderBean>() : endPoiMap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (endPoiHistory == null || endPoiHistory.size() == 0) {
                            getView().findViewById(R.id.linearLayoutHistorRoot).setVisibility(View.GONE);
                            // 默认获得焦点显示键盘
                            endEdit.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(endEdit, 0);
                        } else {
                            // With history shown, focus moves to the clean button and the keyboard
                            // is hidden, so the list is not covered.
                            cleanHistoryButton.requestFocus();
                            getView().findViewById(R.id.linearLayoutHistorRoot).setVisibility(View.VISIBLE);
                            //隐藏键盘
                            InputMethodManager inputmanger = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputmanger.hideSoftInputFromWindow(endEdit.getWindowToken(), 0);
                            List<TaxiOrderBean> orderBeans = new ArrayList<TaxiOrderBean>();
                            for (Map.Entry<String, TaxiOrderBean> entry : endPoiHistory.entrySet()) {
                                orderBeans.add(entry.getValue());
                            }
                            // Sorts by lastClickTime descending: times 200 and 100 compare as -1,
                            // so the entry at 200 is listed first.
                            Collections.sort(orderBeans,new Comparator<Object>() {
                                @Override
                                public int compare(Object lhs, Object rhs) {
                                    TaxiOrderBean lhsTaxiOrder = (TaxiOrderBean) lhs;
                                    TaxiOrderBean rhsTaxiOrder = (TaxiOrderBean) rhs;
                                    if (lhsTaxiOrder.lastClickTime > rhsTaxiOrder.lastClickTime) {
                                        return -1;
                                    } else if (lhsTaxiOrder.lastClickTime < rhsTaxiOrder.lastClickTime) {
                                        return 1;
                                    } else {
                                        return 0;
                                    }
                                }
                            });

                            // At most 30 rows are built; subList is a view of the sorted list,
                            // taken before the loop reads it.
                            if (orderBeans.size() > 30 ) {
                                orderBeans = orderBeans.subList(0, 30);
                            }
                            for (int i = 0; i < orderBeans.size(); i++) {
                                final TaxiOrderBean historyBean = orderBeans.get(i);
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.taxi_order_history_item,null);
                                TextView historyEndPoi = (TextView)view.findViewById(R.id.tv_his_endPoiName);
                                historyEndPoi.setText(historyBean.ednPoiName);
                                historyEndPoiLayout.addView(view);

                                // Each row's listener captures its own bean through the final
                                // historyBean.
                                historyEndPoi.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Posted so the scroll to the top and the fill happen
                                        // after the click finishes; the whole destination text is
                                        // left selected for easy replacement.
                                        scrollView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scrollView.fullScroll(ScrollView.FOCUS_UP);

                                                endEdit.setText(historyBean.ednPoiName);
                                                endEdit.setSelection(0, endEdit.getText().toString().length());
                                            }});
                                    }
                                });

                            }
                            // Only the local list is emptied; the rows already hold their beans.
                            orderBeans.clear();
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * Backing out of the progress dialog cancels the request that was passed in; with a null
     * cancelable the dialog just closes.
     */
    protected final void showProgress(final Callback.Cancelable cancelable,
            String text) {
        progressDlg = new ProgressDlg(this.getActivity(), text);
        progressDlg
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (cancelable != null) {
                            cancelable.cancel();
                        }
                    }
                });
        progressDlg.show();
    }

    @Override
    public void onClick(View v) {
        // Back closes this fragment without saving anything.
        if( v.getId() == R.id.title_btn_left ){
            finishFragment();
        } else if (v.getId() == R.id.btn_verifi) {
                // A code is requested only for a filled, valid number. The 60-second countdown
                // starts before the request and disables the button on its ticks; VerifyCallback
                // stops it early on failure. "5" and "2" are passed to requestVerifyCode
                // unchanged.
                if (!mobileFilled) {
                    Toast.makeText(this.getContext(), "请填写手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    String mobile = mobileEdit.getText().toString();
                    if( !PhoneUtil.isMobileNum(mobile)){
                        Toast.makeText(this.getContext(), "请填入有效的手机号码", Toast.LENGTH_SHORT).show();
                    } else {
                        verifyTimer = new VerifyCountDownTimer();
                        verifyTimer.start();
                        verifyEdit.requestFocus();
                        verifyEdit.setSelection(0);
                        progressDlg = new ProgressDlg(getActivity(),"正在申请验证码,请稍候...");
                        progressDlg.show();
                        TaxiRequests.requestVerifyCode("5", "2", mobile, verifyCallback);
                }
            }
        } else if( v.getId() == R.id.title_btn_right ){
            //提交订单
            if (!startFilled) {
                // The checks run in a fixed order and the first failure shows its toast and
                // returns; e.g. pickup filled but destination empty shows only the destination
                // message.
                Toast.makeText(this.getContext(), "请填写上车位置", Toast.LENGTH_SHORT).show();
                return;
            }
            if ( !endFilled) {
                Toast.makeText(this.getContext(), "请填写下车位置", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!mobileFilled) {
                Toast.makeText(this.getContext(), "请填写手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!verifyFilled) {
                Toast.makeText(this.getContext(), "请填写验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!PhoneUtil.isMobileNum(mobileEdit.getText().toString())) {
                Toast.makeText(this.getContext(), "请填写有效的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            // A current location is required because its GeoPoint is sent with the order.
            if( CC.getLatestPosition(5) == null ){
                Toast.makeText(this.getContext(), "不能获取您当前位置，请定位后重试", Toast.LENGTH_SHORT).show();
                return;
            }
            // The model's start name is captured before submit so it can key the substitution
            // saved below.
            final String previousStart = taxiModel.startPoiName;
            taxiModel.endPoiName = endEdit.getText().toString();
            taxiModel.mark = desEdit.getText().toString();

            GeoPoint geoPoint = CC.getLatestPosition();

            if (verifyView.getVisibility() == View.VISIBLE && verifyEdit.getText() != null) {
                verifyEdit.getText().length();
            }

            final String startPoiName = startEdit.getText().toString();
            // The remark is joined to the destination with "|" only when non-empty: destination
            // "Airport" with remark "two bags" gives "Airport|two bags".
            String endPoiAddress = taxiModel.endPoiName;
            if( !TextUtils.isEmpty( taxiModel.mark )) {
                endPoiAddress += "|" + taxiModel.mark; 
            }
            
            String phoneNum = mobileEdit.getText().toString();

            String vCode = verifyEdit.getText().toString();
            if (verifyFilled) {
                if (verifyEdit.getVisibility() == View.GONE) {
                    vCode = "";
                }
            }
            String serviceType = taxiModel.serviceType;

            // taxiModel.boardTime holds "yyyy-MM-dd HH:mm" from the picker, and ":00" adds
            // seconds; the flag itself is sent as the string "1" or "0".
            String boardTime;
            if (1 == taxiModel.boardTimeFlag) {
                boardTime = taxiModel.boardTime + ":00";
            } else {
                boardTime = "";
            }
            // The Cancelable returned by submitOrder goes to showProgress, so cancelling the
            // dialog cancels the submission.
            showProgress( TaxiRequests.submitOrder(startPoiName,  endPoiAddress, geoPoint, phoneNum, vCode, serviceType, taxiModel.boardTimeFlag+"", boardTime, null, new TaxiOrderCallBack()), "正在提交订单，请稍候...");
            // Submit is disabled for 1000 ms to absorb repeated taps and re-enabled afterwards
            // whatever the outcome.
            submitButton.setEnabled(false);
            TaxiOrderFragment.this.submitButton.postDelayed(
                   new Runnable() {
                       @Override
                       public void run() {
                           submitButton.setEnabled(true);
                       }
                    }, 1000); 
            //refresh end poi order history
            if( endPoiHistory == null ) {
                endPoiHistory = new LinkedHashMap<String,TaxiOrderBean>();
            } 
            // The entry is put on the UI thread under the destination text, so an existing entry
            // for the same text is replaced and its new lastClickTime puts it first in the list.
            final LinkedHashMap<String, TaxiOrderBean> historyMap = endPoiHistory;
            String endPoiKey = endEdit.getText().toString();
            TaxiOrderBean orderBean = new TaxiOrderBean();
            orderBean.startPoiName = startEdit.getText().toString();
            orderBean.ednPoiName = endEdit.getText().toString();
            orderBean.phone = mobileEdit.getText().toString();
            orderBean.mark = desEdit.getText().toString();
            orderBean.lastClickTime = System.currentTimeMillis();
            historyMap.put(endPoiKey, orderBean);
            
            // Background persistence: records the pickup substitution when the model had a start
            // name, then writes the destination map and the start map to their files.
            new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // write to start end data
                        if (previousStart != null && previousStart.length() > 0) {
                            // e.g. model start "A" submitted as "A gate 2" stores A -> "A gate 2",
                            // which the handler applies on the next visit.
                            startPoiHistory.put(previousStart, startPoiName);
                        }
                        new StoragePathHelper(TaxiOrderFragment.this.getContext());
                        String absolutePath = FileUtil.getFilesDir().getAbsolutePath();
                        File internalFile = new File(absolutePath + endPoiListKey);
                        LinkedHashMap<String, TaxiOrderBean> data = endPoiHistory;
                        try {
                            FileOutputStream fos = new FileOutputStream(internalFile);
                            ObjectOutputStream oos = new ObjectOutputStream(fos);
                            oos.writeObject(data);
                            oos.flush();
                            oos.close();
                            fos.close();
                    } catch (IOException e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                        writeListToFile(endPoiListKey,data);
                        writeListToFile(startPoiListKey,startPoiHistory);
                    }
                }).start();
        } else if( v.equals(startVoiceButton) ) {
            // Both voice buttons share startVoiceInput, differing only in the field that receives
            // the recognized text.
            startVoiceInput(startEdit);
        } else if (v.equals(endVoiceButton)) {
            startVoiceInput(endEdit);
        } else if (v.equals(startClearButton)) {
            // Clearing a field runs its watcher, which resets its flag, swaps the buttons and
            // disables submit.
            startEdit.setText("");
        } else if (v.equals(endClearButton)) {
            endEdit.setText("");
        } else if (v.equals(mobileClearButton)) {
            mobileEdit.setText("");
        } else if (v.equals(cleanHistoryButton)) {
            // 弹出提示
            AlertDialog.Builder dialog = new AlertDialogBuilder(getActivity());
            // The positive button deletes the destination-history file and reloads; the missing
            // file loads as an empty map, so the history section is hidden. The negative button
            // only dismisses.
            dialog.setTitle("提示");
            dialog.setMessage("清空历史记录？");
            dialog.setPositiveButton(R.string.del_now,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            new StoragePathHelper(TaxiOrderFragment.this.getContext());
                            String absolutePath = FileUtil.getFilesDir().getAbsolutePath();
                            File internalFile = new File(absolutePath + endPoiListKey);
                            if (internalFile.exists()) {
                                internalFile.delete();
                            }
                            refreshEndPoiHistory();
                        }
                    });
            dialog.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                        }
                    });
            dialog.show();
        }else if (v.equals(endEdit)) {

        } else if (v.equals(verifyEdit)) {

        } else if (v.equals(mobileEdit)) {

        }

    }
        
   // 保存手机列表，加密后保存
    private void saveMobileHistory(LinkedHashSet<String> mobileSet) {
         // Each non-empty number is encoded with serverkey.amapEncode; the file is written only
         // when at least one survives, so an all-empty set leaves the existing file untouched.
         if (mobileSet != null && mobileSet.size() > 0) {
             LinkedHashSet<String> mobileNumbers = new LinkedHashSet<String>(); 
             for (String mobileNum : mobileSet) {
                 if(!TextUtils.isEmpty(mobileNum)){
                     mobileNumbers.add(serverkey.amapEncode(mobileNum));
                 }
             }
             if (mobileNumbers.size() > 0) {
                writeListToFile(autonaviMobileListKey, mobileNumbers);
             }
        }
    }

    /**
     * Overwrites the named file with one serialized object. A value that is not Serializable
     * raises NotSerializableException, an IOException, which is logged and swallowed like other
     * write failures.
     */
    private void writeListToFile(String fileName,Object object){
        new StoragePathHelper(this.getContext());
        String absolutePath = FileUtil.getFilesDir().getAbsolutePath();
        File internalFile = new File(absolutePath + fileName);
        try {
            FileOutputStream fos = new FileOutputStream(internalFile);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.flush();
            oos.close();
            fos.close();
    } catch (IOException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

    }

    /**
     * Returns the single deserialized object, or null when the file is missing or any exception
     * occurs while opening or reading; callers cast the result to the type they expect. Close
     * failures are ignored.
     */
    private Object readListFromFile(String fileName) {
        Object result = null;
        new StoragePathHelper(this.getContext());
        String absolutePath = FileUtil.getFilesDir().getAbsolutePath();
        File internalFile = new File(absolutePath + fileName);
        if (internalFile.exists()) {
            FileInputStream in = null;
            ObjectInputStream oin = null;
            try {
                in = new FileInputStream(internalFile);
                oin = new ObjectInputStream(in);
                result = oin.readObject();
            } catch (Exception e) {
            }finally{
                try {
                    if (oin != null) {
                        oin.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e2) {
                }
            }
        }
        return result;
    }
         
    /**
     * The voice panel is built once and reused; the target field is set before each show so the
     * result lands in the field whose button was tapped.
     */
    private void startVoiceInput( EditText text  ){

        if( voiceDialog == null ){
            voiceDialog = new StationSearchPanelImpl(getActivity());
            voiceDialog.listener = voiceListener;
       }
        voiceListener.voiceTarget = text;
        voiceDialog.show();
    }

    // 将旧文件中的手机号码加密后迁移到新文件
    public static void migrateLegacyMobileList(Context context) {
        // Static form of the migration in onCreate, usable with any Context: reads the older plain
        // set, writes the encoded set to the newer file, which replaces its previous content, and
        // deletes the older file even when reading it failed. A null context does nothing.
        if (context != null) {
            new StoragePathHelper(context);
            String absolutePath = FileUtil.getFilesDir().getAbsolutePath();
            File internalFile = new File(absolutePath + "//taximobilelist");
            if (internalFile.exists()) {
                FileInputStream in = null;
                ObjectInputStream oin = null;
                LinkedHashSet<String> mobileHistory = null;
                try {
                    in = new FileInputStream(internalFile);
                    oin = new ObjectInputStream(in);
                    mobileHistory = (LinkedHashSet<String>) oin.readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                }finally{
                    try {
                        if (oin != null) {
                            oin.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // An empty or unread set writes nothing, leaving any existing encoded file as it
                // was.
                if (mobileHistory != null && mobileHistory.size() > 0) {
                    LinkedHashSet<String> mobileNumbers = new LinkedHashSet<String>(); 
                    for (String mobileNum : mobileHistory) {
                        if(!TextUtils.isEmpty(mobileNum)){
                            mobileNumbers.add(serverkey.amapEncode(mobileNum));
                        }
                    }
                    if (mobileNumbers.size() > 0) {
                        File internalNewFile = new File(absolutePath + "//autonavitaximobilelist");
                        try {
                            FileOutputStream fos = new FileOutputStream(internalNewFile);
                            ObjectOutputStream oos = new ObjectOutputStream(fos);
                            oos.writeObject(mobileNumbers);
                            oos.flush();
                            oos.close();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                File internalOldFile = new File(absolutePath + "//taximobilelist");
                if (internalOldFile.exists()) {
                    internalOldFile.delete();
                }
            }

        }
    }

    /**
     * Picker for the scheduled boarding time. Its calendar, shifted forward 29 minutes in
     * onCreate, is the earliest selectable time; changing the day rebuilds the hour wheel, and
     * changing the hour rebuilds the minute wheel.
     */
    final class BoardTimeDialog extends Dialog {

        TimePickerWidgetView dayWheel;
        TimePickerWidgetView hourWheel;
        TimePickerWidgetView minWheel;
        /**
         * Captured when the dialog is constructed; onCreate shifts it, and the OK button sets day,
         * hour and minute on it before formatting.
         */
        Calendar calendar = Calendar.getInstance();
        /**
         * One or two day labels; its length decides whether the first wheel item means today,
         * which updateHourWheel and updateMinuteWheel both test.
         */
        String[] dayItems;

        public BoardTimeDialog(Context context) {
            super(context , R.string.dialog_theme_name );
        }

        /**
         * Rebuilds the hours because the today list starts at the shifted hour while the tomorrow
         * list covers 0 to 23.
         */
        private final TimePickerChangedListener dayChangedListener = new TimePickerChangedListener() {

            @Override
            public void onChanged(TimePickerWidgetView spanWidget, int oldValue, int newValue) {
                updateHourWheel();
            }
        };

        /**
         * Rebuilds the minutes because their lower bound depends on whether the chosen hour equals
         * the shifted calendar hour.
         */
        private final TimePickerChangedListener hourChangedListener = new TimePickerChangedListener() {

            @Override
            public void onChanged(TimePickerWidgetView spanWidget, int oldValue, int newValue) {
                updateMinuteWheel();
            }
        };

        @Override
        protected void onCreate(Bundle savedInstanceStawte) {
            super.onCreate(savedInstanceStawte);
            setContentView(R.layout.layout_taxi_boardtime_dialog);
            dayWheel = (TimePickerWidgetView) findViewById(R.id.day);
            dayWheel.addChangingListener(dayChangedListener);
            hourWheel = (TimePickerWidgetView) findViewById(R.id.hour);
            hourWheel.addChangingListener(hourChangedListener);
            minWheel = (TimePickerWidgetView) findViewById(R.id.mins);

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);

            // This check uses the time before the 29-minute shift below. Once the shift reaches
            // midnight only "明天" is offered, and the day wheel then has a single item, which
            // every isToday test depends on.
            if (hour == 23 && min + 29 >= 60) {
                dayItems = new String[]{"明天"};
            } else {
                dayItems = new String[]{"今天", "明天"};
            }
            //组件生成

            calendar.add(Calendar.MINUTE, 29);
            // Day wheel starts on its first item; hours are built before minutes because the
            // minute range reads the selected hour. e.g. at 14:45 the shift gives 15:14, hours 15
            // to 23 are offered, and hour 15 offers minutes 10 to 50.
            dayWheel.setAdapter(new DayAdapter(dayItems));
            dayWheel.setCyclic(false);
            dayWheel.setCurrentItem(0);
            updateHourWheel();
            updateMinuteWheel();

            View btnOkView = findViewById(R.id.btn_datetime_sure);
            btnOkView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Confirming sets the flag even if the board-time row was hidden, so the order
                    // becomes scheduled.
                    taxiModel.boardTimeFlag = 1;
                    DayAdapter dayAdapter = (DayAdapter) dayWheel.getAdapter();
                    HourAdapter hourAdapter = (HourAdapter) hourWheel.getAdapter();
                    MinuteAdapter minuteAdapter = (MinuteAdapter) minWheel.getAdapter();
                    int todayOfMonth = calendar.get(Calendar.DATE);
                    SimpleDateFormat dateFormat = null;
                    SimpleDateFormat dateTimeFormat = null;
                    // Same test as isToday in updateHourWheel. Anything else is tomorrow, so
                    // calendar moves one day forward, unless the shift already carried it past
                    // midnight, before hour and minute are set on it.
                    if (dayAdapter.getItemsCount() == 2 && dayWheel.getCurrentItem() == 0) {
                        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        dateFormat = new SimpleDateFormat("HH:mm");
                        todayOfMonth = calendar.get(Calendar.DATE);
                    } else {
                        //如果选择的是明天
                        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        // Characters outside A-Z and a-z are copied literally by SimpleDateFormat,
                        // so the field shows the tomorrow label followed by HH:mm.
                        dateFormat = new SimpleDateFormat("明天  HH:mm");
                        if (dayAdapter.getItemsCount() == 2) {
                            calendar.add(Calendar.DATE, 1);
                        }
                        todayOfMonth = calendar.get(Calendar.DATE);
                    }
                    // Wheel positions are mapped back to values: tomorrow, hour 8, minute 30
                    // stores tomorrow's date with "08:30" in taxiModel.boardTime and shows the
                    // label plus "08:30" in the field.
                    int hour = hourAdapter.selectHour(hourWheel.getCurrentItem());
                    int minute = minuteAdapter.selectMinute(minWheel.getCurrentItem());
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    // The full date-time goes to the model for submission; the shorter form is
                    // only displayed.
                    String dateTime = dateTimeFormat.format(calendar.getTime());
                    taxiModel.boardTime = dateTime;
                    dateTime = dateFormat.format(calendar.getTime());
                    boardTimeEdit.setText(dateTime);
                    BoardTimeDialog.this.dismiss();
                }
            });
            // Cancel clears the field, restores the hint, and resets the flag and time so submit
            // sends no boarding time; the row itself stays visible.
            View btnCancelView = findViewById(R.id.btn_datetime_cancel);
            btnCancelView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boardTimeEdit.setText("");
                    boardTimeEdit.setHint(boardTimeEdit.getContext().getString(R.string.taxi_boardtime));
                    taxiModel.boardTimeFlag = 0;
                    taxiModel.boardTime = "";
                    BoardTimeDialog.this.dismiss();
                }
            });
        }


        /**
         * Hours for today run from the shifted calendar hour to 23, otherwise 0 to 23. The
         * previous hour is reselected only if it is above minHour, which puts it inside the new
         * list: today from 15 with previous 18 gives index 3, and previous 15 or less gives index
         * 0.
         */
        private void updateHourWheel() {
            int hour = 0;
            int minHour = 0;
            HourAdapter hourAdapter = (HourAdapter) hourWheel.getAdapter();
            if (hourAdapter != null) {
                // The first call finds no adapter and uses 0, so the wheel starts at the first
                // hour.
                hour = hourAdapter.selectHour(hourWheel.getCurrentItem());
            }
            List<Integer> hours = new ArrayList<Integer>();
            boolean isToday = dayItems.length == 2 && dayWheel.getCurrentItem() == 0;
            if( isToday ) {
                minHour = calendar.get(Calendar.HOUR_OF_DAY);
                for( int i = minHour; i < 24; ++i ){
                    hours.add(i);
                }

            }else{
                for( int i = 0; i < 24; ++i ){
                    hours.add(i);
                }
            }
            hourWheel.setAdapter(new HourAdapter(hours));
            hourWheel.setCyclic(false);
            hourWheel.setLabel("点");
            int index = 0;
            if( hour > minHour ) {
                index = hours.indexOf(hour);
            }
            hourWheel.setCurrentItem(index);
        }

        private void updateMinuteWheel() {
            int min = 0;
            MinuteAdapter minAdapter = (MinuteAdapter) minWheel.getAdapter();
            if (minAdapter != null) {
                min = minAdapter.selectMinute(minWheel.getCurrentItem());
            }
            int minMin = 0;
            int hour = 0;
            HourAdapter hourAdapter = (HourAdapter) hourWheel.getAdapter();
            if (hourAdapter != null) {
                hour = hourAdapter.selectHour(hourWheel.getCurrentItem());
            }
            List<Integer> mins = new ArrayList<Integer>();
            int currentMin = calendar.get(Calendar.MINUTE);

            // Lower bound in tens of minutes: calendar 15:14 with hour 15 gives 1; with hour 16 it
            // gives 1 - 6 = -5, which the next check raises to 0. The bound is also 0 when the
            // second of two day items is chosen.
            minMin = (currentMin / 10) - (hour - calendar.get(Calendar.HOUR_OF_DAY))*6;
            if( minMin < 0 || dayItems.length == 2 && dayWheel.getCurrentItem() == 1)  {
                minMin = 0;
            } 
            // Minutes come in steps of ten from minMin*10 to 50; minMin 5 offers only 50.
            for( int i = minMin ; i <  6 ; ++i ){
                mins.add(i*10);
            }
            minWheel.setAdapter(new MinuteAdapter(mins));
            minWheel.setCyclic(false);
            minWheel.setLabel("分");
            int index = 0;
            // A previous minute above the lower bound is always one of the new multiples of ten,
            // so indexOf finds it; otherwise the first item is chosen.
            if( min > minMin * 10 ) {
                index = mins.indexOf(min);
            }
            minWheel.setCurrentItem(index);

        }

    }

    static final class VoiceResultListener implements StationSearchListener {

        //voice result write to target 
        EditText voiceTarget;

        @Override
        public void onNoResult() {
        }

        /**
         * Recognized text replaces the target field's content with the caret at the end;
         * onNoResult leaves the field unchanged.
         */
        @Override
        public void onResults(String result) {
            voiceTarget.setText(result);
            voiceTarget.setSelection(result.length());
        }
    }

    /**
     * Day labels for the first wheel; getCurrentIndex reports whichever index getItem was last
     * asked for.
     */
    static final class DayAdapter implements TimePickerAdapter{
        private final String[] dayItems;
        private int selectedIndex;
        public DayAdapter(String[] dayItems) {
            this.dayItems = dayItems;
        }

        @Override
        public int getItemsCount() {
            return dayItems.length;
        }

        @Override
        public int getMaximumLength() {
            return 2;
        }

        @Override
        public String getItem(int index) {
            selectedIndex = index;
            return dayItems[index] ;
        }

        @Override
        public int getCurrentIndex() {
            return selectedIndex;
        }

    }

    /**
     * Writes the short description into the given field when errorCode is 1; both paths dismiss
     * the shared progress dialog, and a failed request shows a toast instead.
     */
    class ReverseGeoListener implements Callback<ReverseGeocodeResponser> {

        private final EditText mEditText;

        public ReverseGeoListener(EditText editText) {
            mEditText = editText;
        }

        @Override
        public void callback(ReverseGeocodeResponser mapObject) {
            if (progressDlg != null) {
                progressDlg.dismiss();
            }
            if (mapObject.errorCode == 1) {
                String endPoint = mapObject.getShortDesc();
                mEditText.setText(endPoint);
            }
        }

        @Override
        public void error(Throwable ex, boolean isCallbackError) {
            if (progressDlg != null) {
                progressDlg.dismiss();
            }
            Toast.makeText(TaxiOrderFragment.this.getContext(), "获取地址失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }

    }

    static final class MinuteAdapter implements TimePickerAdapter{

        private final List<Integer> minuteValues;
        private int selectedIndex;

        public MinuteAdapter(List<Integer> minuteValues) {
            this.minuteValues = minuteValues;
        }

        @Override
        public int getItemsCount() {
            return minuteValues.size();
        }

        /**
         * Values are zero-padded to two digits (0 gives "00"); an out-of-range index yields ""
         * because the exception is swallowed.
         */
        @Override
        public String getItem(int index) {
            String value = "";
            try {
                value = String.format("%02d", minuteValues.get(index));
            } catch (Exception e) {

            }
            return value;

        }

        /**
         * Records the index and returns its minute; an out-of-range index throws from List.get.
         */
        public int selectMinute(int currentItem) {
            selectedIndex = currentItem;
            return minuteValues.get(currentItem);
        }

        @Override
        public int getCurrentIndex() {
            return selectedIndex;
        }

        @Override
        public int getMaximumLength() {
            return 2;
        }

    }


    /**
     * Hour values for the second wheel, displayed zero-padded to two digits.
     */
    static final class HourAdapter implements TimePickerAdapter{

        private final List<Integer> hourValues;
        private int selectedIndex;
        public HourAdapter(List<Integer> hourValues) {
            this.hourValues = hourValues;
        }

        @Override
        public int getItemsCount() {
            return hourValues.size();
        }

        @Override
        public String getItem(int index) {
            return String.format("%02d", hourValues.get(index));
        }

        /**
         * Records the index and returns its hour, or 0 when the index is past the end of the list.
         */
        public int selectHour(int index) {
            selectedIndex = index;
            int result = 0;
            if( hourValues != null && hourValues.size() > index ) {
                result =  hourValues.get(index);
            }
            return result;
        }

        @Override
        public int getCurrentIndex() {
            return selectedIndex;
        }

        @Override
        public int getMaximumLength() {
            return 2;
        }


    }

    /**
     * On errorCode 1 the order id and status are stored in the model and the map fragment opens
     * with it; 133 opens the code-verification fragment; any other code shows the server's
     * message, and string concatenation turns a null message into "null".
     */
    class TaxiOrderCallBack implements Callback<AosTaxiOrderParser> {

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            if (progressDlg != null) {
                progressDlg.dismiss();
            }
            Toast.makeText(TaxiOrderFragment.this.getContext(), "提交订单失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void callback(AosTaxiOrderParser responser) {
            if (progressDlg != null) {
                progressDlg.dismiss();
            }
            if (responser.errorCode == 1) {
                // order success
                taxiModel.status = 1;
                taxiModel.orderId = responser.getOrder();

                // record mobile phone number
                if (verifyView.getVisibility() == View.VISIBLE) {
                    // A visible code row means this number was just verified by code, so it
                    // becomes the last number and joins the encoded history, skipping the code
                    // next time.
                    lastMobile = mobileEdit.getText().toString();
                    TaxiCaller.saveLastMobile(lastMobile);
                    if (mobileHistory == null) {
                        mobileHistory = new LinkedHashSet<String>();
                    }
                    mobileHistory.add(lastMobile);
                    saveMobileHistory(mobileHistory);
                }
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putObject("taximodel", taxiModel);
                startFragment(TaxiMapFragment.class, bundle);
                CC.showLongTips("订单发送成功");
                taxiModel.orderCount++;
            } else if (responser.errorCode == 133) {
                Toast.makeText(TaxiOrderFragment.this.getContext(), "该手机号码未验证", Toast.LENGTH_SHORT).show();

                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putObject("taxiModel", taxiModel);
                startFragment(TaxiVerifyCodeFragment.class, bundle);
            } else {
                // The empty-string prefix makes the toast text a String even when errorMessage is
                // null.
                Toast.makeText(TaxiOrderFragment.this.getContext(), "" + responser.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each click builds a fresh dialog, so its calendar reflects the time of the click.
     */
    final class BoardTimeBtnListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showBoardTimeDialog();
        }       
    }

    /**
     * Success only shows a toast and lets the countdown run on; failure stops it early.
     */
    final  class VerifyCallback implements Callback<AosTaxiVerifyResponser>{

        @Override
        public void callback(AosTaxiVerifyResponser mapObject) {
            if (progressDlg != null) {
                progressDlg.dismiss();
            }
            if (mapObject.errorCode == 1) {
                Toast.makeText(TaxiOrderFragment.this.getContext(), "申请验证码成功，请等待短信提示", Toast.LENGTH_SHORT).show();
            } else {
                // CountDownTimer.cancel does not call onFinish, so it is called directly to
                // restore the button's text, color and enabled state.
                verifyTimer.cancel();
                verifyTimer.onFinish();
                Toast.makeText(TaxiOrderFragment.this.getContext(),mapObject.errorMessage , Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            if (progressDlg != null) {
                progressDlg.dismiss();
            }
            verifyTimer.cancel();
            verifyTimer.onFinish();
            Toast.makeText(TaxiOrderFragment.this.getContext(), "申请验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Null until the first verify click; each click replaces it with a new timer.
     */
    VerifyCountDownTimer verifyTimer;
    /**
     * Runs 60 seconds with 1-second ticks. Each tick disables the button and shows the whole
     * seconds remaining (59999 ms shows 59); onFinish restores the label and enables it. The two
     * states use different text colors.
     */
    public final class VerifyCountDownTimer extends CountDownTimer {
        public VerifyCountDownTimer() {
            super(60000, 1000);
        }

        @Override
        public void onFinish() {
            verifyButton.setTextColor(0xff4c90f9);
            verifyButton.setEnabled(true);
            verifyButton.setText("获取验证码");

        }

        @Override
        public void onTick(long millisUntilFinished) {
            verifyButton.setTextColor(0xff898989);
            verifyButton.setEnabled(false);
            verifyButton.setText(millisUntilFinished / 1000 + "秒");
        }
    }
    
    /**
     * A new dialog each time also rebuilds the day list against the current clock.
     */
    final void showBoardTimeDialog() {
        BoardTimeDialog boardTimeDialog = new BoardTimeDialog(getActivity());
        boardTimeDialog.show();
    }
}
