/*
 * Decides whether the device has really moved by pairing a fresh Location with stored Wi-Fi and
 * cell snapshots built from EnvironmentProvider data. Each check reports a change in three cases:
 * no stored location exists, the distance to it exceeds a static threshold, or the current radio
 * environment no longer matches the stored one. On a change, the check replaces the stored cell
 * snapshot or BSSID list. Thresholds and matchRatio are static, so the setters affect every
 * instance.
 */
package unnamed;

import android.location.Location;
import android.net.wifi.ScanResult;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.location.env.EnvironmentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 环境变化检测器
 * 记录上一次的坐标,当前环境数据与上一次环境数据的差异,决策地点是否真正的变化
 */
public final class LocationChangeDetector {

    /**
     * Thresholds are in metres, as compared against Location.distanceTo: Wi-Fi uses the tighter 10
     * and cell 100. matchRatio has no setter.
     */
    private static int wifiDistanceThreshold = 10;
    private static int cellDistanceThreshold = 100;
    private static float matchRatio = 0.5F;

    /**
     * wifi state
     */
    protected WifiState wifiState = new WifiState();

    /**
     * cell state
     */
    protected CellState cellState = new CellState();

    private EnvironmentProvider locationSource;

    /**
     * @param locationSource 提供基站和wifi数据
     */
    protected LocationChangeDetector(EnvironmentProvider locationSource) {
        this.locationSource = locationSource;
    }

    /**
     * 关心5个字段
     */
    public static final class CellSnapshot {
        /**
         * Integer.MAX_VALUE marks an identifier that was not filled. GSM locations set only cid
         * and lac, and CDMA only the other three. Null or other location types leave all five
         * unset, so two empty snapshots compare equal.
         */
        int systemId = Integer.MAX_VALUE;
        int networkId = Integer.MAX_VALUE;
        int baseStationId = Integer.MAX_VALUE;
        int lac = Integer.MAX_VALUE;
        int cid = Integer.MAX_VALUE;

        CellSnapshot(CellLocation cellLoc) {

            if (cellLoc != null) {

                if (cellLoc instanceof GsmCellLocation) {

                    GsmCellLocation gsm = (GsmCellLocation) cellLoc;
                    cid = gsm.getCid();
                    lac = gsm.getLac();
                } else if (cellLoc instanceof CdmaCellLocation) {

                    CdmaCellLocation cdma = (CdmaCellLocation) cellLoc;
                    baseStationId = cdma.getBaseStationId();
                    networkId = cdma.getNetworkId();
                    systemId = cdma.getSystemId();
                }
            }
        }
    }

    public static final class Bssid {

        String bssid = "";

        public Bssid(String bssid) {
            this.bssid = bssid;
        }
    }

    public final class WifiState {
        List<Bssid> bssids = new ArrayList();
        Location location;

        protected WifiState() {
        }
    }

    public final class CellState {
        /**
         * Starts as an all-unset snapshot.
         */
        CellSnapshot cell = new CellSnapshot(null);
        Location location;

        protected CellState() {
        }
    }

    protected static void setWifiDistanceThreshold(int threshold) {
        wifiDistanceThreshold = threshold;
    }

    protected static void setCellDistanceThreshold(int threshold) {
        cellDistanceThreshold = threshold;
    }

    /**
     * 利用基站信息判断位置是否变化
     */
    protected final boolean hasCellChanged(Location loc) {

        // Returns false without touching state when there is no source, no location, or fewer than
        // two cell entries; the entry at index 1 must be a CellLocation.
        boolean hasChanged = false;

        if (locationSource != null) {

            List<Object> cellInfo = locationSource.getCellInfo();

            if (loc != null) {

                new StringBuilder().append("cell.list.size: ").append(cellInfo.size());

                CellSnapshot curCell = null;

                if (cellInfo.size() >= 2) {

                    curCell = new CellSnapshot((CellLocation) cellInfo.get(1));

                    if (cellState.location == null) {

                        hasChanged = true;
                    } else {

                        // Beyond the threshold the move counts as real without comparing
                        // identifiers. Within it, any difference among the five identifiers counts
                        // as a change, for example a new cid under the same lac.
                        if (loc.distanceTo(cellState.location) > cellDistanceThreshold) {
                            hasChanged = true;
                        } else {
                            hasChanged = false;
                        }

                        if (!hasChanged) {

                            CellSnapshot cellSnapshot = cellState.cell;
                            boolean cellMatched = curCell.cid == cellSnapshot.cid && curCell.lac == cellSnapshot.lac
                                    && curCell.baseStationId == cellSnapshot.baseStationId
                                    && curCell.networkId == cellSnapshot.networkId
                                    && curCell.systemId == cellSnapshot.systemId;

                            if (!cellMatched) {
                                hasChanged = true;
                            } else {
                                hasChanged = false;
                            }
                        }
                    }
                }

                if (hasChanged) {

                    // Only the cell snapshot is stored here; the stored location is left as it
                    // was.
                    cellState.cell = curCell;
                }
            }
        }

        return hasChanged;
    }

    /**
     * @param loc 决定wifi是否发生了变化
     * @return 变化了
     **/
    protected final boolean hasWifiChanged(Location loc) {

        // Reads scan results from index 1 of the provider's Wi-Fi info, and fewer than two entries
        // leaves the result false. With a stored location, an empty scan list also counts as no
        // change.
        boolean hasChanged = false;

        if (locationSource != null) {

            List<Object> wifiInfo = locationSource.getWifiInfo(false);

            List scanResultList = null;

            if (wifiInfo.size() >= 2) {

                scanResultList = (List) wifiInfo.get(1);

                if (wifiState.location == null) {
                    hasChanged = true;
                } else if (scanResultList != null && scanResultList.size() > 0) {

                    // 判断距离变化
                    if (loc.distanceTo(wifiState.location) > wifiDistanceThreshold) {
                        hasChanged = true;
                    } else {
                        hasChanged = false;
                    }

                    if (!hasChanged) {

                        // Counts current BSSIDs found in the stored list, each current entry at
                        // most once. The sets match when twice the matches reach matchRatio times
                        // the combined size. With 4 current and 6 stored networks the bar is 10 ×
                        // 0.5 = 5, so 3 matches (6 ≥ 5) mean no change and 2 matches (4 < 5) mean
                        // a change.
                        List<Bssid> bssidList = wifiState.bssids;
                        float wifiMacMatchRate = matchRatio;
                        boolean wifiMatched;

                        if ((scanResultList == null) || bssidList == null) {
                            wifiMatched = false;
                        } else {
                            if ((scanResultList == null) || (bssidList == null)) {
                                wifiMatched = false;
                            } else {

                                int curWifiCount = scanResultList.size();
                                int lastWifiCount = bssidList.size();

                                int maxCount = curWifiCount + lastWifiCount;
                                int matchCount = 0;
                                boolean hasFound = false;

                                if (curWifiCount == 0 && lastWifiCount == 0) {
                                    wifiMatched = true;
                                } else if (curWifiCount == 0 || lastWifiCount == 0) {
                                    wifiMatched = false;
                                } else {

                                    for (int i = 0; i < curWifiCount; i++) {

                                        String curWifi = ((ScanResult) scanResultList.get(i)).BSSID;

                                        // Null BSSIDs are skipped but still count toward
                                        // curWifiCount, which raises the bar for the others.
                                        if (curWifi == null) {

                                            continue;
                                        } else {

                                            for (int j = 0; j < lastWifiCount; j++) {

                                                if (curWifi.equals(bssidList.get(j).bssid)) {
                                                    matchCount = matchCount + 1;
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    if (2 * matchCount < maxCount * wifiMacMatchRate) {
                                        hasFound = false;
                                    } else {
                                        hasFound = true;
                                    }

                                    wifiMatched = hasFound;
                                }
                            }
                        }

                        if (!wifiMatched) {

                            hasChanged = true;
                        } else {

                            hasChanged = false;
                        }
                    }
                } else {
                    hasChanged = false;
                }
            }

            if (hasChanged) {

                // Replaces the stored list with every BSSID from the current scan, in scan order,
                // so the next call compares against this scan.
                wifiState.bssids.clear();
                int i = 0;
                int j = scanResultList.size();
                while (i < j) {

                    wifiState.bssids.add(new Bssid(((ScanResult) scanResultList.get(i)).BSSID));
                    i = i + 1;
                }
            }
        }

        return hasChanged;
    }

}
