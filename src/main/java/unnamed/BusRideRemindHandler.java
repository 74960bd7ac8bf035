/*
 * Handles messages for a ride-reminder map screen by their what code, reading and writing that
 * screen's fields directly: location, off-route flag, background flag, station strip, zoom buttons
 * and overlays. The screen is held through a WeakReference, so a queued message does not keep it
 * reachable, and messages that arrive after it is collected are ignored. Some codes chain further
 * work. Code 41 posts code 0 through the screen's handler to redraw the navigation line, code 7
 * registers a new location status callback with this handler, and code 22 clears the flag that
 * code 4 sets.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.HorizontalScrollView;

import com.autonavi.common.CC;
import com.autonavi.common.impl.Locator;
import com.autonavi.common.utils.PlayNaviSoundUtils;
import com.autonavi.common.utils.VibratorUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.localbus.fragment.BusRideRemindMap;
import com.autonavi.wtbt.CarLocation;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * The message handler for BusRideRemindMap.
 * 
 * Responsible for dispatching different type of message for BusRideRemindMap
 * 
 */
public final class BusRideRemindHandler extends Handler {

    private WeakReference<BusRideRemindMap> mapRef;
    
    public BusRideRemindHandler(BusRideRemindMap parent) {
        super();
        mapRef = new WeakReference<BusRideRemindMap>(parent);
    }
    
    @Override
    public void handleMessage(android.os.Message msg) {
        BusRideRemindMap parent = mapRef.get();
        if(parent == null) {
            return;
        }
        super.handleMessage(msg);
        switch (msg.what) {
        case 0: {
            // Code 0 stores the attached CarLocation when there is one and redraws the line either
            // way, so a message without an object just redraws from the last location.
            if(msg.obj != null && msg.obj instanceof CarLocation) {
                parent.carLocation = (CarLocation) msg.obj;
            }
            parent.drawNaviLine();
        }   break;
        case 4: {
            // Code 4 acts only on the first off-route report. It plays a voice prompt, vibrates
            // and posts a notification when in background, or updates the on-screen view
            // otherwise. It then sets isOffRoute, so repeats are ignored until code 22 clears it.
            if (!parent.isOffRoute) {
                if (parent.getStepIndex() == 5) {
                    // nextInt(2) returns 0 or 1, so offRouteVoices must hold at least two entries.
                    int r = (new Random()).nextInt(2);
                    parent.playNaviSound(parent.offRouteVoices[r]);
                } else {
                    parent.playNaviSound(parent.getString(R.string.bus_navi_already_bus_offline));
                }
                if (parent.inBackground) {
                    parent.startVibrator();
                }
                if (parent.inBackground) {
                    parent.showNotification(parent.getString(R.string.bus_navi_offroute), parent.getString(R.string.bus_navi_already_bus_offline));
                } else {
                    parent.updateOffRouteView();
                }
                parent.isOffRoute = true;
            }
        }   break;
        // Code 24 scrolls the station strip to voiceID * 80dp minus half the screen plus mode *
        // 40dp. At density 2.0 on a 1080 px screen, voiceID 3 and mode 1 give 480 - 540 + 80 = 20
        // px. While off route it uses item 0 with mode 1, which here is -460 px.
        case 24: {
            int voiceID = msg.arg1;
            int mode = msg.arg2;
            if (parent.isOffRoute) {
                voiceID = 0;
                mode = 1;
            }
            // The station list's parent must be a HorizontalScrollView, or this cast throws.
            HorizontalScrollView svg = (HorizontalScrollView) parent.stationListLayout.getParent();
            int itemWidth = (int)(parent.getResources().getDisplayMetrics().density * 80);
            int screenHalfWidth = parent.getResources().getDisplayMetrics().widthPixels / 2;
            int iconHalfWidth = (int)(parent.getResources().getDisplayMetrics().density * (mode * 40));
            int desireScrollX = voiceID * itemWidth - screenHalfWidth + iconHalfWidth;
            svg.smoothScrollTo(desireScrollX, 0);
        }   break;
        case 41: {
            // Code 41 enables each zoom button only while the map can still zoom that way, and
            // does nothing when the map or either button is missing.
            if (parent.getMapView() == null || parent.zoomInButton == null || parent.zoomOutButton == null) {
                return;
            }
            parent.zoomInButton.setEnabled(parent.getMapView().getZoomLevel() < parent.getMapView().getMaxZoomLevel());
            parent.zoomOutButton.setEnabled(parent.getMapView().getZoomLevel() > parent.getMapView().getMinZoomLevel());
            
            Message delayMsg = parent.handler.obtainMessage();
            delayMsg.what = 0;
            parent.handler.sendMessage(delayMsg);
        }   break;
        case 7: {
            // Code 7 tears down the reminder and its service. In background it also switches the
            // locator to the network provider and notifies the service if it exists. It then
            // attaches a fresh MainLocationUpdate, posting back to this handler.
            parent.destroyBusRideRemind();
            parent.stopRideService();
            if (parent.inBackground) {
                CC.Ext.getLocator()
                        .setProvider(Locator.Provider.PROVIDER_NETWORK);
                if (parent.service != null) {
                    parent.service.notifyProviderChanged();
                }
            }
            parent.mainLocationUpdate = parent.new MainLocationUpdate();
            CC.Ext.getLocator().addStatusCallback(
                    parent.mainLocationUpdate, this);
        }   break;
        case 22: {
                // Code 22 resets the off-route state, hides alternative buses and refreshes layers
                // from naviInfo, which re-arms code 4.
                if (parent.isOffRoute) {
                    parent.isOffRoute = false;
                    parent.hideAlterBuses();  
                    parent.updateLayersVisibility(parent.naviInfo);
                }
        }   break;
        case 23: {
                // Code 23 redraws station name tips and path icons for the current zoom level, and
                // only when an overlay manager exists.
                int zoomLevel = parent.getMapView().getZoomLevel();
                if (parent.overlayManage != null) {                	
                    parent.overlayManage.addStationNameTips(parent.busPath, zoomLevel);
                    parent.overlayManage.addBusPathIcons(parent.busPath, zoomLevel);
                }
        }   break;
        case 25: {
                // Code 25 plays its text only while no sound is playing, whereas code 5 plays any
                // attached string at once.
                if (msg.obj != null && msg.obj instanceof String && !PlayNaviSoundUtils.isPlaying()) {
                    parent.playNaviSound((String) msg.obj);
                }
        }   break;
        case 6: {
            // Code 6 starts a vibration with the value 500 only when vibrateEnabled is set.
            if (parent.vibrateEnabled) {
                VibratorUtil.getInstance(parent.getActivity()).startVibrator(500);
            }
        }   break;
        case 5: {
            if (msg.obj != null && msg.obj instanceof String) {
                parent.playNaviSound((String) msg.obj);
            }
        }   break;
        default:
            break;
        }
    }
    

}
