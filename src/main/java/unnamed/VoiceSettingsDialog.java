/*
 * Holds the state and listeners for picking a navigation voice from a list shown through
 * VoiceListAdapter. ItemClickListener routes each tapped row. A custom voice is stored through the
 * custom voice helper and applied at once. A TTS entry is switched through the offline manager:
 * asynchronously, with the result coming back to VoiceHandler as a message, when no sound was
 * playing, and synchronously otherwise. Both paths confirm the change 300 ms later by sound and
 * toast. dialog and adapter are never assigned here, so they must be set before any listener runs,
 * and customVoices before a custom row is tapped.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.PlayNaviSoundUtils;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.map.inter.IOfflineManager;
import com.autonavi.minimap.offline.tts.inter.IOfflineCustomVoiceHelper;
import com.autonavi.minimap.route.car.navi.AutoNaviFragment;
import com.autonavi.minimap.route.car.navi.settings.view.NavigationSettingsView;
import com.autonavi.sdk.log.LogManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class VoiceSettingsDialog {
    public Dialog dialog;
    public Context context;
    AutoNaviFragment fragment;
    public List<String[]> customVoices;
    public List<String[]> ttsEntries;
    public LinearLayout layout;
    public VoiceListAdapter adapter;
    public IOfflineManager offlineManager;
    NavigationSettingsView settingsView;
    public Handler handler;
    IOfflineCustomVoiceHelper customVoiceHelper;
    private List<Object> items;
    /**
     * Holds whether a navigation sound was playing when the last row was tapped; the delayed
     * announcements read it again.
     */
    boolean playingSound;

    public VoiceSettingsDialog(final Context context, final AutoNaviFragment fragment, final List<String[]> ttsEntries) {
        this.playingSound = false;
        // The no-argument Handler binds to the constructing thread's Looper, so switch results are
        // handled on that thread.
        this.handler = new VoiceHandler(this);
        this.items = new ArrayList<>();
        this.context = context;
        this.fragment = fragment;
        // The settings view is read only once here, so the fragment must already hold it.
        this.settingsView = this.fragment.navigationSettingsView;
        this.ttsEntries = ttsEntries;
        this.customVoices = null;
        this.offlineManager = CC.getService(IOfflineManager.class);
        this.customVoiceHelper = CC.getService(IOfflineCustomVoiceHelper.class);
    }

    /**
     * Stores the TTS entry at the given position as the current one, closes the dialog and
     * announces the change after a short delay.
     */
    static void applySelectedTts(final VoiceSettingsDialog voiceSettingsDialog, final int position, final boolean wasIdle) {
        voiceSettingsDialog.settingsView.onVoiceSettingDone();
        final String ttsName = voiceSettingsDialog.ttsEntries.get(position)[0];
        if (voiceSettingsDialog.offlineManager != null) {
            voiceSettingsDialog.offlineManager.saveTts();
        }
        voiceSettingsDialog.adapter.selectedTts = ttsName;
        // The adapter keeps the new selection after dismissal, so the new entry is marked if the
        // list is drawn again.
        voiceSettingsDialog.dialog.dismiss();
        voiceSettingsDialog.fragment.onVoiceChanged();
        final String caption = voiceSettingsDialog.ttsEntries.get(position)[7];
        String string = caption;
        // The caption [7] is preferred, and the key [0] is used when it is empty. With both empty
        // the method returns before any announcement, although the selection has already been
        // applied.
        if (TextUtils.isEmpty(caption)) {
            string = voiceSettingsDialog.ttsEntries.get(position)[0];
            if (TextUtils.isEmpty(string)) {
                return;
            }
        }
        final String voiceName = string;
        final int index = voiceName.indexOf("(");
        final int index2 = voiceName.indexOf(")");
        // The spoken text leaves out a part in parentheses.
        final String spokenText = (index < 0 || index2 < 0 || index >= index2) ? (voiceName + voiceSettingsDialog.context.getString(R.string.ns_voice_list_set_successfully)) : (voiceName.substring(0, index) + voiceName.substring(index2 + 1, voiceName.length()) + voiceSettingsDialog.context.getString(R.string.ns_voice_list_set_successfully));
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // With wasIdle, the sound plays only if playingSound is still false. Otherwise it
                // plays only if nothing is playing when the 300 ms delay ends.
                if (wasIdle && !voiceSettingsDialog.playingSound || !wasIdle && !PlayNaviSoundUtils.isPlaying()) {
                    PlayNaviSoundUtils.playNaviSound(spokenText);
                }
                ToastHelper.showLongToast(voiceName + voiceSettingsDialog.context.getString(R.string.ns_voice_list_set_successfully));
            }
        }, 300L);
    }

    public final boolean isDialogShowing() {
        boolean visible;
        // Returns false until dialog has been assigned.
        if (this.dialog == null) {
            visible = false;
        }
        else {
            visible = this.dialog.isShowing();
        }
        return visible;
    }

    public final void setContentMargin(final int n) {
        View viewById = this.dialog.findViewById(R.id.content_view);
        if (viewById != null) {
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)viewById.getLayoutParams();
            // A value of 2 gives a 180 dp left margin, and any other value gives none. The cast
            // requires content_view to sit in a LinearLayout, and dialog must be non-null.
            layoutParams.setMargins((n == 2) ? ResUtil.dipToPixel(viewById.getContext(), 180) : 0, 0, 0, 0);
            viewById.setLayoutParams(layoutParams);
        }
    }

    /** Handles the result of switching the TTS file: 0 on success, 1 when the voice file is missing. */
    static final class VoiceHandler extends Handler {
        /**
         * The weak reference stops queued messages from keeping the dialog alive; a message that
         * arrives after the dialog is collected is dropped.
         */
        private WeakReference<VoiceSettingsDialog> dialogRef;

        public VoiceHandler(final VoiceSettingsDialog referent) {
            this.dialogRef = new WeakReference<VoiceSettingsDialog>(referent);
        }

        @Override
        public final void handleMessage(final Message message) {
            final VoiceSettingsDialog voiceSettingsDialog = this.dialogRef.get();
            if (voiceSettingsDialog != null) {
                final int arg1 = message.arg1;
                switch (message.what) {
                default:
                    break;
                case 0:
                    // The asynchronous switch starts only when no sound was playing, which is why
                    // wasIdle is true here.
                    applySelectedTts(voiceSettingsDialog, arg1, true);
                    break;
                case 1:
                    ToastHelper.showLongToast(voiceSettingsDialog.context.getString(R.string.ns_voicelist_voice_lost));
                    // Builds a new list without the failed entry, copied from the adapter's list.
                    // Example: entries [a, b, c] failing at 1 become [a, c].
                    final List ttsList = voiceSettingsDialog.adapter.ttsList;
                    final ArrayList ttsEntries = new ArrayList<String[]>();
                    for (int i = 0; i < ttsList.size(); ++i) {
                        if (arg1 != i) {
                            ttsEntries.add(ttsList.get(i));
                        }
                    }
                    // Both fields get the same new list, so dialog positions and adapter rows stay
                    // in step.
                    voiceSettingsDialog.ttsEntries = ttsEntries;
                    voiceSettingsDialog.adapter.ttsList = ttsEntries;
                    voiceSettingsDialog.adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public static final class TouchListener implements View.OnTouchListener
    {
        final VoiceSettingsDialog dialog;

        public TouchListener(final VoiceSettingsDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final boolean onTouch(final View view, final MotionEvent motionEvent) {
            this.dialog.settingsView.onUserInteraction();
            // Returning false leaves the touch to the view's normal handling after the interaction
            // is reported.
            return false;
        }
    }

    public static final class DismissClickListener implements View.OnClickListener
    {
        final VoiceSettingsDialog dialog;

        public DismissClickListener(final VoiceSettingsDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(final View view) {
            this.dialog.settingsView.onUserInteraction();
            // Reports the interaction, then dismisses, exactly as CloseClickListener does.
            this.dialog.dialog.dismiss();
        }
    }

    public static final class CloseClickListener implements View.OnClickListener
    {
        final VoiceSettingsDialog dialog;

        public CloseClickListener(final VoiceSettingsDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(final View view) {
            this.dialog.settingsView.onUserInteraction();
            this.dialog.dialog.dismiss();
        }
    }

    public static final class ShowDownloadClickListener implements View.OnClickListener
    {
        final VoiceSettingsDialog dialog;

        public ShowDownloadClickListener(final VoiceSettingsDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(final View view) {
            // The dialog is dismissed before the offline manager is asked to open the TTS download
            // view from the last fragment.
            this.dialog.dialog.dismiss();
            final VoiceSettingsDialog dialog = this.dialog;
            final Intent data = new Intent();
            data.putExtra("SHOW_TTS_FROM_KEY", 1);
            data.putExtra("showTtsDownload", true);
            if (dialog.offlineManager != null) {
                dialog.offlineManager.deal(CC.getLastFragment(), data);
            }
            this.dialog.settingsView.onVoiceSettingDone();
            // Records a fixed action log event for this button.
            LogManager.actionLogV2("P00027", "B004");
        }
    }

    public static final class ItemClickListener implements AdapterView.OnItemClickListener
    {
        public final VoiceSettingsDialog dialog;

        public ItemClickListener(final VoiceSettingsDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
            // Captured before anything else, so the later announcement knows whether a sound was
            // already playing at the tap.
            this.dialog.playingSound = PlayNaviSoundUtils.isPlaying();
            this.dialog.settingsView.onUserInteraction();
            // Taps on the divider and title rows, at ttsEntries.size() and the row after it, match
            // neither branch below and are ignored.
            if (position >= this.dialog.ttsEntries.size() + 2) {
                // Recorded custom voices follow the TTS entries, a divider and a title row.
                final int customIndex = position - this.dialog.ttsEntries.size() - 2;
                final String voiceName = this.dialog.customVoices.get(customIndex)[1];
                // Tapping the custom voice that is already current does nothing; without the
                // helper, every tap applies.
                if (this.dialog.customVoiceHelper == null || !voiceName.equals(this.dialog.customVoiceHelper.getCurrentCustomedVoice())) {
                    if (this.dialog.customVoiceHelper != null) {
                        this.dialog.customVoiceHelper.setCurrentCustomVoice(voiceName);
                    }
                    this.dialog.adapter.selectedCustomVoice = voiceName;
                    final VoiceSettingsDialog dialog = this.dialog;
                    // wasIdle is true only when no sound was playing at the tap, and in that case
                    // the delayed run reads playingSound again.
                    final boolean wasIdle = !dialog.playingSound;
                    dialog.settingsView.onVoiceSettingDone();
                    dialog.dialog.dismiss();
                    dialog.fragment.onVoiceChanged();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            final String string = dialog.context.getString(R.string.ns_recorded_voice_set_successfully);
                            if (wasIdle && !dialog.playingSound || !wasIdle && !PlayNaviSoundUtils.isPlaying()) {
                                PlayNaviSoundUtils.playNaviSound(string);
                            }
                            ToastHelper.showLongToast(string);
                        }
                    }, 300L);
                }
            }
            else if (position >= 0 && position < this.dialog.ttsEntries.size() && (this.dialog.offlineManager == null || !this.dialog.ttsEntries.get(position)[0].equals(this.dialog.offlineManager.getCurrentTtsName()))) {
                // Reached only for a TTS entry that is not already current, or for any TTS row
                // when the offline manager is missing.
                final String ttsName = this.dialog.ttsEntries.get(position)[0];
                if (!this.dialog.playingSound) {
                    // The switch is posted to a later turn of the current thread's message loop.
                    // If the offline manager is missing, nothing happens and the dialog stays
                    // open.
                    new Handler().post(new Runnable() {
                        @Override
                        public final void run() {
                            if (dialog.offlineManager != null) {
                                // Results go out as messages through dialog.handler, so
                                // VoiceHandler runs them on its own Looper whatever thread calls
                                // back. arg1 carries the tapped position, which is applied on
                                // success and removed on error.
                                dialog.offlineManager.setCurrentTtsFileByName(ttsName, new Callback() {
                                    @Override
                                    public void callback(final Object o) {
                                        final Message message = new Message();
                                        message.what = 0;
                                        message.arg1 = position;
                                        dialog.handler.sendMessage(message);
                                    }

                                    @Override
                                    public void error(final Throwable t, final boolean b) {
                                        final Message message = new Message();
                                        message.what = 1;
                                        message.arg1 = position;
                                        dialog.handler.sendMessage(message);
                                    }
                                });
                            }
                        }
                    });
                }
                else {
                    if (this.dialog.offlineManager != null) {
                        // While a sound plays, the file is switched without a callback and applied
                        // at once with wasIdle false. The announcement then waits on
                        // PlayNaviSoundUtils.isPlaying when its delay ends.
                        this.dialog.offlineManager.setCurrentTtsFileByName(ttsName);
                    }
                    applySelectedTts(this.dialog, position, false);
                }
            }
        }
    }
}
