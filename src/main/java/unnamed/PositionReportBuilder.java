/*
 * Builds location reports from a Location and a DeviceInfo snapshot and turns them into byte
 * payloads. buildReport fills a LocationInfo with fixed-width device identity fields, then one
 * first record. That record is a GPS fix, or a sensor inventory when the device is online without
 * a fix. Offline, it also adds GSM or CDMA cell and Wi-Fi scan records chosen by mode. serialize
 * puts a timestamp and type header in front of a payload's bytes, and gzipCompress can shrink
 * bytes in memory. isExternalStorageRemovable is a separate reflective platform query.
 */
package unnamed;

import android.hardware.Sensor;
import android.location.Location;
import android.os.Build;
import android.os.Environment;
import android.telephony.NeighboringCellInfo;

import com.location.collector.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public final class PositionReportBuilder {
    /**
     * Gzips the whole input in memory; finish and close must run before toByteArray so the gzip
     * trailer is in the returned bytes. Any exception, including one from a null input, makes it
     * return null instead of throwing.
     */
    protected static byte[] gzipCompress(byte[] bytes) {
        byte[] ret = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(baos);
            gos.write(bytes);
            gos.finish();

            gos.close();

            ret = baos.toByteArray();
            baos.close();
        } catch (Exception e) {
            // Nop
        }

        return ret;
    }

    /**
     * mode picks the sources: 1 is cell only, 2 is Wi-Fi only, 3 is both; anything outside 1..3,
     * or a null deviceInfo, gives null. ts is in milliseconds and is stored as whole seconds.
     * Offline, the report needs a GPS fix plus at least one cell or Wi-Fi record, otherwise null;
     * online, it carries only the fix or sensor record.
     */
    protected static LocationInfo buildReport(Location location, DeviceInfo deviceInfo, int mode,
                                              byte gpsStatus, long ts, boolean isOnline) {
        LocationInfo posInfo = new LocationInfo();
        if (mode <= 0 || mode > 3 || null == deviceInfo) {
            return null;
        }

        boolean hasCellData = false;
        boolean hasWifiData = false;
        boolean useLbs = (mode == 1 || mode == 3);
        boolean useWifi = (mode == 2 || mode == 3);

        byte[] buf;
        // device info
        buf = deviceInfo.getDeviceId().getBytes();
        // Copies at most the destination width, so a longer id is truncated rather than
        // overflowing the fixed-size field; the model, product and system strings below follow the
        // same pattern.
        System.arraycopy(buf, 0, posInfo.deviceId, 0, PositionReportBuilder.min(buf.length, posInfo.deviceId.length));

        // Fills a missing model from Build.MODEL and writes it back into deviceInfo, so later
        // reports reuse it.
        if (deviceInfo.model == null) {
            deviceInfo.model = Build.MODEL;
        }
        buf = (deviceInfo.model != null ? deviceInfo.model : "").getBytes();
        System.arraycopy(buf, 0, posInfo.model, 0, PositionReportBuilder.min(buf.length, posInfo.model.length));

        buf = deviceInfo.getProductName().getBytes();
        System.arraycopy(buf, 0, posInfo.productName, 0, PositionReportBuilder.min(buf.length, posInfo.productName.length));

        buf = deviceInfo.getProductVersion().getBytes();
        System.arraycopy(buf, 0, posInfo.productVersion, 0, PositionReportBuilder.min(buf.length, posInfo.productVersion.length));

        // The narrowing casts keep only the low 16 bits of mcc and mnc and the low 8 bits of the
        // network type.
        posInfo.mcc = (short) (deviceInfo.mcc);
        posInfo.mnc = (short) deviceInfo.mnc;
        posInfo.networkType = (byte) deviceInfo.networkType;

        buf = deviceInfo.getSystemVersion().getBytes();
        System.arraycopy(buf, 0, posInfo.systemVersion, 0, PositionReportBuilder.min(buf.length, posInfo.systemVersion.length));

        long ts_sec = ts / 1000;

        // GPS data
        boolean hasGpsData = false;

        // A fix is used only when a Location was given and GPS is reported available; otherwise
        // the sensor branch below is taken.
        if (null != location && deviceInfo.isGpsAvailable()) {
            hasGpsData = true;

            SerializableState gpsState = new SerializableState();
            gpsState.time = (int) ts_sec;

            GpsFix2 gpsData = new GpsFix2();
            // Degrees are stored as integer micro-degrees, so longitude 116.397128 becomes
            // 116397128; altitude, accuracy, speed and bearing are truncated toward zero.
            gpsData.longitude = (int) (location.getLongitude() * 1000000);
            gpsData.latitude = (int) (location.getLatitude() * 1000000);
            gpsData.altitude = (int) location.getAltitude();
            gpsData.accuracy = (int) location.getAccuracy();
            gpsData.speed = (int) location.getSpeed();
            gpsData.bearing = (short) location.getBearing();

            // Marks the fix as simulated on the "sdk" emulator model, or when mock locations are
            // enabled and DeviceFlags.flag is set.
            if (Build.MODEL.equals("sdk") || (DeviceInfo.isMockLocationEnabled(deviceInfo.context) && DeviceFlags.flag)) {
                gpsData.simulated = 1;
            } else {
                gpsData.simulated = 0;
            }

            gpsData.status = gpsStatus;

            // Any accuracy worse than 25 metres overrides the caller's gpsStatus with status 5.
            if (gpsData.accuracy > 25) {
                gpsData.status = 5;
            }

            gpsData.collectTime = System.currentTimeMillis();

            // scale the fix time to 13 digits (milliseconds)
            long tmpTs = deviceInfo.locationTime;
            // Normalises the fix time to exactly 13 digits. A 10-digit value such as 1400000000 is
            // multiplied by 10 three times to 1400000000000, and a 16-digit value is divided by 10
            // three times. Non-positive times become 0.
            if (tmpTs <= 0) {
                tmpTs = 0;
            } else {
                int dLen = String.valueOf(tmpTs).length();
                while (13 != dLen) {
                    if (dLen > 13) {
                        tmpTs /= 10;
                    } else {
                        tmpTs *= 10;
                    }

                    dLen = String.valueOf(tmpTs).length();
                }
            }

            gpsData.fixTime = tmpTs;

            gpsState.gps = gpsData;

            posInfo.records.add(gpsState);
        } else {
            // Without a fix, an offline report is abandoned at once; online, the device's sensor
            // list is sent in place of the fix.
            if (!isOnline) {
                return null;
            }

            SerializableState gpsState = new SerializableState();
            gpsState.time = (int) ts_sec;

            FeedState gpsFeed = new FeedState();

            List<Sensor> sensorList = new ArrayList<Sensor>();

            // The sensor count is cast to a byte. Each field below queries the sensor list again
            // and falls back to 0 when the manager, list or entry is null; type and version fall
            // back to 127 instead.
            gpsFeed.count = (byte) (null == deviceInfo.sensorManager ? 0 : ((sensorList = deviceInfo.sensorManager.getSensorList(Sensor.TYPE_ALL))
                    == null ? 0 : sensorList.size()));

            for (int i = 0; i < gpsFeed.count; i++) {
                SensorInfo sensorInfo = new SensorInfo();

                sensorInfo.nameLength = (byte) deviceInfo.getSensorName(i).length();
                System.arraycopy(deviceInfo.getSensorName(i).getBytes(), 0, sensorInfo.name, 0, sensorInfo.nameLength);
                sensorInfo.maximumRange = (float) (null == deviceInfo.sensorManager ? 0 : ((sensorList = deviceInfo.sensorManager.getSensorList(Sensor.TYPE_ALL)) == null
                        ? 0 : (sensorList.get(i) == null ? 0 : sensorList.get(i).getMaximumRange())));
                sensorInfo.minDelay = null == deviceInfo.sensorManager ? 0 : ((sensorList = deviceInfo.sensorManager.getSensorList(Sensor.TYPE_ALL)) == null
                        ? 0 : (sensorList.get(i) == null ? 0 : DeviceInfo.getMinDelay(sensorList.get(i))));
                // Power is scaled by 100 before truncation, so 0.25 becomes 25.
                sensorInfo.power = (int) (100.0 * (null == deviceInfo.sensorManager ? 0 : ((sensorList = deviceInfo.sensorManager.getSensorList(Sensor.TYPE_ALL)) == null
                        ? 0 : (sensorList.get(i) == null ? 0 : sensorList.get(i).getPower()))));
                sensorInfo.resolution = (float) (null == deviceInfo.sensorManager ? 0 : ((sensorList = deviceInfo.sensorManager.getSensorList(Sensor.TYPE_ALL)) == null
                        ? 0 : (sensorList.get(i) == null ? 0 : sensorList.get(i).getResolution())));
                // Types above 127 are clamped to 127 so they fit a signed byte; version below is
                // clamped the same way.
                sensorInfo.type = (byte) (null == deviceInfo.sensorManager ? 127 : ((sensorList = deviceInfo.sensorManager.getSensorList(Sensor.TYPE_ALL)) == null
                        ? 127 : (sensorList.get(i) == null ? 127 : sensorList.get(i).getType() > 127 ? 127 : sensorList.get(i).getType())));

                sensorInfo.vendorLength = (byte) deviceInfo.getSensorVendor(i).length();
                System.arraycopy(deviceInfo.getSensorVendor(i).getBytes(), 0, sensorInfo.vendor, 0, sensorInfo.vendorLength);
                sensorInfo.version = (byte) (null == deviceInfo.sensorManager ? 127 : ((sensorList = deviceInfo.sensorManager.getSensorList(Sensor.TYPE_ALL)) == null
                        ? 127 : (sensorList.get(i) == null ? 127 : sensorList.get(i).getVersion() > 127 ? 127 : sensorList.get(i).getVersion())));

                gpsFeed.sensors.add(sensorInfo);
            }

            gpsState.sensors = gpsFeed;

            // The sensor record takes the first-record slot, and the flag set next counts it like
            // a GPS fix in recordCount.
            posInfo.records.add(gpsState);

            // the sensor record counts as the first record as well
            hasGpsData = true;
        }

        // Cell data
        if (deviceInfo.hasCellInfo() && !deviceInfo.isCdma && useLbs) {
            // GSM cell data is collected only offline, when mode includes cell and the network is
            // not CDMA; the CDMA block below covers the other case.
            if(!isOnline) {
                hasCellData = true;
                SerializableState cellState = new SerializableState();

                cellState.time = (int) ts_sec;

                SerialRecord cellFeed = new SerialRecord();

                List<Object> cellInfo = deviceInfo.getGsmCellInfo(location.getSpeed());
                // The lac and cid are taken from the first two entries only when at least three
                // are returned; otherwise they keep their defaults.
                if (cellInfo.size() >= 3) {
                    cellFeed.lac = (short) ((Integer) cellInfo.get(0)).intValue();
                    cellFeed.cid = (Integer) cellInfo.get(1);
                }

                cellFeed.signalStrength = deviceInfo.getSignalStrength();

                List<NeighboringCellInfo> neiList = deviceInfo.getNeighboringCells();

                // Each neighbour's lac is narrowed to 16 bits and its rssi to 8 bits, and the
                // neighbour count is narrowed to a byte.
                cellFeed.neighborCount = (byte) (neiList.size());
                for (int i = 0; i < neiList.size(); i++) {
                    PrimitiveHolder neiInfo = new PrimitiveHolder();
                    neiInfo.lac = (short) neiList.get(i).getLac();
                    neiInfo.cid = neiList.get(i).getCid();
                    neiInfo.rssi = (byte) neiList.get(i).getRssi();
                    cellFeed.neighbors.add(neiInfo);
                }

                cellState.gsmCell = cellFeed;

                posInfo.records.add(cellState);
            }
        }

        if (deviceInfo.hasCellInfo() && deviceInfo.isCdma && useLbs) {
            if(!isOnline) {
                hasCellData = true;
                SerializableState lstate = new SerializableState();

                lstate.time = (int) ts_sec;

                CellStatusBlock cellData = new CellStatusBlock();

                List<Integer> cellInfo = deviceInfo.getCdmaCellInfo(location.getSpeed());
                // This block needs at least six entries. Indexes 0 to 2 give the system, network
                // and base-station ids, and indexes 3 and 4 the station latitude and longitude. A
                // shorter list leaves every field at its default, signal strength included.
                if (cellInfo.size() >= 6) {
                    cellData.latitude = cellInfo.get(3).intValue();
                    cellData.longitude = cellInfo.get(4).intValue();
                    cellData.systemId = (short) cellInfo.get(0).intValue();
                    cellData.networkId = (short) cellInfo.get(1).intValue();
                    cellData.baseStationId = cellInfo.get(2).intValue();
                    cellData.signalStrength = deviceInfo.getSignalStrength();
                }

                lstate.cdmaCell = cellData;

                posInfo.records.add(lstate);
            }
        }

        // WiFi data
        if (deviceInfo.isWifiAvailable() && useWifi) {
            // Wi-Fi is added only offline and only when mode includes Wi-Fi. The first element of
            // the scan list is a Long timestamp in milliseconds, used as the record time. Each
            // later element is a list of bssid, level and ssid.
            if(!isOnline) {
                hasWifiData = true;
                SerializableState wifiState = new SerializableState();
                SerializableHolder wifiFeed = new SerializableHolder();

                List<Object> wiFiInfos = deviceInfo.getWifiScanResults();
                wifiState.time = (int) (((Long) wiFiInfos.get(0)).longValue() / 1000);
                // count is the number of elements after the timestamp. Entries are added only for
                // elements that are non-null lists with at least three items.
                wifiFeed.count = (byte) (wiFiInfos.size() - 1);

                for (int i = 1; i < wiFiInfos.size(); i++) {
                    List<Object> wInfo = (List<Object>) wiFiInfos.get(i);

                    if (null != wInfo && (wInfo.size() >= 3)) {
                        WifiEntry wInfoB = new WifiEntry();
                        byte[] bName = ((String) wInfo.get(0)).getBytes();
                        System.arraycopy(bName, 0, wInfoB.bssid, 0, PositionReportBuilder.min(bName.length, wInfoB.bssid.length));
                        wInfoB.level = (short) ((Integer) wInfo.get(1)).intValue();
                        bName = ((String) wInfo.get(2)).getBytes();
                        System.arraycopy(bName, 0, wInfoB.ssid, 0, PositionReportBuilder.min(bName.length, wInfoB.ssid.length));

                        wifiFeed.entries.add(wInfoB);
                    }
                }

                wifiState.wifi = wifiFeed;

                posInfo.records.add(wifiState);
            }
        }

        // GSM and CDMA share one flag, so the count is at most 3.
        posInfo.recordCount = (short) ((hasGpsData ? 1 : 0) + (hasWifiData ? 1 : 0) + (hasCellData ? 1 : 0));
        // Offline reports need the first record plus a cell or Wi-Fi record, which is a count of
        // at least 2.
        if (posInfo.recordCount < 2 && !isOnline) {
            return null;
        }

        return posInfo;
    }

    private static int min(int a, int b) {
        return a < b ? a : b;
    }

    protected static boolean isExternalStorageRemovable() {
        // The platform method is looked up by reflection on API 9 and above. Older releases and
        // any reflection failure report removable storage (true).
        if (Build.VERSION.SDK_INT >= 9) {
            try {
                Method m = Environment.class.getMethod("isExternalStorageRemovable");

                return (Boolean) m.invoke(null);
            } catch (Exception e) {

            }
        }

        return true;
    }

    /**
     * Output is an 8-byte big-endian millisecond timestamp, then a 4-byte type, then the payload,
     * so a 100-byte payload yields 112 bytes. An IOException is printed and null is returned. The
     * streams are closed in finally, after toByteArray has taken the bytes.
     */
    public static byte[] serialize(BytesParser posInfo) {
        byte[] ret = null;

        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;

        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);

            dos.writeLong(System.currentTimeMillis());
            dos.writeInt(posInfo.type);

            dos.write(posInfo.toBytes());

            ret = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != dos) {
                try {
                    dos.flush();
                    dos.close();
                } catch (IOException e) {
                    // Nop
                }
            }

            if (null != baos) {
                try {
                    baos.close();
                } catch (IOException e) {
                    // Nop
                }
            }
        }

        return ret;
    }
}
