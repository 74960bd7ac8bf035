/*
 * Fills a RouteItem from favorites XML one start tag at a time: the caller advances an
 * XmlPullParser and passes each tag name to parseRouteItem, and routeType (0, 1 or 2) chooses
 * which set of tags is understood. Counts that appear earlier in the stream size the arrays. The
 * static cursors itemIndex and pointIndex, together with the current section objects, carry
 * position from one call to the next. Tags must therefore arrive in document order: route_data
 * before its fields, a count before its elements, a section before its points. All this state is
 * static and shared by every call, and numbers go through parseIntOrMinusOne, so text that is not
 * an integer becomes -1.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.basemap.favorites.data.RouteItem;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.drive.model.NavigationSection;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.Station;

import org.xmlpull.v1.XmlPullParser;

public final class RouteXmlParser {
	/**
	 * Bus-path section opened by the most recent busPathSection tag; the mStationNum, station,
	 * mPointNum and point tags write into it.
	 */
	static BusPathSection currentBusPathSection = null;
	/**
	 * Write position inside the current section's stations or points; count tags and container
	 * tags reset it to 0.
	 */
	static int pointIndex = 0;
	/**
	 * Navigation section opened by the most recent navigationSection tag; the mPointNum and point
	 * tags that follow fill it.
	 */
	static NavigationSection currentNavSection = null;
	/**
	 * Write position in the route-level arrays (bus points or stations, or path sections); count
	 * tags and container tags reset it to 0.
	 */
	static int itemIndex = 0;

	/**
	 * Handles one start tag. Value elements are read with nextText(), and record elements such as
	 * point, station and section tags are read from their attributes. Results go onto routeItem or
	 * onto the current section. Tags that are not recognised are ignored, and any exception inside
	 * a branch is logged and swallowed, leaving routeItem partly filled.
	 */
	public static void parseRouteItem(final XmlPullParser parser,
			final String tagName, final RouteItem routeItem) {
		if (parser == null || tagName == null) {
			// A null parser or tag name ends the call before routeItem is read.
			return;
		}
		// 公交线路收藏
		if (routeItem.routeType == 0) {
			try {
				// route
				if (tagName.equalsIgnoreCase("route_name")) {
					routeItem.routeName = parser.nextText();
				} else if (tagName.equalsIgnoreCase("route_data")) {
					// A new Bus replaces routeData; the bus tags below cast routeData to Bus, so
					// they must come after route_data or the cast fails and is logged.
					Bus bus = new Bus();
					routeItem.routeData = bus;
				}
				// bus
				else if (tagName.equalsIgnoreCase("name")) {
					// name, key_name, startName and endName are stored on the Bus as plain text.
					String busName = parser.nextText();
					((Bus) routeItem.routeData).name = busName;
				} else if (tagName.equalsIgnoreCase("key_name")) {
					String key_name = parser.nextText();
					((Bus) routeItem.routeData).key_name = key_name;
				} else if (tagName.equalsIgnoreCase("startName")) {
					String startName = parser.nextText();
					((Bus) routeItem.routeData).startName = startName;
				} else if (tagName.equalsIgnoreCase("endName")) {
					String endName = parser.nextText();
					((Bus) routeItem.routeData).endName = endName;
				} else if (tagName.equalsIgnoreCase("start_time")) {
					String startTimeStr = parser.nextText();
					// Times are stored as ints, so text that is not an integer is stored as -1.
					int stime = parseIntOrMinusOne(startTimeStr);
					((Bus) routeItem.routeData).startTime = stime;
				} else if (tagName.equalsIgnoreCase("end_time")) {
					String endTimeStr = parser.nextText();
					int etime = parseIntOrMinusOne(endTimeStr);
					((Bus) routeItem.routeData).endTime = etime;
				} else if (tagName.equalsIgnoreCase("length")) {
					String lengthStr = parser.nextText();
					int length = parseIntOrMinusOne(lengthStr);
					((Bus) routeItem.routeData).length = length;

					// Also copied into routeItem.routeLength, as mPathlength and mTotalLength are
					// for the other route types.
					routeItem.routeLength = length;
				} else if (tagName.equalsIgnoreCase("point_num")) {
					String pointNumStr = parser.nextText();
					// pointNum sizes both coordX and coordY; a bad count becomes -1, and new
					// int[-1] throws NegativeArraySizeException, which the catch logs.
					int pointNum = parseIntOrMinusOne(pointNumStr);
					((Bus) routeItem.routeData).point_num = pointNum;
					// 此处分配空间
					((Bus) routeItem.routeData).coordX = new int[pointNum];
					((Bus) routeItem.routeData).coordY = new int[pointNum];
					itemIndex = 0;
				} else if (tagName.equalsIgnoreCase("coordS")) {
					// coordS only rewinds the cursor and allocates nothing.
					itemIndex = 0;
				} else if (tagName.equalsIgnoreCase("point")) {
					// Coordinates come from the x and y attributes, not from text; a point beyond
					// point_num overflows the array, and the exception is logged.
					String xStr = parser.getAttributeValue("", "x");
					String yStr = parser.getAttributeValue("", "y");
					int x = parseIntOrMinusOne(xStr);
					int y = parseIntOrMinusOne(yStr);
					((Bus) routeItem.routeData).coordX[itemIndex] = x;
					((Bus) routeItem.routeData).coordY[itemIndex] = y;
					itemIndex++;
				} else if (tagName.equalsIgnoreCase("station_num")) {
					String stationNumStr = parser.nextText();
					int stationNum = parseIntOrMinusOne(stationNumStr);
					((Bus) routeItem.routeData).station_num = stationNum;
					((Bus) routeItem.routeData).stations = new String[stationNum];
					((Bus) routeItem.routeData).stationX = new int[stationNum];
					((Bus) routeItem.routeData).stationY = new int[stationNum];
					itemIndex = 0;
				}
				// This is a new if, not part of the chain above, but no earlier tag name equals
				// stations or station, so each tag still takes at most one branch.
				if (tagName.equalsIgnoreCase("stations")) {
					itemIndex = 0;
				} else if (tagName.equalsIgnoreCase("station")) {
					// Station name and coordinates come from attributes and are written at
					// itemIndex, which station_num or stations resets after the points are done.
					String nameStr = parser.getAttributeValue("", "name");
					String xStr = parser.getAttributeValue("", "x");
					String yStr = parser.getAttributeValue("", "y");
					((Bus) routeItem.routeData).stations[itemIndex] = nameStr;
					((Bus) routeItem.routeData).stationX[itemIndex] = parseIntOrMinusOne(xStr);
					((Bus) routeItem.routeData).stationY[itemIndex] = parseIntOrMinusOne(yStr);
					itemIndex++;
				}
			} catch (Exception e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
		}
		// 自驾收藏
		else if (routeItem.routeType == 1) {
			try {
				// Start and end coordinates and both POIs go onto routeItem itself; the path goes
				// into a NavigationPath held in routeData.
				if (tagName.equalsIgnoreCase("method")) {
					String method = parser.nextText();
					routeItem.method = method;
				} else if (tagName.equalsIgnoreCase("route_name")) {
					String routeName = parser.nextText();
					routeItem.routeName = routeName;
				} else if (tagName.equalsIgnoreCase("start_x")) {
					String startXStr = parser.nextText();
					routeItem.startX = parseIntOrMinusOne(startXStr);
				} else if (tagName.equalsIgnoreCase("start_y")) {
					String startYStr = parser.nextText();
					routeItem.startY = parseIntOrMinusOne(startYStr);
				} else if (tagName.equalsIgnoreCase("end_x")) {
					String endXStr = parser.nextText();
					routeItem.endX = parseIntOrMinusOne(endXStr);
				} else if (tagName.equalsIgnoreCase("end_y")) {
					String endYStr = parser.nextText();
					routeItem.endY = parseIntOrMinusOne(endYStr);
				} else if (tagName.equalsIgnoreCase("from_poi")) {
					// from_poi.
					parsePoi(parser, tagName, routeItem);
				} else if (tagName.equalsIgnoreCase("to_poi")) {
					// to_poi.
					parsePoi(parser, tagName, routeItem);
				} else if (tagName.equalsIgnoreCase("route_data")) {
					NavigationPath navPath = new NavigationPath();
					routeItem.routeData = navPath;
				} else if (tagName.equalsIgnoreCase("mDataLength")) {
					String dataLengthStr = parser.nextText();
					int dataLength = parseIntOrMinusOne(dataLengthStr);
					((NavigationPath) routeItem.routeData).mDataLength = dataLength;
				} else if (tagName.equalsIgnoreCase("mSectionNum")) {
					String sectionNumStr = parser.nextText();
					int sectionNum = parseIntOrMinusOne(sectionNumStr);
					((NavigationPath) routeItem.routeData).mSectionNum = sectionNum;
					((NavigationPath) routeItem.routeData).mSections = new NavigationSection[sectionNum];
					// itemIndex restarts here and at mSections, so navigationSection tags fill
					// mSections from index 0.
					itemIndex = 0;
				} else if (tagName.equalsIgnoreCase("mPathlength")) {
					String lengthStr = parser.nextText();
					int length = parseIntOrMinusOne(lengthStr);
					((NavigationPath) routeItem.routeData).mPathlength = length;

					routeItem.routeLength = length;
				} else if (tagName.equalsIgnoreCase("mSections")) {
					itemIndex = 0;
				} else if (tagName.equalsIgnoreCase("navigationSection")) {
					// Each navigationSection becomes currentNavSection, so its mPointNum and point
					// tags must follow before the next section tag.
					currentNavSection = new NavigationSection();
					String actionStr = parser.getAttributeValue("", "mNavigtionAction");
					// The action is parsed as an int and cut to its low byte: a missing value
					// gives -1, and -1 & 0xff is 255, which cast to byte is -1 again.
					currentNavSection.mNavigtionAction = (byte) (parseIntOrMinusOne(actionStr) & 0xff);

					String mStreetName = parser.getAttributeValue("",
							"mStreetName");
					currentNavSection.mStreetName = mStreetName;

					String dataLengthStr = parser.getAttributeValue("",
							"mDataLength");
					currentNavSection.mDataLength = parseIntOrMinusOne(dataLengthStr);

					String pathLengthStr = parser.getAttributeValue("",
							"mPathlength");
					currentNavSection.mPathlength = parseIntOrMinusOne(pathLengthStr);

					// 将这个量赋值给路线
					((NavigationPath) routeItem.routeData).mSections[itemIndex] = currentNavSection;
					itemIndex++;
				} else if (tagName.equalsIgnoreCase("mPointNum")) {
					String pointNumStr = parser.nextText();
					int pointNum = parseIntOrMinusOne(pointNumStr);
					// currentNavSection is null until a navigationSection tag has been seen, so an
					// earlier mPointNum throws, and the exception is logged.
					currentNavSection.mPointNum = pointNum;
					currentNavSection.mGeoPoints = new GeoPoint[pointNum];
					pointIndex = 0;
				} else if (tagName.equalsIgnoreCase("points")) {
					pointIndex = 0;
				} else if (tagName.equalsIgnoreCase("point")) {
					String xStr = parser.getAttributeValue("", "x");
					String yStr = parser.getAttributeValue("", "y");
					int x = parseIntOrMinusOne(xStr);
					int y = parseIntOrMinusOne(yStr);
					// Drive points become GeoPoint objects, while bus routes keep separate x and y
					// int arrays.
					currentNavSection.mGeoPoints[pointIndex] = new GeoPoint(x,
							y);
					pointIndex++;
				}
			} catch (Exception e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
		}
		// 公交收藏
		else if (routeItem.routeType == 2) {
			try {
				// Header tags match the drive branch; here routeData is a BusPath whose sections
				// each hold stations and points.
				if (tagName.equalsIgnoreCase("method")) {
					String method = parser.nextText();
					routeItem.method = method;
				} else if (tagName.equalsIgnoreCase("route_name")) {
					String routeName = parser.nextText();
					routeItem.routeName = routeName;
				} else if (tagName.equalsIgnoreCase("start_x")) {
					String startXStr = parser.nextText();
					routeItem.startX = parseIntOrMinusOne(startXStr);
				} else if (tagName.equalsIgnoreCase("start_y")) {
					String startYStr = parser.nextText();
					routeItem.startY = parseIntOrMinusOne(startYStr);
				} else if (tagName.equalsIgnoreCase("end_x")) {
					String endXStr = parser.nextText();
					routeItem.endX = parseIntOrMinusOne(endXStr);
				} else if (tagName.equalsIgnoreCase("end_y")) {
					String endYStr = parser.nextText();
					routeItem.endY = parseIntOrMinusOne(endYStr);
				} else if (tagName.equalsIgnoreCase("from_poi")) {
					// from_poi.
					parsePoi(parser, tagName, routeItem);
				} else if (tagName.equalsIgnoreCase("to_poi")) {
					// to_poi.
					parsePoi(parser, tagName, routeItem);
				} else if (tagName.equalsIgnoreCase("route_data")) {
					BusPath busPath = new BusPath();
					routeItem.routeData = busPath;
				} else if (tagName.equalsIgnoreCase("mDataLength")) {
					String dataLengthStr = parser.nextText();
					int dataLength = parseIntOrMinusOne(dataLengthStr);
					((BusPath) routeItem.routeData).mDataLength = dataLength;
				} else if (tagName.equalsIgnoreCase("mSectionNum")) {
					String sectionNumStr = parser.nextText();
					int sectionNum = parseIntOrMinusOne(sectionNumStr);
					((BusPath) routeItem.routeData).mSectionNum = sectionNum;
					((BusPath) routeItem.routeData).mPathSections = new BusPathSection[sectionNum];
					itemIndex = 0;
				} else if (tagName.equalsIgnoreCase("mTotalLength")) {
					String lengthStr = parser.nextText();
					int length = parseIntOrMinusOne(lengthStr);
					((BusPath) routeItem.routeData).mTotalLength = length;

					routeItem.routeLength = length;
				} else if (tagName.equalsIgnoreCase("mStartWalkLength")) {
					String walkLengthStr = parser.nextText();
					// Start and end walk lengths are separate from mTotalLength and are not copied
					// to routeLength.
					int walkLength = parseIntOrMinusOne(walkLengthStr);
					((BusPath) routeItem.routeData).mStartWalkLength = walkLength;
				} else if (tagName.equalsIgnoreCase("mEndWalkLength")) {
					String walkLengthStr = parser.nextText();
					int walkLength = parseIntOrMinusOne(walkLengthStr);
					((BusPath) routeItem.routeData).mEndWalkLength = walkLength;
				} else if (tagName.equalsIgnoreCase("mPathSections")) {
					itemIndex = 0;
				} else if (tagName.equalsIgnoreCase("busPathSection")) {
					// Section attributes fill currentBusPathSection; the mPathLength attribute is
					// stored in mDriverLength.
					currentBusPathSection = new BusPathSection();
					String dataLengthStr = parser.getAttributeValue("",
							"mDataLength");
					currentBusPathSection.mDataLength = parseIntOrMinusOne(dataLengthStr);

					String sectionName = parser.getAttributeValue("",
							"mSectionName");
					currentBusPathSection.mSectionName = sectionName;

					String startName = parser.getAttributeValue("",
							"mStartName");
					currentBusPathSection.mStartName = startName;

					String endName = parser.getAttributeValue("", "mEndName");
					currentBusPathSection.mEndName = endName;

					String mPathLengthStr = parser.getAttributeValue("",
							"mPathLength");
					currentBusPathSection.mDriverLength = parseIntOrMinusOne(mPathLengthStr);

					// 将这个量赋值给路线
					((BusPath) routeItem.routeData).mPathSections[itemIndex] = currentBusPathSection;
					itemIndex++;
				} else if (tagName.equalsIgnoreCase("mStationNum")) {
					String stationNumStr = parser.nextText();
					int stationNum = parseIntOrMinusOne(stationNumStr);
					// Stations and points share pointIndex, and mStationNum and mPointNum reset
					// it, so every station tag must be read before the point count arrives.
					currentBusPathSection.mStationNum = stationNum;
					currentBusPathSection.mStations = new Station[stationNum];
					pointIndex = 0;
				} else if (tagName.equalsIgnoreCase("mStations")) {
					pointIndex = 0;
				} else if (tagName.equalsIgnoreCase("station")) {
					String mName = parser.getAttributeValue("", "mName");
					String mXStr = parser.getAttributeValue("", "mX");
					String mYStr = parser.getAttributeValue("", "mY");
					// Each station tag creates a new Station from the mName, mX and mY attributes.
					currentBusPathSection.mStations[pointIndex] = new Station();
					currentBusPathSection.mStations[pointIndex].mName = mName;
					currentBusPathSection.mStations[pointIndex].mX = parseIntOrMinusOne(mXStr);
					currentBusPathSection.mStations[pointIndex].mY = parseIntOrMinusOne(mYStr);
					pointIndex++;
				} else if (tagName.equalsIgnoreCase("mPointNum")) {
					String pointNumStr = parser.nextText();
					int pointNum = parseIntOrMinusOne(pointNumStr);
					currentBusPathSection.mPointNum = pointNum;
					currentBusPathSection.mXs = new int[pointNum];
					currentBusPathSection.mYs = new int[pointNum];
					pointIndex = 0;
				} else if (tagName.equalsIgnoreCase("points")) {
					pointIndex = 0;
				} else if (tagName.equalsIgnoreCase("point")) {
					String xStr = parser.getAttributeValue("", "x");
					String yStr = parser.getAttributeValue("", "y");
					currentBusPathSection.mXs[pointIndex] = parseIntOrMinusOne(xStr);
					currentBusPathSection.mYs[pointIndex] = parseIntOrMinusOne(yStr);
					pointIndex++;
				}
			} catch (Exception e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
		}
	}

	/**
	 * Builds fromPoi or toPoi from the current tag's attributes mId, mName, mAddr, mCityCode,
	 * mCityName, mx and my. Any other tag name leaves routeItem untouched. The two branches differ
	 * only in which field they fill.
	 */
	private static void parsePoi(final XmlPullParser parser, final String tagName,
			RouteItem routeItem) {
		if (tagName.equalsIgnoreCase("from_poi")) {
			routeItem.fromPoi = POIFactory.createPOI();

			String copyidid = parser.getAttributeValue("", "mId");
			String copyidname = parser.getAttributeValue("", "mName");
			String copyidpointaddr = parser.getAttributeValue("", "mAddr");
			String copyidpointcitycode = parser.getAttributeValue("", "mCityCode");
			String copyidpointcityname = parser.getAttributeValue("", "mCityName");
			String copyidpointx = parser.getAttributeValue("", "mx");
			String copyidpointy = parser.getAttributeValue("", "my");
			routeItem.fromPoi.setId(copyidid);
			routeItem.fromPoi.setName(copyidname);
			routeItem.fromPoi.setAddr(copyidpointaddr);
			routeItem.fromPoi.setCityCode(copyidpointcitycode);
			routeItem.fromPoi.setCityName(copyidpointcityname);

			// A fresh GeoPoint is set before x and y are written, so missing coordinates give (-1,
			// -1) and never an earlier point.
			routeItem.fromPoi.setPoint(new GeoPoint());
			int _x = parseIntOrMinusOne(copyidpointx);
			int _y = parseIntOrMinusOne(copyidpointy);

			routeItem.fromPoi.getPoint().x = _x;
			routeItem.fromPoi.getPoint().y = _y;
		} else if (tagName.equalsIgnoreCase("to_poi")) {
			routeItem.toPoi = POIFactory.createPOI();

			String copyidid = parser.getAttributeValue("", "mId");
			String copyidname = parser.getAttributeValue("", "mName");
			String copyidpointaddr = parser.getAttributeValue("", "mAddr");
			String copyidpointcitycode = parser.getAttributeValue("", "mCityCode");
			String copyidpointcityname = parser.getAttributeValue("", "mCityName");
			String copyidpointx = parser.getAttributeValue("", "mx");
			String copyidpointy = parser.getAttributeValue("", "my");

			routeItem.toPoi.setId(copyidid);
			routeItem.toPoi.setName(copyidname);
			routeItem.toPoi.setAddr(copyidpointaddr);
			routeItem.toPoi.setCityCode(copyidpointcitycode);
			routeItem.toPoi.setCityName(copyidpointcityname);

			routeItem.toPoi.setPoint(new GeoPoint());
			int _x = parseIntOrMinusOne(copyidpointx);
			int _y = parseIntOrMinusOne(copyidpointy);

			routeItem.toPoi.getPoint().x = _x;
			routeItem.toPoi.getPoint().y = _y;
		}
	}

	/**
	 * Parses base-10 text and returns -1 for null, empty, non-numeric or out-of-range input: "42"
	 * gives 42, while "4.2" and "2147483648" give -1. Callers cannot tell a stored -1 from a parse
	 * failure.
	 */
	public static int parseIntOrMinusOne(final String value) {
		int retVal = -1;
		try {
			retVal = Integer.parseInt(value);
		} catch (Exception e) {
			// leave retVal at -1
		}
		return retVal;
	}

}
