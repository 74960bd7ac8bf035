/*
 * Runs an HTTP request through CC.get and, when repeating is enabled, reposts itself on an Android
 * Handler after each successful response, so the query is polled at a fixed interval. Subclasses
 * supply buildParam for the request parameters and parse for turning the response bytes into a
 * result, which is then handed to the stored Callback. A new instance starts cancelled, so nothing
 * is sent until restart() clears the flag and fires the first request. cancel() aborts the
 * in-flight request and drops any queued repost. Three concrete request types build real-time bus
 * queries, either from a list of line/station matchups or from the sections of a planned bus
 * route.
 */
package unnamed;

import android.os.Handler;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.Logs;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.bus.realtimebus.model.RealTimeBusAndStationMatchup;
import com.autonavi.minimap.route.bus.realtimebus.net.param.BusRouteRealTimeParam;
import com.autonavi.minimap.route.bus.realtimebus.net.param.RealTimeBuslineParam;
import com.autonavi.sdk.http.app.builder.ParamEntity;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 周期执行的http请求，需要Handler
 */
public abstract class PeriodicRequest<ResultType> implements Callback.Cancelable {
    /**
     * 将http回来的数据解析成结果
     */
    public abstract ResultType parse(byte[] data);

    /**
     * 构造请求参数
     */
    protected abstract ParamEntity buildParam();

    /**
     * Static accessors that let the response callback inside startRequest read the cancelled flag,
     * runner and handler of its enclosing request.
     */
    public static boolean wasCancelled(PeriodicRequest mPeriodicRequest) {
        return mPeriodicRequest.cancelled;
    }

    public static WeakTaskRunner getRunner(PeriodicRequest mPeriodicRequest) {
        return mPeriodicRequest.runner;
    }

    public static Handler getHandler(PeriodicRequest mPeriodicRequest) {
        return mPeriodicRequest.handler;
    }

    /**
     * Runnable posted to the Handler for each repeat. It holds the request only through a
     * WeakReference, so a queued post does not keep a discarded request reachable; if the request
     * has already been collected, run does nothing.
     */
    public static final class WeakTaskRunner implements Runnable {
        private final WeakReference<PeriodicRequest> taskRef;

        public WeakTaskRunner(PeriodicRequest task) {
            this.taskRef = new WeakReference<PeriodicRequest>(task);
        }

        @Override
        public final void run() {
            if (taskRef != null && taskRef.get() != null) {
                Logs.e("xk", "mTask.get() != null");
                PeriodicRequest task = taskRef.get();
                task.startRequest();
            }
        }
    }

    /**
     * Polls real-time arrivals for an explicit list of line/station matchups and parses the reply
     * into a RealTimeBusQueryResult.
     */
    public static final class RealTimeLineRequest extends PeriodicRequest<RealTimeBusQueryResult> {
        private String sourceType;
        private final List<RealTimeBusAndStationMatchup> stations;

        public RealTimeLineRequest(Handler handler, Callback<RealTimeBusQueryResult> callback,
                                   List<RealTimeBusAndStationMatchup> stations, String sourceType) {
            super(handler, callback);
            this.stations = stations;
            this.sourceType = sourceType;
        }

        @Override
        public final RealTimeBusQueryResult parse(byte[] data) {
            return parseResult(data);
        }

        @Override
        protected final ParamEntity buildParam() {
            // Stays null when the matchup list is null or empty, so in that case no parameter
            // object is built at all.
            RealTimeBuslineParam mParams = null;
            if (stations != null && stations.size() > 0) {
                mParams = new RealTimeBuslineParam();
                StringBuilder linesParam = new StringBuilder();
                StringBuilder stationsParam = new StringBuilder();
                // Joins the ids in list order with commas, keeping both strings aligned position
                // by position; e.g. matchups (L1,S1) and (L2,S2) give lines "L1,L2" and stations
                // "S1,S2". Duplicate pairs are kept as they are.
                linesParam.append(stations.get(0).mBuslineID);
                stationsParam.append(stations.get(0).mStationID);
                for (int i = 1; i < stations.size(); i++) {
                    linesParam.append("," + stations.get(i).mBuslineID);
                    stationsParam.append("," + stations.get(i).mStationID);
                }
                // The area code is taken from the first matchup only, so every entry is sent under
                // that one area.
                mParams.adcode = stations.get(0).adcode();
                mParams.lines = linesParam.toString();
                mParams.stations = stationsParam.toString();
                mParams.source_type = sourceType;
            }
            return mParams;
        }

        /**
         * Parse errors are only logged; the result object is returned anyway, holding whatever was
         * filled in before the failure.
         */
        private static RealTimeBusQueryResult parseResult(byte[] data) {
            RealTimeBusQueryResult mResult = new RealTimeBusQueryResult();
            try {
                mResult.parser(data);
            } catch (UnsupportedEncodingException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            return mResult;
        }
    }

    /**
     * Base for requests derived from a planned bus route: it keeps the route result, builds the
     * parser around it and provides helpers that gather and deduplicate line/station ids into a
     * BusRouteRealTimeParam.
     */
    public abstract static class BusRouteRequest extends PeriodicRequest<BusRealTimeParser> {
        protected IBusRouteResult result;

        public BusRouteRequest(Handler handler, Callback<BusRealTimeParser> callback, IBusRouteResult result) {
            super(handler, callback);
            this.result = result;
        }

        @Override
        public final BusRealTimeParser parse(byte[] data) {
            return parseResult(data);
        }

        /**
         * 遍历找到带实时信息的车次
         */
        protected static void collectRealTimeIds(BusPathSection section, ArrayList<String> lineIds, ArrayList<String> stationIds) {
            // Adds the section itself and then each non-null alternative in alter_list, but only
            // those flagged isRealTime. It always appends to both lists together, so index i of
            // lineIds pairs with index i of stationIds. A null section adds nothing.
            if (section != null) {
                if (section.isRealTime) {
                    lineIds.add(section.bus_id);
                    stationIds.add(section.start_id);
                }
            }
            if (section != null) {
                BusPathSection[] alter_list = section.alter_list;
                if (alter_list != null) {
                    for (BusPathSection alterSection : alter_list) {
                        if (alterSection != null && alterSection.isRealTime) {
                            lineIds.add(alterSection.bus_id);
                            stationIds.add(alterSection.start_id);
                        }
                    }
                }
            }
        }

        protected static void setLinesAndStations(BusRouteRealTimeParam mParams, ArrayList<String> lineIds,
                                                  ArrayList<String> stationIds) {
            StringBuilder linesParam = new StringBuilder();
            StringBuilder stationsParam = new StringBuilder();
            // Deduplicates line/station pairs while keeping first-seen order; e.g. lineIds [A, B,
            // A] with stationIds [s1, s2, s1] yield lines "A,B" and stations "s1,s2". stationIds
            // must be at least as long as lineIds, since it is read at every index of lineIds.
            // Empty lists leave both fields as empty strings.
            HashMap<String, String> processedLineStation = new HashMap<String, String>();
            for (int i = 0; i < lineIds.size(); i++) {
                String pair = lineIds.get(i) + "," + stationIds.get(i);
                if (!processedLineStation.containsKey(pair)) {
                    if (linesParam.length() > 0) {
                        linesParam.append(",").append(lineIds.get(i));
                    } else {
                        linesParam.append(lineIds.get(i));
                    }
                    if (stationsParam.length() > 0) {
                        stationsParam.append(",").append(stationIds.get(i));
                    } else {
                        stationsParam.append(stationIds.get(i));
                    }
                    processedLineStation.put(pair, pair);
                }
            }
            mParams.lines = linesParam.toString();
            mParams.stations = stationsParam.toString();
        }

        private BusRealTimeParser parseResult(byte[] data) {
            // The route result is handed to the parser along with the bytes. Errors are logged and
            // the parser is returned in whatever state it reached.
            BusRealTimeParser mParser = new BusRealTimeParser(result);
            try {
                mParser.parser(data);
            } catch (UnsupportedEncodingException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            return mParser;
        }
    }

    /**
     * Route-level request: when allSections is true it collects real-time ids from every section
     * of every path, otherwise only from the first section of each path.
     */
    public static final class RouteRealTimeRequest extends BusRouteRequest {
        private boolean allSections = false;
        private String sourceType;

        public RouteRealTimeRequest(Handler handler, Callback<BusRealTimeParser> callback, IBusRouteResult result,
                                    boolean allSections, String sourceType) {
            super(handler, callback, result);
            this.allSections = allSections;
            this.sourceType = sourceType;
        }

        @Override
        public final ParamEntity buildParam() {
            // Start coordinates are read before the null check on busPaths, so getBusPathsResult()
            // must be non-null even when there are no paths.
            long mStartX = result.getBusPathsResult().mstartX;
            long mStartY = result.getBusPathsResult().mstartY;
            BusPath[] busPaths = result.getBusPathsResult().mBusPaths;
            boolean allSections = this.allSections;
            String sourceType = this.sourceType;
            ArrayList<String> lineIds = new ArrayList<String>();
            ArrayList<String> stationIds = new ArrayList<String>();
            BusRouteRealTimeParam mParams = new BusRouteRealTimeParam();
            // 获得要上报的车次与车站
            if (busPaths != null) {
                BusPath path;
                for (int i = 0; i < busPaths.length; i++) {
                    path = busPaths[i];
                    if (allSections) {
                        for (int j = 0; j < path.mSectionNum; j++) {
                            collectRealTimeIds(path.mPathSections[j], lineIds, stationIds);
                        }
                    } else {
                        // Reads index 0 directly, so each path is expected to hold at least one
                        // section.
                        collectRealTimeIds(path.mPathSections[0], lineIds, stationIds);
                    }
                }
                setLinesAndStations(mParams, lineIds, stationIds);
                // The start point is held as pixel coordinates. PixelsToLatLong at level 20
                // converts it to a coordinate pair, which is sent as "x,y".
                DPoint origin = VirtualEarthProjection.PixelsToLatLong(mStartX, mStartY, 20);
                mParams.xy = origin.x + "," + origin.y;
            }
            // When busPaths is null, only source_type is set, and lines, stations and xy are left
            // unset.
            mParams.source_type = sourceType;
            return mParams;
        }
    }

    /**
     * Single-section request: sends the real-time ids of one section and its alternatives,
     * together with the route start point.
     */
    public static final class SectionRealTimeRequest extends BusRouteRequest {
        private final BusPathSection section;
        private String sourceType;

        public SectionRealTimeRequest(Handler handler, Callback<BusRealTimeParser> callback, IBusRouteResult result,
                                      BusPathSection section, String sourceType) {
            super(handler, callback, result);
            this.section = section;
            this.sourceType = sourceType;
        }

        @Override
        protected final ParamEntity buildParam() {
            long mStartX = result.getBusPathsResult().mstartX;
            long mStartY = result.getBusPathsResult().mstartY;
            BusPathSection section = this.section;
            String sourceType = this.sourceType;
            ArrayList<String> lineIds = new ArrayList<String>();
            ArrayList<String> stationIds = new ArrayList<String>();
            BusRouteRealTimeParam mParams = new BusRouteRealTimeParam();

            // 获得要上报的车次与车站
            if (section != null) {
                collectRealTimeIds(section, lineIds, stationIds);
                setLinesAndStations(mParams, lineIds, stationIds);
                DPoint origin = VirtualEarthProjection.PixelsToLatLong(mStartX, mStartY, 20);
                mParams.xy = origin.x + "," + origin.y;
            }
            // A null section yields parameters carrying only source_type.
            mParams.source_type = sourceType;
            return mParams;
        }
    }

    private Handler handler = null;
    private Callback.Cancelable request = null;
    /**
     * Starts true, so a new request sends nothing until restart() is called. Both startRequest and
     * the rescheduling check read it.
     */
    private boolean cancelled = true;
    public Callback callback = null;
    /**
     * Delay, in milliseconds, from a successful response to the next request; the default 30000 is
     * 30 s. A negative value stops rescheduling even while repeating is on.
     */
    public int repeatIntervalMs = 30000;
    /**
     * Off by default, so a request runs once per restart() unless enableRepeat() is called.
     */
    public boolean repeating = false;
    /**
     * Created once in the constructor and reused for every post, which is what lets
     * removeCallbacks(runner) find and drop a queued repeat.
     */
    private WeakTaskRunner runner = null;

    PeriodicRequest(Handler handler, Callback<ResultType> callback) {
        this.handler = handler;
        this.callback = callback;
        runner = new WeakTaskRunner(this);
    }

    /**
     * 开启周期重复请求
     */
    public final void enableRepeat() {
        this.repeating = true;
    }

    /**
     * Does nothing while cancelled. Otherwise it sends one request and stores the returned handle,
     * so that cancel() can abort it.
     */
    private void startRequest() {
        if (!cancelled) {
            Logs.e("xk", getClass().toString() + "doRun");
            // Parameters are rebuilt on every run, so each poll reads the subclass fields as they
            // are at that moment.
            ParamEntity mParams = buildParam();
            request = CC.get(new Callback.PrepareCallback<byte[], ResultType>() {
                @Override
                public void callback(ResultType data) {
                    // The result reaches the callback before the cancelled flag is checked. The
                    // flag only decides whether the next poll is scheduled.
                    if (callback != null) {
                        callback.callback(data);
                    }
                    if (!wasCancelled(PeriodicRequest.this)) {
                        if (repeating && repeatIntervalMs >= 0) {
                            // Removing before posting keeps at most one repeat queued for this
                            // runner, even if responses overlap.
                            getHandler(PeriodicRequest.this).removeCallbacks(getRunner(PeriodicRequest.this));
                            getHandler(PeriodicRequest.this).postDelayed(getRunner(PeriodicRequest.this), repeatIntervalMs);
                        }
                    }
                }

                @Override
                public void error(Throwable ex, boolean isCallbackError) {
                    // Errors are forwarded but never reschedule, so polling stops after a failed
                    // request until restart() is called again.
                    if (callback != null) {
                        callback.error(ex, isCallbackError);
                    }
                }

                @Override
                public ResultType prepare(byte[] data) {
                    // Conversion from raw bytes to ResultType is delegated to the subclass parse.
                    return parse(data);
                }
            }, mParams);
        }
    }

    /**
     * 开始请求
     */
    public final void restart() {
        // Cancels any in-flight request and queued repeat first. It then clears the flag and
        // removes the runner again before sending immediately, so only the new request chain stays
        // active.
        if (!isCancelled()) {
            cancel();
        }
        this.cancelled = false;
        handler.removeCallbacks(runner);
        startRequest();
    }

    @Override
    public void cancel() {
        // Works even when already cancelled: it aborts the stored request handle if there is one,
        // drops the queued repeat and sets the flag that stops both startRequest and rescheduling.
        if (request != null) {
            request.cancel();
        }
        handler.removeCallbacks(runner);
        this.cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }
}
