/*
 * Builds its layout in code: a row with close, the title (weighted to fill), switch, map and mic
 * buttons, with switch and map hidden at first, then a hint line and a one-pixel divider. The mic
 * goes through whichever VoiceController is set, preferring voiceController over controller.
 * setState keeps the listening flag and swaps the hint line between the speak prompt and the
 * stored tips. onResume registers on the EventBus, and onPause unregisters and drops back to idle,
 * so events reach the title only between these calls. Several public methods are plain aliases of
 * others (resume, pause, onFeedbackShown, onFeedbackDismissed).
 */
package com.autonavi.map.voice.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

import de.greenrobot.event.EventBus;
import unnamed.VoiceController;
import unnamed.VoiceEvent;

/**
 * Voice title bar of the search, route and voice result pages: shows the recognised text (or the
 * reply), a tip line, a microphone to speak again and a close button. While registered on the
 * EventBus it follows the session: partial text (event 4), final text (5), listening (1) and the
 * end of listening (7, 24).
 */
public class VoiceTitle extends LinearLayout implements View.OnClickListener {

    /** Close button of the title. */
    public interface Listener {
        /**
         * Called on a close tap, on one listener only, picked as in onClick.
         */
        void onTitleCloseBtnClick();
    }

    public interface OnTitleCloseListener extends Listener {
    }

    public interface OnCloseListener extends Listener {
    }

    /**
     * voiceController wins over this one whenever both are set, both for mic taps and for
     * stopListening.
     */
    public VoiceController controller;
    public VoiceController voiceController;
    public Listener listener;
    public Listener closeBtnClickListener;
    public Listener closeListener;
    /**
     * subView is this same TextView, so setTips and setSubVisibility act on one view.
     */
    public TextView hintView;
    /**
     * Changed only by setText; setTitleText leaves it alone, so updateTitle can put the recognised
     * text back.
     */
    public String text;
    public String titleText;
    public String mVoiceName;
    /**
     * Set together with hasResult by showFeedbackState and cleared by hideFeedbackState and
     * resetState.
     */
    public boolean mBAnswerMode;
    public boolean hasResult;
    public boolean isIdQuery;
    /**
     * While true, showGoMapButton hides the map button whatever it is asked.
     */
    public boolean busOnly;

    private final TextView titleView;
    private final TextView subView;
    private final TextView micView;
    private final TextView closeView;
    private final TextView switchView;
    private final TextView goMapView;
    private final View divider;
    /**
     * True only while the last setState call passed 1; a mic tap reads it to choose between
     * stopping and starting.
     */
    private boolean listening;
    /**
     * Kept so the tips can come back once listening ends.
     */
    private String tipsText;
    private boolean active = true;
    /**
     * Guards the EventBus calls, since EventBus rejects registering the same subscriber twice.
     */
    private boolean registered;
    /**
     * Stored by setMode and setTitleMode; neither field is read within this class.
     */
    private int mode;
    private int titleMode;

    public VoiceTitle(Context context) {
        this(context, null);
    }

    public VoiceTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // The call order fixes the row from left to right: close, title, switch, map, mic.
        closeView = button(context, row, R.string.voice_title_close);
        titleView = new TextView(context);
        // Width 0 with weight 1 gives the title whatever the buttons leave of the row.
        row.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        switchView = button(context, row, R.string.voice_title_switch);
        goMapView = button(context, row, R.string.voice_title_map);
        micView = button(context, row, R.string.voice_title_mic);
        switchView.setVisibility(GONE);
        goMapView.setVisibility(GONE);
        addView(row);
        hintView = new TextView(context);
        subView = hintView;
        addView(hintView);
        divider = new View(context);
        divider.setBackgroundColor(0xFFDDDDDD);
        // Full width, one pixel high.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        // Only close and mic are handled here; switch and map get outside listeners through their
        // setters.
        closeView.setOnClickListener(this);
        micView.setOnClickListener(this);
    }

    private static TextView button(Context context, LinearLayout row, int text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setPadding(16, 8, 16, 8);
        row.addView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            // Priority is closeListener, then closeBtnClickListener, then listener.
            Listener l = closeListener != null ? closeListener : closeBtnClickListener != null ? closeBtnClickListener : listener;
            if (l != null) {
                l.onTitleCloseBtnClick();
            }
        } else if (v == micView && active) {
            VoiceController c = voiceController != null ? voiceController : controller;
            if (c == null) {
                return;
            }
            if (listening) {
                stopListening();
            } else {
                // Only asks the controller to start; the mic turns selected when event 1 arrives
                // or setState(1) is called.
                c.startListening();
            }
        }
    }

    /** The recognised text, shown as the title. */
    public void setText(String str) {
        text = str;
        mVoiceName = str;
        titleView.setText(str);
    }

    public void setTitleText(String str) {
        titleText = str;
        titleView.setText(str);
    }

    public void setTips(String tips) {
        tipsText = tips;
        hintView.setText(tips);
        // Null or empty tips hide the line.
        hintView.setVisibility(TextUtils.isEmpty(tips) ? GONE : VISIBLE);
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        VoiceController c = voiceController != null ? voiceController : controller;
        if (c != null) {
            c.stopListening();
        }
        // Returns to idle even when no controller is set.
        setState(0);
    }

    /** 1 while listening, 0 idle. */
    public void setState(int state) {
        // The tips are restored only on a change from listening to idle; for example, setState(0)
        // while already idle keeps whatever the hint line shows.
        boolean wasListening = listening;
        listening = state == 1;
        micView.setSelected(listening);
        if (listening) {
            hintView.setText(R.string.voice_search_microphone_hint_speak);
            hintView.setVisibility(VISIBLE);
        } else if (wasListening) {
            setTips(tipsText);
        }
    }

    public void resetState() {
        hasResult = false;
        mBAnswerMode = false;
        setState(0);
    }

    public void onResume() {
        setEventBusRegister();
    }

    public void onPause() {
        // Unregistering first means no later event can put the title back into listening after it
        // goes idle.
        setEventBusUnRegister();
        setState(0);
    }

    public void resume() {
        onResume();
    }

    public void pause() {
        onPause();
    }

    public void setActive(boolean isActive) {
        active = isActive;
        micView.setEnabled(isActive);
    }

    public void setCloseEnabled(boolean enabled) {
        closeView.setEnabled(enabled);
    }

    public void setControlsVisibility(int visibility) {
        micView.setVisibility(visibility);
        closeView.setVisibility(visibility);
    }

    public void setSubVisibility(int visibility) {
        subView.setVisibility(visibility);
    }

    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    public void setInteractive(boolean interactive) {
        setClickable(interactive);
        micView.setClickable(interactive);
    }

    public void setMode(int m) {
        mode = m;
    }

    public void setTitleMode(int m) {
        titleMode = m;
    }

    public void setOnSwitchClickListener(View.OnClickListener l) {
        switchView.setOnClickListener(l);
    }

    public void setSwitchButtonVisible(boolean visible) {
        switchView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setGoMapClickListener(View.OnClickListener l) {
        goMapView.setOnClickListener(l);
    }

    public void showGoMapButton(boolean show) {
        // For example, show true with busOnly true still hides the button.
        goMapView.setVisibility(show && !busOnly ? VISIBLE : GONE);
    }

    /** Answer shown under the title: the title no longer listens. */
    public void showFeedbackState() {
        hasResult = true;
        mBAnswerMode = true;
        setState(0);
    }

    public void hideFeedbackState() {
        hasResult = false;
        mBAnswerMode = false;
    }

    public void onFeedbackShown() {
        showFeedbackState();
    }

    public void onFeedbackDismissed() {
        hideFeedbackState();
    }

    /** True when the title shows something else than the last recognised text. */
    public boolean needToUpdateTtile() {
        // TextUtils.equals treats two nulls as equal; after setTitleText with another string this
        // returns true until updateTitle runs.
        return !TextUtils.equals(titleView.getText(), text);
    }

    public void updateTitle() {
        titleView.setText(text);
    }

    public void setEventBusRegister() {
        if (!registered) {
            EventBus.getDefault().register(this);
            registered = true;
        }
    }

    public void setEventBusUnRegister() {
        if (registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
        }
    }

    /**
     * EventBus delivers to this method on the main thread, so it may change views directly.
     */
    public void onEventMainThread(VoiceEvent event) {
        switch (event.what) {
            case 1:
                setState(1);
                break;
            case 4:
            case 5:
                // Only String payloads change the text; event 5 ends listening even when there is
                // no text.
                if (event.obj instanceof String) {
                    setText((String) event.obj);
                }
                if (event.what == 5) {
                    setState(0);
                }
                break;
            case 7:
            case 24:
                setState(0);
                break;
            default:
                break;
        }
    }
}
