/*
 * Runs a traffic-camera warning screen. It switches the navigation engine into its traffic dog
 * mode and starts a GPS locator of its own, passes GPS fixes from a local broadcast to the engine,
 * and turns the engine's facility messages into an icon, a tip text and a distance. The engine and
 * the location receiver both reach the views through one Handler, keyed by message codes. The
 * screen switches between a no-GPS card, a rotating radar and a facility card. Setup done in
 * onViewCreated and onResume is undone in onDestroyView, which also restarts the shared locator
 * and closes the engine mode.
 */
package com.autonavi.minimap.traffic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.impl.Locator;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.fragment.AlertDialogFragment;
import com.autonavi.navi.tools.AutoNaviEngine;
import com.autonavi.tbt.TrafficFacilityInfo;

import java.util.Calendar;

import unnamed.CompassSensor;
import unnamed.DistanceFormatter;
import unnamed.GpsLocator;
import unnamed.Logger;
import unnamed.NaviConfig2;
import unnamed.NaviTipDialog;
import unnamed.PreferenceStore;

/**
 * Also listens to the compass sensor so the compass widget turns with the device heading.
 */
public class TrafficEDogFragment extends NodeFragment implements CompassSensor.CompassListener {

    private ImageView radarCross;
    private View gpsLayout;
    private View facilityLayout;
    private ImageView facilityImage;
    private TextView distanceText;
    private TextView tipText;
    TextView gpsButton;
    private TextView speedText;
    private TextView limitSpeedText;
    private CompassWidget compassWidget;
    /**
     * Guards registration of locationReceiver so onDestroyView unregisters it only when
     * onViewCreated actually registered it.
     */
    private boolean receiverRegistered;
    /**
     * Created or restarted in onViewCreated and stopped and nulled in onDestroyView; the receiver
     * reads its latest location on each broadcast.
     */
    public GpsLocator gpsMonitor;

    private NaviTipDialog radarController;

    /**
     * Speed limit of the facility on screen; showRadar resets it to 0, and showSpeed uses it to
     * choose the over-limit colour, so 0 means no limit is known.
     */
    private int limitSpeed;

    /**
     * Counts consecutive updates in which a facility of the same type reported a larger distance
     * than the one shown; message 2 schedules a return to the radar once the count reaches 4.
     */
    private int facilityCount;
    /**
     * The facility now on the card, used to compare against the next update; null while the radar
     * or the no-GPS card is showing.
     */
    private TrafficFacilityInfo currentFacility;
    /**
     * Last engine map centre, written by message 1; while either coordinate is 0 or below, no
     * distance is measured from it.
     */
    public double lastLongitude;
    public double lastLatitude;
    /**
     * Previous GPS fix with the time it was stored; null until the first fix and again after a
     * location failure broadcast.
     */
    LocationSample lastSample;
    private View bodyLayout;

    private float lastHeading = 0f;

    /**
     * Recreated for every chime in message 3 and released in onDestroyView, so at most one pool is
     * held at a time.
     */
    private SoundPool soundPool;

    /**
     * handles messages sent by the navi engine and the location receiver
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        // Message codes: 1 tracks the engine's map centre, 2 carries a TrafficFacilityInfo to
        // display, 3 plays the chime and returns to the radar, 100 returns to the radar, and 102
        // carries an Integer speed in km/h to display.
        @Override
        public final void handleMessage(Message msg) {
            GeoPoint geoPoint;
            switch (msg.what) {
                case 1:
                    // Only reads the map centre while the engine reports navigation info.
                    if (AutoNaviEngine.getInstance().getNaviInfo() != null) {
                        geoPoint = AutoNaviEngine.getInstance().getAutoNaviMapCenter();
                        if (lastLongitude > 0 && lastLatitude > 0) {
                            DistanceFormatter.getDistance(lastLatitude, lastLongitude, geoPoint.getLatitude(), geoPoint.getLongitude());
                        }
                        lastLongitude = geoPoint.getLongitude();
                        lastLatitude = geoPoint.getLatitude();
                    }
                    break;
                case 2:
                    TrafficFacilityInfo info = (TrafficFacilityInfo) msg.obj;
                    // A distance of 0 returns the screen to the radar without touching
                    // currentFacility or facilityCount.
                    if (info.distance == 0) {
                        showRadar(false);
                    } else if (currentFacility != null && info.distance > currentFacility.distance && currentFacility.boardcastType == info.boardcastType) {
                        facilityCount++;
                        distanceText.setText("前方" + currentFacility.distance + "米");

                        if (facilityCount >= 4) {
                            // Removing any pending 100 first keeps a single timer, so every new
                            // trigger pushes the return back.
                            handler.removeMessages(100);
                            handler.sendEmptyMessageDelayed(100, 1000);
                        }

                    } else {
                        // Type -1 clears the facility state and returns to the radar.
                        if (info.boardcastType == -1) {
                            currentFacility = null;
                            facilityCount = 0;
                            showRadar(false);
                        } else {
                            limitSpeed = info.limitSpeed;
                            if (limitSpeed > 0) {
                                limitSpeedText.setText(limitSpeed + "");
                            } else {
                                limitSpeedText.setText("");
                            }
                            
                            //reset background
                            facilityLayout.setBackgroundResource(R.drawable.e_dog_red_circle);
                            
                            switch (info.boardcastType) {
                                case 0:
                                    tipText.setText("高速服务区");
                                    facilityImage.setBackgroundResource(R.drawable.e_dog_service);
                                    facilityLayout.setBackgroundResource(R.drawable.e_dog_green_circle);
                                    break;
                                // For types 4 and 11 with a known limit, the icon background is
                                // cleared while limitSpeedText holds the limit number; without a
                                // limit the camera icon is shown.
                                case 4:
                                    tipText.setText("测速摄像、测速雷达");
                                    if (limitSpeed > 0) {
                                        facilityImage.setBackgroundResource(0);
                                    } else {
                                        facilityImage.setBackgroundResource(R.drawable.e_dog_electronic_eye);
                                    }
                                    break;
                                case 5:
                                    tipText.setText("违章摄像");
                                    facilityImage.setBackgroundResource(R.drawable.e_dog_electronic_eye);
                                    break;
                                case 11:
                                    tipText.setText("连续摄像");
                                    if (limitSpeed > 0) {
                                        facilityImage.setBackgroundResource(0);
                                    } else {
                                        facilityImage.setBackgroundResource(R.drawable.e_dog_electronic_eye);
                                    }
                                    break;
                                case 12:
                                    tipText.setText("铁路道口");
                                    facilityImage.setBackgroundResource(R.drawable.e_dog_railway);
                                    facilityLayout.setBackgroundResource(R.drawable.e_dog_green_circle);
                                    break;
                                case 14:
                                    tipText.setText("事故易发地段 注意危险");
                                    facilityImage.setBackgroundResource(R.drawable.e_dog_accident);
                                    facilityLayout.setBackgroundResource(R.drawable.e_dog_green_circle);
                                    break;
                                case 18:
                                    tipText.setText("前方学校");
                                    facilityImage.setBackgroundResource(R.drawable.e_dog_school);
                                    facilityLayout.setBackgroundResource(R.drawable.e_dog_green_circle);
                                    break;
                                case 28:
                                    tipText.setText("监控摄像");
                                    facilityImage.setBackgroundResource(R.drawable.e_dog_electronic_eye);
                                    break;
                                case 29:
                                    tipText.setText("专用道摄像");
                                    facilityImage.setBackgroundResource(R.drawable.e_dog_electronic_eye);
                                    break;
                                case 58:
                                    tipText.setText("前方隧道");
                                    facilityImage.setBackgroundResource(R.drawable.e_dog_tube);
                                    facilityLayout.setBackgroundResource(R.drawable.e_dog_green_circle);
                                    break;
                                case 59:
                                    tipText.setText("前方渡口");
                                    facilityImage.setBackgroundResource(R.drawable.e_dog_ferry);
                                    facilityLayout.setBackgroundResource(R.drawable.e_dog_green_circle);
                                    break;
                                // Unknown types return before currentFacility is stored, so the
                                // next update is compared against the previous known facility.
                                default:
                                    showRadar(false);
                                    return;
                            }
                            // Stops the radar rotation and swaps the radar views for the facility
                            // card before the distance is written.
                            radarCross.clearAnimation();
                            radarCross.setVisibility(View.GONE);
                            gpsLayout.setVisibility(View.GONE);
                            facilityLayout.setVisibility(View.VISIBLE);
                            distanceText.setVisibility(View.VISIBLE);
                            distanceText.setText("前方" + info.distance + "米");
                            // Within 50 m the card goes back to the radar two seconds later,
                            // unless a later message resets the timer.
                            if (info.distance <= 50) {
                                handler.removeMessages(100);
                                handler.sendEmptyMessageDelayed(100, 2000);
                            }
                            // Stored only after a known type is drawn, so it is the reference for
                            // the next update's distance comparison.
                            currentFacility = info;
                        }
                    }

                    new StringBuilder(" trafficInfo:").append(info);
                    break;
                case 3:
                    // Clears the facility state before the chime so the next facility starts a
                    // fresh comparison.
                    currentFacility = null;
                    facilityCount = 0;

                    //play sound dingdong
                    if (soundPool != null) {
                        // Releases the previous pool so repeated chimes don't each keep one.
                        soundPool.release();
                    }
                    final SoundPool pool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
                    soundPool = pool;
                    // Loading is asynchronous; the sample id returned here is played from the
                    // load-complete callback, so the sound starts only once it is ready.
                    final int musicId = pool.load(getContext(), R.raw.edog_dingdong, 0);
                    pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            soundPool.play(musicId, 2, 2, 0, 0, 1);
                        }
                    });

                    handler.removeMessages(100);
                    // Returns to the radar at once, while the chime plays in the background.
                    handler.sendEmptyMessage(100);
                    break;
                case 100:
                    showRadar(false);
                    break;
                case 102:
                    // The receiver always boxes an int into obj for this code, so the cast holds
                    // for messages posted there.
                    int speed = (Integer) msg.obj;
                    showSpeed(speed);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and returned for the fragment framework to attach.
        View view = inflater.inflate(R.layout.traffic_electronicdog, null);

        view.findViewById(R.id.title_btn_left).setOnClickListener(clickListener);
        view.findViewById(R.id.title_btn_right).setOnClickListener(clickListener);
        radarCross = (ImageView) view.findViewById(R.id.imageview_cross);
        gpsLayout = view.findViewById(R.id.gps_layout);
        facilityLayout = view.findViewById(R.id.facility_layout);
        facilityImage = (ImageView) view.findViewById(R.id.facility_image);

        bodyLayout = view.findViewById(R.id.body_layout);

        distanceText = (TextView) view.findViewById(R.id.tv_distance);
        tipText = (TextView) view.findViewById(R.id.tip_info);
        gpsButton = ((TextView) view.findViewById(R.id.btn_gps));
        limitSpeedText = ((TextView) view.findViewById(R.id.limitspeed_tv));
        speedText = ((TextView) view.findViewById(R.id.tv_speed));
        compassWidget = ((CompassWidget) view.findViewById(R.id.btn_compass));
        
        // Draws the speed label with 0 before any GPS fix arrives; limitSpeed is 0 here, so the
        // normal colour is used.
        showSpeed(0);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts on the no-GPS card; onResume then switches to the radar if the GPS provider is
        // enabled.
        showNoGps();
        
        //start traffic dog service
        AutoNaviEngine.getInstance().setNaviHandler(handler);
        int voiceMode = NaviConfig2.getTrafficDogMode(getActivity());
        AutoNaviEngine.getInstance().openTrafficDog(voiceMode);

        // Reuses an existing locator if the view is recreated while one is held, starting it only
        // if it is stopped.
        if (gpsMonitor == null) {
            gpsMonitor = new GpsLocator(getContext());
            gpsMonitor.start();
        } else if (!gpsMonitor.started) {
            gpsMonitor.start();
        }

        if (!receiverRegistered) {
            receiverRegistered = true;

            IntentFilter filter = new IntentFilter();
            filter.addAction("sub.autonavi.location.ok");
            filter.addAction("sub.autonavi.location.fail");
            // Registered on the application context's LocalBroadcastManager, and onDestroyView
            // unregisters through the same instance.
            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(locationReceiver, filter);
        }

        if (CC.isInternetConnected() == false) {
            CC.showLongTips("网络连接异常，电子狗将无法正常工作");
        }
    }

    /**
     * Readings above 200 km/h are ignored and the label keeps its last value. Each digit gets a 40
     * dp span, orange when a known limit is exceeded and blue otherwise. Everything after the last
     * digit gets a smaller muted span, and the text before the number gets none. For speed 65 the
     * digits sit at indices 5 and 6 and digitEnd becomes 7; with limitSpeed 60 they turn orange,
     * and with 0 they stay blue.
     */
    private void showSpeed(int speed) {
        if (speed <= 200) {
            String speedValue = "当前速度：" + speed + "公里/小时";
            SpannableString span = new SpannableString(speedValue);
            try {
                char[] each = speedValue.toCharArray();
                int index = 0;
                // position right after the last digit
                int digitEnd = 0;
                for (index = 0; index < each.length; index++) {
                    boolean isDigit = Character.isDigit(each[index]);
                    if (isDigit || each[index] == '.') {
                        if (limitSpeed > 0 && speed > limitSpeed) {
                            span.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 171, 25)), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            span.setSpan(new ForegroundColorSpan(Color.argb(255, 0, 122, 255)), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        //set font
                        AbsoluteSizeSpan fontSize = new AbsoluteSizeSpan(40, true);
                        span.setSpan(fontSize, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        digitEnd = index + 1;
                    }
                }
                // digitEnd stays 0 only if no digit was found, and then no suffix styling is
                // applied.
                if (digitEnd > 0) {
                    span.setSpan(new ForegroundColorSpan(Color.argb(255, 127, 158, 198)), digitEnd, speedValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    AbsoluteSizeSpan fontSize = new AbsoluteSizeSpan(16, true);
                    span.setSpan(fontSize, digitEnd, speedValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                speedText.setText(span);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    /**
     * Shows the red no-GPS state: the GPS label, the facility card with a no-GPS image and no
     * distance, and the radar stopped and hidden.
     */
    private void showNoGps() {
        SpannableString span = new SpannableString("无");
        span.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 69, 70)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        gpsButton.setText(span);
        radarCross.clearAnimation();
        
        tipText.setText("请到系统设置中打开GPS");
        radarCross.setVisibility(View.GONE);
        gpsLayout.setVisibility(View.GONE);
        facilityLayout.setVisibility(View.VISIBLE);
        facilityLayout.setBackgroundResource(R.drawable.e_dog_red_circle);
        distanceText.setVisibility(View.GONE);
        facilityImage.setBackgroundResource(R.drawable.e_dog_nogps);
        setIconDrawable(R.drawable.e_dog_none, gpsButton);
    }

    /**
     * Switches to the rotating radar and clears limitSpeed. Without reset it does nothing while
     * the radar is already visible, so repeated calls from the handler don't restart the
     * animation; onResume passes true to redraw it after onPause cleared its images.
     */
    void showRadar(boolean reset) {
        if (gpsLayout.getVisibility() != View.VISIBLE || radarCross.getVisibility() != View.VISIBLE || reset) {
            limitSpeed = 0;
            distanceText.setVisibility(View.GONE);
            facilityLayout.setVisibility(View.GONE);
            gpsLayout.setVisibility(View.VISIBLE);
            radarCross.setVisibility(View.VISIBLE);
            tipText.setText("电子狗探测已启用");
            radarCross.clearAnimation();
            bodyLayout.setBackgroundResource(R.drawable.e_dog_radar);
            radarCross.setBackgroundResource(R.drawable.e_dog_radar_cross);
            // A LinearInterpolator keeps the rotation at a constant speed, with no easing at each
            // turn.
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.image_rotate);
            animation.setInterpolator(new LinearInterpolator());
            radarCross.startAnimation(animation);
        }
    }

    private View.OnClickListener clickListener = new AvoidDoubleClickListener() {
        @Override
        public final void onViewClick(View view) {
            int id = view.getId();
            if (id == R.id.title_btn_left) {
                finishFragment();
            } else if (id == R.id.title_btn_right) {
                startFragment(TrafficEdogSettingFragment.class);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        
        // Stops the shared app locator while this screen uses its own GpsLocator; onDestroyView
        // starts it again.
        CC.Ext.getLocator().doStopLocate();
        
        Logger.e("devuser", "TrafficEDogFragment->onResume");
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the screen on while the screen is in front; onDestroyView clears the flag only if
        // the stored screenon preference is false.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registers the sensor and this listener on each resume; onDestroyView removes the
        // listener.
        CompassSensor.getInstance().register();
        CompassSensor.getInstance().addListener(this);

        //check gps
        FragmentManager fm = getFragmentManager();
        // Any dialog left from an earlier resume is removed first, so returning from the settings
        // screen doesn't stack a second copy.
        Fragment old = fm.findFragmentByTag("edog_nogps_dialog");
        if (old != null) {
            fm.beginTransaction().remove(old).commitAllowingStateLoss();
        }
        // With GPS off, shows a dialog whose confirm button opens the system location settings;
        // the GPS state is checked again on the next resume.
        if (!CC.Ext.getLocator().isProviderEnabled(Locator.Provider.PROVIDER_GPS)) {
            AlertDialogFragment dialog = AlertDialogFragment.newInstance(R.string.caution, R.string.edog_no_gps_tip, R.string.sure);
            dialog.listener = new AlertDialogFragment.ButtonListener() {
                @Override
                public void onPositiveClick() {
                    try {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent,
                                4098);
                    } catch (Exception e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                }

                @Override
                public void onNegativeClick() {
                }
            };

            fm.beginTransaction().add(dialog, "edog_nogps_dialog").commitAllowingStateLoss();
            // Runs the add now so the dialog is attached before the no-GPS card is drawn.
            fm.executePendingTransactions();
            showNoGps();
        } else {
            showRadar(true);
        }
    }

    /**
     * The bounds are set from the drawable's minimum size because setCompoundDrawables draws a
     * drawable at its own bounds; errors are logged and the icon stays unchanged.
     */
    void setIconDrawable(int res, TextView view) {
        try {
            Drawable drawable = getResources().getDrawable(res);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(drawable, null, null, null);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    @Override
    public void onDestroyView() {
        if (radarController != null) {
            radarController.dismiss();
        }
        // Reads the screenon preference through PreferenceStore; when it is absent or false, the
        // keep-on flag set in onResume is cleared.
        if (!PreferenceStore.getInstance().getBoolean(
                "SharedPreferences", "screenon", false)) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (gpsMonitor != null) {
            if (gpsMonitor.started) {
                gpsMonitor.stop();
            }
            // Drops the last fix before releasing the locator, so a late broadcast finds no
            // location.
            gpsMonitor.location = null;
            gpsMonitor = null;
        }

        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(locationReceiver);
            receiverRegistered = false;
        }
        
        // Restarts the shared locator that onResume stopped.
        CC.Ext.getLocator().doStartLocate();

        //stop ele dog core
        try {
            // The handler is detached before the traffic dog closes, so the engine can't post to
            // this screen afterwards.
            AutoNaviEngine.getInstance().setNaviHandler(null);
            AutoNaviEngine.getInstance().closeTrafficDog();
            SharedPreferences mSharedPreferences = getContext().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
            // Reads MapRoadStatus from the private SharedPreferences file, defaulting to false;
            // only in the false case is openTrafficeRadio called, with false.
            boolean MapRoad = mSharedPreferences.getBoolean("MapRoadStatus", false);
            if (!MapRoad) {
                AutoNaviEngine.getInstance().openTrafficeRadio(MapRoad);
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

        // Cancels a pending return to the radar so it can't run against the views being torn down.
        handler.removeMessages(100);
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        CompassSensor.getInstance().removeListener(this);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Clears the radar and facility images before the view goes away; onPause does the same.
        recycleImages();
        super.onDestroyView();
    }

    private void recycleImages() {
        recycleImage(radarCross);
        recycleImage(facilityImage);
    }

    /**
     * Also clears the radar and facility images; onResume calls showRadar(true) or showNoGps,
     * which set them again.
     */
    @Override
    public void onPause() {
        recycleImages();
        super.onPause();
    }

    /**
     * releases the drawables of the image view
     */
    private static void recycleImage(ImageView imageView) {
        // A null view is skipped, since this can run before onCreateView or after teardown.
        if(null == imageView){
            return;
        }
        final Drawable drawable = imageView.getDrawable();
        if(null != drawable){
            // Removes the drawable's callback so it no longer refers back to the view.
            drawable.setCallback(null);
        }
        imageView.setImageDrawable(null);
        imageView.setBackgroundDrawable(null);
    }

    /**
     * Handles the locator's broadcasts. On success it uses the fix only when gpsMonitor holds a
     * location from the gps provider, passes it to the engine, marks the GPS label as good, works
     * out a speed in km/h and posts it as message 102.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String locationAction = intent.getAction();
                if (locationAction != null) {
                    if (locationAction.equals("sub.autonavi.location.ok")) {
                        if (gpsMonitor != null && gpsMonitor.location != null && gpsMonitor.location.getProvider().equals("gps")) {
                            Location location = gpsMonitor.location;
                            AutoNaviEngine.getInstance().onNaviGpsLocationChanged(location);

                            SpannableString span = new SpannableString("良好");
                            span.setSpan(new ForegroundColorSpan(Color.argb(255, 49, 196, 100)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            gpsButton.setText(span);
                            setIconDrawable(R.drawable.e_dog_well, gpsButton);
                            int speed = 0;
                            if (lastSample != null) {
                                LocationSample lastLocation = lastSample;
                                // Uses the reported speed when positive: getSpeed is in metres per
                                // second, so 10 m/s becomes 36 km/h.
                                if (location.getSpeed() > 0) {
                                    speed = (int) (location.getSpeed() * 3.6f);
                                } else {
                                    // The elapsed time uses the wall-clock time stored in
                                    // LocationSample, not the fix's own timestamp; whole seconds
                                    // of 0 become 1 to avoid dividing by zero.
                                    long curTime = Calendar.getInstance().getTimeInMillis();
                                    int offTime = (int) ((curTime - lastLocation.timeMillis) / 1000);
                                    if (offTime == 0) {
                                        offTime = 1;
                                    }
                                    // A negative interval, from the clock going back, skips the
                                    // estimate and speed stays 0.
                                    if (offTime > 0) {
                                        float distance = DistanceFormatter.getDistance(lastLocation.location.getLatitude(), lastLocation.location.getLongitude(), location.getLatitude(), location.getLongitude());
                                        // Distance per interval scaled to km/h when the distance
                                        // is in metres: 100 over 5 s gives 100 × 3600 / 5000 = 72.
                                        speed = (int) (distance * 60 * 60 / (offTime * 1000));
                                    }
                                }
                                new StringBuilder(" get gps location:").append(location.getLongitude()).append(",").append(location.getLatitude())
                                    .append(" cal speed:").append(speed);
                            } else {
                                // For the first fix after a start or failure there is no previous
                                // sample, so only the reported speed is used.
                                speed = (int) (location.getSpeed() * 3.6f);
                                new StringBuilder(" get gps locationa:").append(location.getLongitude()).append(",").append(location.getLatitude())
                                        .append(" gps speed:").append(speed);
                            }
                            Message mgs = new Message();
                            mgs.what = 102;
                            mgs.obj = speed;

                            // a zero speed is shown with a delay
                            if (speed == 0) {
                                handler.sendMessageDelayed(mgs, 1000);
                            } else {
                                handler.sendMessage(mgs);
                            }

                            // The first fix after a start or a failure puts the radar up in place
                            // of the no-GPS card.
                            if (lastSample == null) {
                                showRadar(false);
                            }
                            // The sample is stored after the speed is worked out, so the next fix
                            // measures against this one.
                            lastSample = new LocationSample(location);
                            
                        }
                    } else if (locationAction.equals("sub.autonavi.location.fail")) {
                        // A failure drops the previous sample, so the next fix starts over without
                        // a distance-based speed.
                        lastSample = null;
                    }
                }
            }
        }
    };

    @Override
    public void sensorChanged(float degree, float pitch, float roll) {
        if(Math.abs(degree - lastHeading) > 10f || Math.abs(degree - lastHeading) < 90f) {
            lastHeading = degree;
            CompassWidget widget = compassWidget;
            widget.rotation = (int) degree;
            // postInvalidate queues a redraw on the UI thread, so this works whatever thread
            // delivers the sensor data.
            widget.postInvalidate();
        }
    }

    /**
     * Pairs a fix with the wall-clock time it was stored, which the receiver uses for the
     * distance-based speed.
     */
    final class LocationSample {
        public long timeMillis;
        public Location location;

        public LocationSample(Location location){
            this.timeMillis = Calendar.getInstance().getTimeInMillis();
            this.location = location;
        }
    }
}
