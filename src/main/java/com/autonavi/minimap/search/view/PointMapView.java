/*
 * Shows one POI from the fragment arguments on the map, with a detail panel footer and a title
 * bar. onCreate makes a clickable point overlay; onViewCreated wires the title buttons, reads the
 * POI under the key "POI" and fills the panel; onResume then places the marker and centres the
 * map. The marker appears only because the lifecycle runs onViewCreated, where poi gets set,
 * before onResume.
 */
package com.autonavi.minimap.search.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.common.utils.ScreenHelper;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.net.NetworkParam;

import unnamed.PoiDetailPanel;
import unnamed.PoiDetailPanelFactory;

public class PointMapView extends MapInteractiveFragment
{
  private ImageView leftButton;
  private POI poi;
  private BasePointOverlay pointOverlay;
  private PoiDetailPanel poiDetailPanel;
  private ImageView rightButton;
  private TextView titleText;

  /**
   * Back always finishes this fragment, whatever state the panel is in.
   */
  @Override
  public NodeFragment.ON_BACK_TYPE onBackPressed()
  {
    return NodeFragment.ON_BACK_TYPE.TYPE_FINISH;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.pointOverlay = getOverlayHolder().getPointTool().create();
    this.pointOverlay.setClickable(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflating with a null parent means the layout root's own layout parameters from the XML
    // aren't applied against the container.
    return inflater.inflate(R.layout.sina_point_map_view, null);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Runs on every resume, so the marker is set and the map recentred each time; the guards skip
    // this when no POI argument came in or the overlay is missing.
    if ((this.poi != null) && (this.pointOverlay != null))
    {
      this.pointOverlay.setItem(new BasePointOverlayItem(this.poi, OverlayMarker.createIconMarker(getMapView(), 10101, 5)));
      getMapView().setMapCenter(this.poi.getPoint().x, this.poi.getPoint().y);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.leftButton = ((ImageView)view.findViewById(R.id.title_btn_left));
    this.leftButton.setBackgroundResource(R.drawable.v4_com_btn_bg_selector);
    this.leftButton.setImageResource(R.drawable.v4_sina_logo_selector);
    this.titleText = ((TextView)view.findViewById(R.id.title_text_name));
    this.rightButton = ((ImageView)view.findViewById(R.id.title_btn_right));
    this.leftButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        PointMapView.this.finishFragment();
      }
    });
    this.rightButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (PointMapView.this.poi != null)
          PointMapView.this.getOverlayHolder().getPointTool().remove(PointMapView.this.pointOverlay);
      }
    });
    this.titleText.setText(R.string.position);
    NetworkParam.setSa("sinaweibo");
    NodeFragmentBundle arguments = getNodeFragmentArguments();
    if ((arguments != null) && (arguments.containsKey("POI")))
    {
      this.poi = ((POI)arguments.getObject("POI"));
      // The panel is created once per fragment instance and reused if the view is rebuilt, so
      // adjustMargin runs only on that first creation.
      if (this.poiDetailPanel == null)
      {
        this.poiDetailPanel = PoiDetailPanelFactory.create(this);
        this.poiDetailPanel.adjustMargin();
      }
      // Turning off the animation to the GPS location keeps the controller from moving the map on
      // its own while this POI is shown.
      getMapContainer().getGpsController().unLockGpsButton();
      getMapContainer().getGpsController().setAnimateToGpsLocation(false);
      this.poiDetailPanel.refreshByScreenState(ScreenHelper.isLand(getActivity()));
      // reset runs before setPoi and the titles so content left from an earlier view is cleared
      // first; the screen orientation is applied just before it.
      this.poiDetailPanel.reset();
      this.poiDetailPanel.setPoi(this.poi);
      this.poiDetailPanel.setMainTitle(this.poi.getName());
      this.poiDetailPanel.setViceTitle(getString(R.string.click_for_more));
      showViewFooter(this.poiDetailPanel);
    }
  }
}
