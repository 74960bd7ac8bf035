package unnamed;

import com.autonavi.minimap.life.common.LifePOI;

import java.util.ArrayList;
import java.util.List;

/** One answer of the travel channel: recommended places, quick searches, hot cities and the channel entries. */
public final class TravelChannelData {
    public int code;
    public boolean isFromCache;
    /** How many recommendations the server has in all. */
    public int totalCount;
    public List<LifePOI> recommendList = new ArrayList<LifePOI>();
    public List<QuickSearchItem> quickSearchList = new ArrayList<QuickSearchItem>();
    public List<HotCityItem> hotCityList = new ArrayList<HotCityItem>();
    public List<ChannelEntry> channelEntries = new ArrayList<ChannelEntry>();

    public void addChannelEntry(ChannelEntry entry) {
        channelEntries.add(entry);
    }

    public class ChannelEntry {
        public String title;
    }

    public static class QuickSearchItem {
        public String name;
        public String keyword;
    }

    public static class HotCityItem {
        public String name;
        public String adcode;
    }
}
