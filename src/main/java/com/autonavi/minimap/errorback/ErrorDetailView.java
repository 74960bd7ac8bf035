/*
 * Base class for the map-correction detail forms: a vertical, full-width LinearLayout. Subclasses
 * override setBundle, save, toJson, isFilled and canSubmit. The host supplies a shared
 * NodeFragmentBundle and an ErrorDetailListener. Forms report edits through notifyChanged and ask
 * for map picking through the listener.
 */
package com.autonavi.minimap.errorback;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

import org.json.JSONObject;

/**
 *地图纠错填写框
 */
public class ErrorDetailView extends LinearLayout {

    protected ErrorDetailListener listener;

    protected NodeFragmentBundle bundle;

    public ErrorDetailView(Context context) {
        // The default background is white, and some subclasses pass transparent instead.
        this(context, R.color.white);
    }

    public ErrorDetailView(Context context, int backgroundColor) {
        super(context);

        setBackgroundColor(context.getResources().getColor(backgroundColor));
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setBundle(NodeFragmentBundle bundle) {

    }

    public void save() {
    }

    public static void reset() {
    }

    public boolean validate() {
        return true;
    }

    public JSONObject toJson() {
        return null;
    }

    public void setListener(ErrorDetailListener listener) {
        this.listener = listener;
    }

    public final void notifyChanged() {
        // Does nothing while no listener has been set.
        if (listener != null)
            listener.onContentChanged();
    }

    public boolean isFilled() {
        return true;
    }


    public boolean canSubmit() {
        return true;
    }

    public void setPoi(POI p) {
        // The default stores the picked POI under points. bundle must already be non-null, which
        // the base setBundle does not ensure.
        bundle.putSerializable("points", p);
    }

    /**
     * 问题描述title
     */
    public final String getTypeTitle(){
        // A non-empty type_string in the bundle takes priority. Otherwise the issue_description
        // string resource is used.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("type_string"))){
            return bundle.getString("type_string");
        }
        return getContext().getResources().getString(R.string.issue_description);
    }

    /**
     * Implementers supply onInputChanged and openPoiSelector. The default methods route content
     * events and location requests to those two.
     */
    public interface ErrorDetailListener {
        // 填写内容发生变化
        void onInputChanged();

        // 请求在地图上选择位置
        void openPoiSelector();

        default void onContentChanged() {
            onInputChanged();
        }

        default void onPoiSelected() {
            onInputChanged();
        }

        default void onSelectLocation() {
            openPoiSelector();
        }

        default void requestSelectPoi() {
            openPoiSelector();
        }
    }


}
