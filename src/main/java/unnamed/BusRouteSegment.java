package unnamed;

/**
 * One row of the bus plan list, filled from a plan by BusRouteUtil.fillSegment: the line names
 * and colours ('>' separated), the three parts of the summary (time, fare, walk), where to get
 * on, service times, real-time and temporary change tips.
 */
public class BusRouteSegment {
    public String routeDesc;
    public String routeColors;
    public String subDescFirst;
    public String subDescSecond;
    public String subDescThird;
    public String subDescExtra;
    public boolean showSubDescExtra;
    public String getOnStation;
    public String firstBusTime;
    public String lastBusTime;
    public boolean showBusTime;
    public boolean showTicket;
    /** 0 no tip, 1 last bus soon, 2 not yet running. */
    public int tipType;
    public String realBusTip;
    public int emergencyType;
    public String emergencyDesc;
    /** 1 fastest, 2 less walking, 3 less transfers, ...; 0 none. */
    public int tagType;
    public int methodTag;
    public int trafficStatus;
    /** 1 when a line of the plan is changed or stopped. */
    public int pathStatus;
    public int temporaryChange;
}
