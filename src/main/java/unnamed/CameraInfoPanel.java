/*
 * Builds the stack of camera warning views shown during navigation. The constructor picks the HUD
 * or normal layout set and, for HUD, a localized distance prefix. setContainer supplies the target
 * layout, and each showCameras call clears it and adds one view per camera with a non-zero
 * distance. getCameraView chooses a layout from the camera type, fills in the speed limit for
 * limit cameras, and writes the formatted distance into every view that has a distance field.
 */
package unnamed;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.AmapTextView;
import com.autonavi.tbt.ViewCameraInfo;

import java.util.ArrayList;

/**
 * 电子眼相关UI,测速相机
 */
public final class CameraInfoPanel {

    private LayoutInflater inflater;

    private LinearLayout container;

    /**
     * Text placed before each distance; empty outside HUD mode.
     */
    private String prefix = "";

    private int cameraLayout;
    private int buswayLayout;
    private int speedLimitLayout;
    private int trafficLayout;

    private String cameraDistanceText = CC.getApplication()
                                                 .getResources()
                                                 .getString(R.string.autonavi_camera_distance);

    private boolean hud;

    /**
     * 是否保存原本布局
     */
    public boolean keepViews = false;

    /**
     * 构造方法
     */
    public CameraInfoPanel(
            LayoutInflater inflater,
            boolean hud) {
        this.inflater = inflater;
        this.hud = hud;
        if (this.hud) {
            prefix = cameraDistanceText;
            cameraLayout = R.layout.autonavi_viewinfo_camera_hud;
            buswayLayout = R.layout.autonavi_viewinfo_busway_hud;
            speedLimitLayout = R.layout.autonavi_viewinfo_speedlimit_hud;
            trafficLayout = R.layout.autonavi_viewinfo_traffic_hud;
        } else {
            prefix = "";
            cameraLayout = R.layout.autonavi_viewinfo_camera;
            buswayLayout = R.layout.autonavi_viewinfo_busway;
            speedLimitLayout = R.layout.autonavi_viewinfo_speedlimit;
            trafficLayout = R.layout.autonavi_viewinfo_traffic;
        }
    }

    /**
     * Unless keepViews is set, attaching a container discards whatever it already holds. A null
     * container makes showCameras do nothing.
     */
    public void setContainer(LinearLayout l) {
        container = l;
        if (container != null && !keepViews) {
            container.removeAllViews();
        }
    }

    public void showCameras(ArrayList<ViewCameraInfo> infos_) {
        if (container == null) {
            return;
        }
        // Views are cleared before the input check, so passing null or an empty list removes all
        // camera views.
        container.removeAllViews();
        if (infos_ == null || infos_.isEmpty()) {
            return;
        }
        // The loop runs over a copy of the caller's list.
        ArrayList<ViewCameraInfo> infos = new ArrayList<ViewCameraInfo>();
        infos.addAll(infos_);
        int size = infos.size();
        for (int i = 0; i < size; i++) {
            ViewCameraInfo info = infos.get(i);
            View cameraView = null;
            // Null entries and cameras at distance 0 get no view.
            if (info != null && info.m_CameraDist != 0) {
                cameraView = getCameraView(info);
                if (cameraView != null) {
                    LinearLayout.LayoutParams p =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                          ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Top margin of 16 pixels, not dp, between stacked camera views.
                    p.setMargins(0, 16, 0, 0);
                    container.addView(cameraView, p);
                }
            }
        }
    }

    private View getCameraView(ViewCameraInfo info) {
        if (inflater == null) {
            return null;
        }
        View contentView = null;
        int cameraType = info.m_CameraType;
        // 类型为0但没有限速值时按电子眼处理
        if (cameraType == 0 && info.m_CameraSpeed == 0) {
            cameraType = 1;
        }
        // Types 1, 3 and any value without its own case share the camera layout.
        switch (cameraType) {
            case 0:// 限速提示
                contentView = inflater.inflate(speedLimitLayout, null);
                if (contentView != null) {
                    AmapTextView t = (AmapTextView) contentView.findViewById(R.id.speed_limit);
                    if (t != null) {
                        int textSize = 26;
                        // Three-digit limits get smaller text: 80 stays at 26dip, 120 drops to
                        // 20dip.
                        if (info.m_CameraSpeed > 99) {
                            textSize = 20;
                        }
                        t.setText(info.m_CameraSpeed + "");
                        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    }
                }
                break;
            case 1://电子眼
            case 3:
                contentView = inflater.inflate(cameraLayout, null);
                break;
            case 2: //交通拍照
                contentView = inflater.inflate(trafficLayout, null);
                break;
            case 4: // 公交专用道
                contentView = inflater.inflate(buswayLayout, null);
                break;
            default:
                contentView = inflater.inflate(cameraLayout, null);
                break;
        }
        // A failed inflate yields null, and showCameras then adds nothing for this camera.
        if (contentView == null) {
            return null;
        }
        AmapTextView t = (AmapTextView) contentView.findViewById(R.id.autonavi_view_distance);
        if (t != null) {
            // In HUD mode the prefix is put before the formatted distance; otherwise the distance
            // stands alone.
            t.setText(prefix + RouteFormatUtil.formatDistanceText(info.m_CameraDist));
        }
        return contentView;
    }

}
