/*
 * Runs the two train lookups shared by the train screens: a search between two stations and a
 * search by train number. Each search fills a request parameter, sends it through CC.get with a
 * TrainManager callback that wraps a listener, and keeps the returned Cancelable. On a non-empty
 * result the listener stores the response in a static field and opens the next screen with it in a
 * bundle. On an empty result or an error it shows a tip instead.
 */
package com.autonavi.map.train;

import android.widget.ImageButton;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.net.manager.impl.TrainManager;
import com.autonavi.server.aos.request.TrainNoParam;
import com.autonavi.server.aos.request.TrainStationParam;

import java.net.UnknownHostException;
import java.util.List;

import unnamed.TrainInfoResponse;
import unnamed.TrainStationResponse;

public class TrainBaseFragment extends NodeFragment {


    /**
     * Set by searchStations before the request is sent, because the station listener reads them
     * later to build the result bundle.
     */
    protected String startStation = "";
    protected String endStation = "";
    /**
     * Static, so the latest results are shared by every instance of this class and its subclasses;
     * each successful search replaces them.
     */
    public static List<ResListTrainInfo> stationResults;
	public static TrainInfoResponse trainResponse;

    public ImageButton backButton;
    private Callback.Cancelable noSearchCall = null;
    private Callback.Cancelable stationSearchCall = null;
    GeoPoint location = null;

    public final void searchStations(String startStation, String endStation) {
        this.startStation = startStation;
        this.endStation = endStation;

		TrainStationSearchListener stationSearchListener = new TrainStationSearchListener();
		TrainStationParam param = new TrainStationParam();
		param.from_station = startStation;
		param.to_station = endStation;
		stationSearchCall = CC.get(new TrainManager.TrainStationCallback(stationSearchListener, this), param);	}


	public final void searchTrainNo(String no) {

		TrainNoSearchListener trainNoSearchListener = new TrainNoSearchListener();
		TrainNoParam param = new TrainNoParam();
		param.train = no;
		noSearchCall = CC.get(new TrainManager.TrainNoCallback(trainNoSearchListener, this), param);
		
	}

    /**
     * Handles the station search reply. Only a response with at least one result opens
     * TrainStationSearchResFragment, passing the list and both station names. A null response, a
     * null list or an empty list all end in the no-result tip.
     */
    class TrainStationSearchListener implements Callback<TrainStationResponse> {

        @Override
        public void callback(TrainStationResponse real) {

            if (real != null && real.results != null && real.results.size() > 0) {   
                stationResults = real.results;

				NodeFragmentBundle bundle = new NodeFragmentBundle();

        		bundle.putObject("resList", TrainBaseFragment.stationResults);
				bundle.putString("startStation", startStation);
				bundle.putString("endStation", endStation);
        		startFragment(TrainStationSearchResFragment.class, bundle);
            }else {
                CC.showTips(getString(R.string.ic_net_error_noresult));				
			}
        }

        @Override
		public void error(Throwable e, boolean isOnCallBack) {
			// When isOnCallBack is false, an UnknownHostException gets the network-error string
			// resource and every other error gets the fixed retry message; when it is true, the
			// retry message is shown whatever the error.
			if(!isOnCallBack) {
				if(e instanceof UnknownHostException) {
					CC.showLongTips(getString(R.string.network_error_message));
				} else {
					CC.showLongTips("未找到相关结果，请稍后重试!");
				}           
			} else {
				CC.showLongTips("未找到相关结果，请稍后重试!");
			}
        }     
    }


	class TrainNoSearchListener implements Callback<TrainInfoResponse> {

        @Override
        public void callback(TrainInfoResponse real) {

            // A reply counts as found only if it has at least one stop; the whole response then
            // goes to TrainInfoFragment under the key that fragment reads back.
            if (real != null && real.stations != null && real.stations.size()>0) {   
                trainResponse = real;
				NodeFragmentBundle bundle = new NodeFragmentBundle();
				bundle.putObject("trainResponser", trainResponse);
				startFragment(TrainInfoFragment.class, bundle);
            }else {
                CC.showTips(getString(R.string.ic_net_error_noresult));				
			}
        }
		
        @Override
		public void error(Throwable e, boolean isOnCallBack) {
			if(!isOnCallBack) {
				if(e instanceof UnknownHostException) {
					CC.showLongTips(getString(R.string.network_error_message));
				} else {
					CC.showLongTips("未找到相关结果，请稍后重试!");
				}           
			} else {
				CC.showLongTips("未找到相关结果，请稍后重试!");
			}
        }   
    }



}
