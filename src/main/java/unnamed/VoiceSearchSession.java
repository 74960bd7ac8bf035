/*
 * Keeps one process-wide voice search session that ties together the speech engine, a TTS speaker
 * on its own Looper thread, the command handler, the parsed result, the current task and the
 * network request. The activity and map view are held weakly and refreshed on each getOrCreate, so
 * most methods do nothing once either is gone. A session starts with startVoiceWithPermission,
 * listens through pauseSession, speaks through beginSearch and showTip, and searches through
 * startSearch, whose request cancelSearch cancels. Progress reaches the UI as VoiceEvent posts. An
 * int bitmask records state: bits 1, 4 and 32 are set here, and 8 by VoiceCommandHandler.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback.Cancelable;
import com.autonavi.common.SuperId;
import com.autonavi.common.utils.PermissionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.voice.VoiceControl.MyNetRequestCallback;
import com.autonavi.map.voice.VoiceUtils;
import com.autonavi.map.voice.fragment.VoiceMainFragment;
import com.autonavi.map.search.voice.model.VoiceRequestParams;
import com.autonavi.map.voice.model.VoiceSharedPref;
import com.autonavi.map.voice.task.VoiceTask;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.mapinterface.MapView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class VoiceSearchSession {

    /**
     * Set by getOrCreate and cleared by destroy.
     */
    private static VoiceSearchSession instance;

    public String keyword = null;
    public Cancelable request;
    public String originalKeywords = null;
    public VoiceSearchManager engine = null;
    public EventBus eventBus = null;
    public VoiceCommandHandler commandHandler = null;
    public VoiceTaskResult result = null;
    public VoiceTask task;
    public VoiceLooperThread looperThread = null;
    public MyNetRequestCallback netCallback;
    private WeakReference<Activity> activityRef;
    private int flags;
    /**
     * Built on the looper thread's Looper; stopped by resetFlags.
     */
    private TtsSpeaker dispatcher = null;
    private WeakReference<MapView> mapViewRef;
    private VoiceSearchCallback searchCallback = null;
    private SearchHandler searchHandler = new SearchHandler();

    /**
     * Tears down in order: stop listening and TTS, cancel the request, quit the looper thread,
     * then drop the weak references and the singleton. On API 18 and up quitSafely lets messages
     * already due run first; otherwise quit is tried. A thread that is no longer alive yields a
     * null Looper, and nothing is quit.
     */
    public static synchronized void destroy() {
        if (instance != null) {
            VoiceSearchSession voiceSearchSession = instance;
            if (voiceSearchSession.engine != null) {
                voiceSearchSession.engine.cancelListening();
                voiceSearchSession.resetFlags();
            }
            voiceSearchSession.cancelSearch();
            VoiceLooperThread looperThread = voiceSearchSession.looperThread;
            Looper looper = looperThread == null ? null : looperThread.awaitLooper();
            boolean quitSafely = false;
            if (looper != null && Build.VERSION.SDK_INT >= 18) {
                looper.quitSafely();
                quitSafely = true;
            }
            if (!quitSafely && looperThread != null) {
                looper = looperThread.awaitLooper();
                if (looper != null) {
                    looper.quit();
                }
            }
            voiceSearchSession.activityRef = null;
            voiceSearchSession.mapViewRef = null;
            instance = null;
        }
    }

    /**
     * With an existing instance and a fragment, refreshes the weak references. Otherwise it
     * creates the instance under the class lock when a fragment is given; a null fragment just
     * returns the current instance, which may be null.
     */
    public static VoiceSearchSession getOrCreate(NodeFragment nodeFragment) {
        if (instance == null || nodeFragment == null) {
            synchronized (VoiceSearchSession.class) {
                if (instance == null && nodeFragment != null) {
                    instance = new VoiceSearchSession(nodeFragment.getActivity(), nodeFragment.getMapView());
                }
            }
        } else {
            instance.activityRef = new WeakReference<>(nodeFragment.getActivity());
            instance.mapViewRef = new WeakReference<>(nodeFragment.getMapView());
        }
        return instance;
    }

    public static VoiceSearchSession getInstance() {
        return instance;
    }

    /**
     * With a null activity or map view nothing is built, and engine, dispatcher, commandHandler
     * and result stay null. Otherwise it starts the looper thread and blocks until its Looper
     * exists, because TtsSpeaker needs it.
     */
    private VoiceSearchSession(Activity activity, MapView mapView) {
        if (activity != null && mapView != null) {
            this.activityRef = new WeakReference<>(activity);
            this.mapViewRef = new WeakReference<>(mapView);
            this.flags = 0;
            this.looperThread = new VoiceLooperThread("VoiceSearch");
            this.looperThread.start();
            this.eventBus = EventBus.getDefault();
            this.searchCallback = new EventBusRecognitionListener(this);
            this.engine = new VoiceSearchManager(activity.getApplicationContext(), this.searchCallback);
            EventBusSpeakListener eventBusSpeakListener = new EventBusSpeakListener(this);
            System.currentTimeMillis();
            Looper looper = this.looperThread.awaitLooper();
            this.dispatcher = new TtsSpeaker(eventBusSpeakListener, looper);
            this.commandHandler = new VoiceCommandHandler(this);
            this.result = new VoiceTaskResult();
        }
    }

    /**
     * True when any bit of the mask is set, e.g. flags 37 (1|4|32) with mask 36 gives true.
     */
    public final boolean hasFlag(int i) {
        return (this.flags & i) != 0;
    }

    public final void addFlag(int i) {
        this.flags = i | this.flags;
    }

    /**
     * Clears only the mask bits, e.g. flags 37 with clearFlag(32) leaves 5.
     */
    public final void clearFlag(int i) {
        this.flags = (~i) & this.flags;
    }

    /**
     * Needs a live activity. When PermissionUtil runs the callback for RECORD_AUDIO, it re-reads
     * the activity, resets the stored no-result count, clears the result, installs a
     * ResetVoiceTask and opens VoiceMainFragment with voice_process set.
     */
    public final void startVoiceWithPermission() {
        if (this.activityRef != null) {
            final Activity activity = (Activity) this.activityRef.get();
            if (activity != null) {
                PermissionUtil.PermissionRequestCallback callback = new PermissionUtil.PermissionRequestCallback() {
                    @Override
                    protected final void run() {
                        if (VoiceSearchSession.this.activityRef != null) {
                            Activity activity = (Activity) VoiceSearchSession.this.activityRef.get();
                            if (activity != null) {
                                VoiceSharedPref.clearNoResultTimes();
                                VoiceSearchSession.this.result.clear();
                                VoiceSearchSession.this.task = new ResetVoiceTask(activity.getApplicationContext(), VoiceSearchSession.this);
                                NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
                                nodeFragmentBundle.putBoolean("voice_process", true);
                                CC.startFragment(VoiceMainFragment.class, nodeFragmentBundle);
                            }
                        }
                    }
                };
                PermissionUtil.CheckSelfPermission(activity, new String[]{"android.permission.RECORD_AUDIO"}, callback);
            }
        }
    }

    /**
     * Pauses music and resets the session, so no speech, request or earlier listening remains,
     * then starts the engine listening.
     */
    public final void pauseSession() {
        if (this.activityRef != null) {
            Activity activity = (Activity) this.activityRef.get();
            if (activity != null) {
                VoiceUtils.pausePlayMusic(activity.getApplication());
            }
        }
        this.commandHandler.resetSession();
        this.engine.startListening();
    }

    /**
     * Resolves a string resource and passes it to beginSearch to be spoken; needs a live activity.
     */
    public final void showTip(int i) {
        if (this.activityRef != null) {
            Activity activity = (Activity) this.activityRef.get();
            if (activity != null) {
                beginSearch(activity.getResources().getString(i));
            }
        }
    }

    /**
     * The reset stops listening and any earlier speech before the new prompt is spoken; the text
     * is kept as result.voiceText.
     */
    public final void beginSearch(String text) {
        if (this.activityRef != null) {
            Activity activity = (Activity) this.activityRef.get();
            if (activity != null) {
                VoiceUtils.pausePlayMusic(activity.getApplication());
            }
        }
        this.commandHandler.resetSession();
        this.dispatcher.speak(text);
        this.result.voiceText = text;
    }

    /**
     * Stops TTS and clears flags 1 and 32, leaving 4 and 8 as they are.
     */
    public final void resetFlags() {
        this.dispatcher.stop();
        clearFlag(1);
        clearFlag(32);
    }

    /**
     * Needs both weak references set and a live activity. It resets the session, plays a start
     * sound, sets flag 4, posts event 8 with the keyword, and sends a request through CC.get,
     * keeping the Cancelable for cancelSearch. Params stay null when the map view is gone.
     */
    public final void startSearch(String searchKeyword) {
        if (this.mapViewRef == null || this.activityRef == null) {
            return;
        }
        Activity activity = (Activity) this.activityRef.get();
        if (activity != null) {
            this.commandHandler.resetSession();
            VoiceUtils.pausePlayMusic(activity.getApplication());
            // create returns null when the sound cannot be prepared; the player releases itself on
            // completion or error.
            final MediaPlayer startSound = MediaPlayer.create(activity.getApplication(), R.raw.voice_start_search);
            if (startSound != null) {
                startSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public final void onCompletion(MediaPlayer mediaPlayer) {
                        startSound.release();
                    }
                });
                startSound.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        startSound.release();
                        return false;
                    }
                });
                try {
                    startSound.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            addFlag(4);
            this.eventBus.post(VoiceEvent.ofObject(8, searchKeyword));
            this.keyword = searchKeyword;
            VoiceRequestParams params = null;
            if (this.mapViewRef != null) {
                MapView mapView = (MapView) this.mapViewRef.get();
                if (mapView != null) {
                    params = new VoiceRequestParams();
                    // Navigation context is added only for a VoiceNavigationTask in voice mode 1
                    // that has not started. With no start POI, select pos is "0"; with a start but
                    // no end, it is "1" plus the start's id and name; with both, all three are
                    // null.
                    if (this.task != null && this.task instanceof VoiceNavigationTask && VoiceSharedPref.getVoiceMode() == 1) {
                        VoiceNavigationTask voiceNavigationTask = (VoiceNavigationTask) this.task;
                        if (voiceNavigationTask != null && VoiceSharedPref.getVoiceMode() == 1 && !voiceNavigationTask.started) {
                            String startId;
                            String selectPos;
                            String startName;
                            if (voiceNavigationTask.fromPoi == null) {
                                startId = null;
                                selectPos = "0";
                                startName = null;
                            } else if (voiceNavigationTask.toPoi == null) {
                                selectPos = "1";
                                startId = voiceNavigationTask.fromPoi.getId();
                                startName = voiceNavigationTask.fromPoi.getName();
                            } else {
                                startName = null;
                                startId = null;
                                selectPos = null;
                            }
                            params.transfer_session_id = voiceNavigationTask.sessionId;
                            params.transfer_select_pos = selectPos;
                            params.transfer_selected_start_id = startId;
                            params.transfer_selected_start_name = startName;
                        }
                    }
                    params.keywords = searchKeyword;
                    String geoObj = VoiceUtils.getGeoObj(mapView.getPixel20Bound());
                    // geoobj is sent only when the visible bound yields a non-empty string.
                    if (!TextUtils.isEmpty(geoObj)) {
                        params.geoobj = geoObj;
                    }
                    params.superid = SuperId.getInstance().getScenceId();
                    // Indoor scenes send scene "2" with the POI, the floor and the map center as
                    // strings; otherwise the scene is empty.
                    if (CategoryConstants.showInterior || CategoryConstants.inInterior) {
                        params.interior_scene = "2";
                        params.interior_poi = CategoryConstants.interiorPoi;
                        params.interior_floor = CategoryConstants.interiorFloor;
                        if (this.mapViewRef != null) {
                            MapView centerView = (MapView) this.mapViewRef.get();
                            if (centerView != null) {
                                params.longitude = "" + centerView.getMapCenter().getLongitude();
                                params.latitude = "" + centerView.getMapCenter().getLatitude();
                            }
                        }
                    } else {
                        params.interior_scene = "";
                    }
                    // Sent with one request only, then cleared.
                    if (!TextUtils.isEmpty(this.originalKeywords)) {
                        params.original_keywords = this.originalKeywords;
                        this.originalKeywords = null;
                    }
                }
            }
            this.netCallback = new MyNetRequestCallback(instance, searchKeyword, params);
            this.request = CC.get(this.netCallback, params);
        }
    }

    /**
     * Acts only while a request is pending: cancels it, clears flag 4 and posts event 9, so
     * repeated calls post once.
     */
    public final void cancelSearch() {
        if (this.request != null) {
            this.request.cancel();
            this.request = null;
            clearFlag(4);
            this.eventBus.post(VoiceEvent.of(9));
        }
    }

    public final void notifyVoiceStarted() {
        this.eventBus.post(VoiceEvent.ofObject(7, null));
    }

    /**
     * Needs a current task, whose newTask supplies the next one; event 6 is posted after the swap.
     */
    public final void switchToVoiceTask() {
        if (this.activityRef != null) {
            Activity activity = (Activity) this.activityRef.get();
            if (activity != null) {
                this.result.clear();
                this.task = this.task.newTask(activity.getApplicationContext(), this);
                this.eventBus.post(VoiceEvent.of(6));
            }
        }
    }

    /**
     * Counts misses in shared preferences against getNoResultLimit and posts event 19 with both
     * numbers. Below the limit on the voice page, it sets flag 32 and asks the user to speak
     * again. At the limit the count resets; then, and also below the limit off the voice page, it
     * speaks the no-result tip and sets flag 1. E.g. in mode 1 the third miss reaches 3 and ends,
     * and in other modes the first miss already does.
     */
    public final void handleNoResult() {
        this.result.clear();
        int addNoResultTimes = VoiceSharedPref.addNoResultTimes();
        int noResultLimit = getNoResultLimit();
        this.eventBus.post(VoiceEvent.ofArgs(19, addNoResultTimes, noResultLimit));
        if (addNoResultTimes >= noResultLimit) {
            VoiceSharedPref.clearNoResultTimes();
        } else if (VoiceUtils.isVoicePageOfCurrentPage()) {
            addFlag(32);
            showTip(R.string.voice_tips_no_result_respeak);
            return;
        }
        showTip(R.string.voice_tips_no_result);
        addFlag(1);
    }

    /**
     * Mode 1 allows 3 misses; any other mode allows 1.
     */
    public static int getNoResultLimit() {
        return VoiceSharedPref.getVoiceMode() == 1 ? 3 : 1;
    }

    public final void notifyMicCancelled() {
        this.eventBus.post(VoiceEvent.of(24));
    }

    /**
     * Marks a TwiceNaviTask as started; other task types are left alone.
     */
    public final void markTaskTransfer() {
        if (this.task != null && (this.task instanceof TwiceNaviTask)) {
            ((TwiceNaviTask) this.task).started = true;
        }
    }

    /**
     * Null after destroy or once the activity has been collected.
     */
    public final Context getAppContext() {
        if (this.activityRef != null) {
            Activity activity = (Activity) this.activityRef.get();
            if (activity != null) {
                return activity.getApplicationContext();
            }
        }
        return null;
    }

    public final Activity getActivity() {
        if (this.activityRef != null) {
            return (Activity) this.activityRef.get();
        }
        return null;
    }

    /**
     * Clears flag 32 and the result, then posts event 24, the same event notifyMicCancelled posts.
     */
    public final void finishSession() {
        clearFlag(32);
        this.result.clear();
        this.eventBus.post(VoiceEvent.of(24));
    }

    public static final class SearchHandler extends Handler {
        @Override
        public final void handleMessage(Message message) {
        }
    }
}
