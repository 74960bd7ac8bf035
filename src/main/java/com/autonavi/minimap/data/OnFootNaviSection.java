/*
 * Builds Chinese display text and a map-marker code for one walking segment of a route, all from
 * the public fields callers fill in. mWalkType picks the kind of way walked (crossing, passage,
 * cable car and so on), and mNavigtionAction picks the turn or indoor transition: 0x41 enters a
 * building, 0x42 leaves one, and 0x43 to 0x45 are elevator, stairs and escalator. The plain
 * methods return bare text. The "Ex" methods wrap the key words in colorTemplate font tags for
 * HTML display. Static lookup helpers turn codes into phrases for the instance methods, and no
 * method writes a field, so calls can come in any order.
 */
package com.autonavi.minimap.data;

import android.text.TextUtils;

import java.io.Serializable;

import unnamed.DistanceFormatter;

public class OnFootNaviSection implements Serializable {
	private static final long serialVersionUID = -8807804800331730762L;
	/**
	 * Segment data set by callers; the methods below only read these fields and never check them
	 * for consistency with each other.
	 */
	public int index = 0;
	public int mWalkType = 0;
	public int mPathlength;
	public int mFloor;
	public byte mNaviAssiAction;
	public String mNaviAssiActionStr;
	public String mNaviActionStr;
	public String mStreetName;
	public byte mNavigtionAction;
	public boolean isBusSectionStart = false;
	public boolean mIsIndoor;
	public int mDataLength;
	/**
	 * Building details read by the indoor description methods; their 0x41 and 0x42 branches
	 * dereference it directly, so it must be set before those are called for such an action.
	 */
	public IndoorInfo mIndoorInfo;
	public int mPointNum;
	public int mXs[];
	public int mYs[];
	
	public int getOverlayMarker(){
		// The initial 1030 is overwritten on every branch, so unmatched walk types end at -999,
		// not 1030.
		int marker = 1030;
		// 65 and 66 are 0x41 and 0x42, the enter- and leave-building actions used elsewhere, and
		// this check takes precedence over the walk type.
		if(mIsIndoor && (mNavigtionAction == 66 || mNavigtionAction == 65)){
			marker = 1023;
		} else {
			switch (mWalkType) {
			case 3:
			case 5:
			case 12:
				marker = 1030;
				break;
			case 1:
			case 2:
				marker = 1027;
				break;
			case 4:
				marker = 1029;
				break;
			case 10:
				marker = 1026;
				break;
			case 14:
				marker = 1028;
				break;
			case 15:
				marker = 1031;
				break;
			case 16:
				marker = 1032;
				break;
			// Walk types without a marker, including 11 and 0, yield the sentinel -999.
			default:
				marker = -999;
			}
		}
		return marker;
	}

	public String getSectionName() {
		// Indoor segments with any action other than 65 or 66 fall through to the walk-type naming
		// below.
		if (mIsIndoor) {
			if (mNavigtionAction == 66) {
				return "离开室内";
			} else if (mNavigtionAction == 65) {
				return "进入室内";
			}
		}

		switch (mWalkType) {
		case 3:
			return "走地下通道";
		case 5:
			return "走地铁通道";
		case 11:
			return "走空中通道";
		case 12:
			return "走通道";
		case 1:
		case 2:
			return "通过人行横道";
		case 4:
			return "走过街天桥";
		case 14:
			return "乘游船";
		case 15:
			return "乘观光车";
		case 16:
			return "乘滑道";
		case 10:
			return "乘索道";
		default:
			// Ordinary road segments read "进入" plus the street name, with "无名道路" (unnamed road)
			// standing in when no name is set.
			if (mStreetName == null) {
				return "进入" + "无名道路";
			} else {
				return "进入" + mStreetName;
			}
		}
	}

	/**
	 * Returns plain indoor instructions or null. On floor 0 with no fromInfo, only action 0x41
	 * gives text; with a fromInfo it always gives "出门步行" plus distance. Off floor 0, unknown
	 * actions give null, and the elevator, stairs and escalator cases give an empty string when
	 * toInfo is null.
	 */
	public String getIndoorDesc(IndoorInfo fromInfo, IndoorInfo toInfo) {
		StringBuffer buffer = new StringBuffer();
		if (mFloor == 0) {
			if (fromInfo == null) {
				if (mNavigtionAction == 0x41) {
					if (!TextUtils.isEmpty(mIndoorInfo.dsp)) {
						buffer.append("从" + mIndoorInfo.dsp);
					}
					if (!TextUtils.isEmpty(mIndoorInfo.building)) {
						buffer.append("进入" + mIndoorInfo.building);
					}
					if (!TextUtils.isEmpty(mIndoorInfo.time)) {
						buffer.append("(" + mIndoorInfo.time + ")");
					}
					return buffer.toString();
				}
			} else {
				// A zero or negative path length drops the distance and leaves only "出门步行".
				if (mPathlength > 0) {
					buffer.append("出门步行").append(DistanceFormatter.formatDistance(mPathlength));
				} else {
					buffer.append("出门步行");
				}
				return buffer.toString();
			}
		} else {
			switch (mNavigtionAction) {
			case 0x41:
				if (!TextUtils.isEmpty(mIndoorInfo.dsp)) {
					buffer.append("从" + mIndoorInfo.dsp);
				}
				if (!TextUtils.isEmpty(mIndoorInfo.building)) {
					buffer.append("进入" + mIndoorInfo.building);
				}
				if (!TextUtils.isEmpty(mIndoorInfo.time)) {
					buffer.append("(" + mIndoorInfo.time + ")");
				}
				break;
			case 0x42:
				if (!TextUtils.isEmpty(mIndoorInfo.dsp)) {
					buffer.append("步行到" + mIndoorInfo.dsp);
				}
				if (!TextUtils.isEmpty(mIndoorInfo.building)) {
					buffer.append("出" + mIndoorInfo.building);
				}
				if (!TextUtils.isEmpty(mIndoorInfo.time)) {
					buffer.append("(" + mIndoorInfo.time + ")");
				}
				break;
			case 0x43:
				// The target floor comes from toInfo: floorName when present, otherwise the
				// numeric floor with "层" appended, e.g. floor 3 gives "坐电梯到3层".
				if (toInfo != null) {
					if (mPathlength > 0) {
						buffer.append("步行").append(DistanceFormatter.formatDistance(mPathlength));
					}
					if (!TextUtils.isEmpty(toInfo.floorName)) {
						buffer.append("坐电梯到").append(toInfo.floorName).append("层");
					} else {
						buffer.append("坐电梯到").append(toInfo.floor).append("层");
					}
				}
				break;
			case 0x44:
				if (toInfo != null) {
					if (mPathlength > 0) {
						buffer.append("步行").append(DistanceFormatter.formatDistance(mPathlength));
					}
					if (!TextUtils.isEmpty(toInfo.floorName)) {
						buffer.append("走楼梯到").append(toInfo.floorName).append("层");
					} else {
						buffer.append("走楼梯到").append(toInfo.floor).append("层");
					}
				}
				break;
			case 0x45:
				if (toInfo != null) {
					if (mPathlength > 0) {
						buffer.append("步行").append(DistanceFormatter.formatDistance(mPathlength));
					}
					if (!TextUtils.isEmpty(toInfo.floorName)) {
						buffer.append("坐扶梯到").append(toInfo.floorName).append("层");
					} else {
						buffer.append("坐扶梯到").append(toInfo.floor).append("层");
					}
				}
				break;
			// Action 0 is plain walking; the building-exit suffix is added only when the next
			// section's floor is 0, i.e. the walk leads out at ground level.
			case 0:
				if (mPathlength > 0) {
					buffer.append("步行").append(DistanceFormatter.formatDistance(mPathlength));
					if (toInfo != null && toInfo.floor == 0) {
						buffer.append("到").append(toInfo.dsp).append("出")
								.append(toInfo.building).append("(")
								.append(toInfo.time).append(")");
					}
				} else {
					if (toInfo != null && toInfo.floor == 0) {
						buffer.append("步行到").append(toInfo.dsp).append("出")
								.append(toInfo.building).append("(")
								.append(toInfo.time).append(")");
					}
				}
				break;
			default:
				// Unrecognised actions return null here rather than an empty string, unlike
				// getIndoorDescEx's empty-buffer cases.
				return null;
			}
			return buffer.toString();
		}
		// Reached only on floor 0 with no fromInfo and an action other than 0x41.
		return null;
	}

	// HTML font template used to highlight parts of the descriptions
	static String colorTemplate = "<font color=\"[color]\">%s</font>";

	/**
	 * Highlighted variant of getIndoorDesc with no floor-0 special case: it switches on the action
	 * alone, ignores fromInfo, and returns null for actions it does not list.
	 */
	public String getIndoorDescEx(IndoorInfo fromInfo, IndoorInfo toInfo) {
		StringBuffer buffer = new StringBuffer();
		switch (mNavigtionAction) {
		case 0x43:
			// A null toInfo leaves the buffer empty, so an empty string is returned.
			if (toInfo != null) {
				if (!TextUtils.isEmpty(toInfo.floorName)) {
					buffer.append("坐").append(String.format(colorTemplate, "电梯"))
							.append("到")
							.append(String.format(colorTemplate, mIndoorInfo.floorName));
				} else {
					buffer.append("坐").append(String.format(colorTemplate, "电梯"))
							.append("到")
							.append(String.format(colorTemplate, mIndoorInfo.floor))
							.append("层");
				}
			}
			break;
		case 0x44:
			if (toInfo != null) {
				if (!TextUtils.isEmpty(toInfo.floorName)) {
					buffer.append("走").append(String.format(colorTemplate, "楼梯"))
							.append("到")
							.append(String.format(colorTemplate, mIndoorInfo.floorName));
				} else {
					buffer.append("走")
							.append(String.format(colorTemplate, "楼梯"))
							.append("到")
							.append(String.format(colorTemplate, mIndoorInfo.floor))
							.append("层");
				}
			}
			break;
		case 0x45:
			if (toInfo != null) {
				if (!TextUtils.isEmpty(toInfo.floorName)) {
					buffer.append("坐").append(String.format(colorTemplate, "扶梯"))
							.append("到")
							.append(String.format(colorTemplate, mIndoorInfo.floorName));
				} else {
					buffer.append("坐").append(String.format(colorTemplate, "扶梯"))
							.append("到")
							.append(String.format(colorTemplate, mIndoorInfo.floor))
							.append("层");
				}
			}
			break;
		case 0x41:
			if (!TextUtils.isEmpty(mIndoorInfo.dsp)) {
				buffer.append("从");
				buffer.append(String.format(colorTemplate, mIndoorInfo.dsp));
			}
			if (!TextUtils.isEmpty(mIndoorInfo.building)) {
				buffer.append("进入");
				buffer.append(String.format(colorTemplate, mIndoorInfo.building));
			}

			if (!TextUtils.isEmpty(mIndoorInfo.time)) {
				buffer.append("(" + mIndoorInfo.time + ")");
			}
			break;
		case 0x42:
			if (!TextUtils.isEmpty(mIndoorInfo.dsp)) {
				buffer.append("到");
				buffer.append(String.format(colorTemplate, mIndoorInfo.dsp));
			}
			if (!TextUtils.isEmpty(mIndoorInfo.building)) {
				buffer.append("出");
				buffer.append(String.format(colorTemplate, mIndoorInfo.building));
			}

			if (!TextUtils.isEmpty(mIndoorInfo.time)) {
				buffer.append("(" + mIndoorInfo.time + ")");
			}
			break;
		// With action 0 and indoor info present, the same highlighted elevator phrase as 0x43 is
		// built from mIndoorInfo; with no indoor info the result is empty.
		case 0:
			if (mIndoorInfo != null) {
				if (!TextUtils.isEmpty(mIndoorInfo.floorName)) {
					buffer.append("坐").append(String.format(colorTemplate, "电梯"))
							.append("到")
							.append(String.format(colorTemplate, mIndoorInfo.floorName));
				} else {
					buffer.append("坐").append(String.format(colorTemplate, "电梯"))
							.append("到")
							.append(String.format(colorTemplate, mIndoorInfo.floor))
							.append("层");
				}
			}
			break;
		default:
			return null;
		}
		return buffer.toString();
	}

	/**
	 * Builds the plain outdoor step text as prefix, then distance, then turn. E.g. walk type 0,
	 * street "长安街", path length 200, action string non-empty and action 1 gives "沿长安街步行", the
	 * formatted 200, then "后左转". Indoor segments always return an empty string.
	 */
	public String getActionDesc() {
		StringBuilder builder = new StringBuilder();
		if (mIsIndoor) {
			return builder.toString();
		}

		// The get-off phrase replaces the normal prefix only when the segment starts a bus section
		// and the assist action is 0x56 or 0x57.
		if (!isBusSectionStart
				|| (!(mNaviAssiAction == 0x56 || mNaviAssiAction == 0x57))) {
			if (mWalkType == 0) {
				if (!TextUtils.isEmpty(mStreetName)) {
					builder.append("沿").append(mStreetName).append("步行");
				}
			} else {
				builder.append(getWalkTypeStr(mWalkType)).append("步行");
			}
		} else if (!TextUtils.isEmpty(mNaviActionStr)) {
			builder.append("下车后").append(getAssiActionStr(mNaviAssiAction));
		}

		// A distance is appended only when positive; "步行" is prefixed when nothing came before it
		// so the text still reads as a walk.
		if (mPathlength > 0) {
			if (builder.length() > 0) {
				builder.append(DistanceFormatter.formatDistance(mPathlength));
			} else {
				builder.append("步行").append(DistanceFormatter.formatDistance(mPathlength));
			}
		}

		// mNaviActionStr only gates the turn suffix: it must be non-empty and not the literal
		// "0x00", and the suffix text itself comes from the byte mNavigtionAction.
		if (!TextUtils.isEmpty(mNaviActionStr)
				&& !mNaviActionStr.equals("0x00")) {
			builder.append("后").append(getActionStr(mNavigtionAction));
		}
		return builder.toString();
	}

	/**
	 * Returns only the highlighted turn text, or an empty string under the same mNaviActionStr
	 * gate as getActionDesc.
	 */
	public String getActionDescEx() {
		StringBuilder builder = new StringBuilder();

		if (!TextUtils.isEmpty(mNaviActionStr)
				&& !mNaviActionStr.equals("0x00")) {
			getActionStrEx(mNavigtionAction, builder);
		}
		return builder.toString();
	}

	// Appends the highlighted action text to the builder and returns the plain action text
	public static String getActionStrEx(int nAction, StringBuilder builder) {
		// Unlisted codes return this empty string, yet the default branch still appends a
		// highlighted "直行", so the builder and the return value then disagree.
		String strAction = "";
		switch (nAction) {
		case 0:
			strAction = "步行";
			builder.append(String.format(colorTemplate, "步行"));
			break;
		case 1:
			strAction = "左转";
			builder.append(String.format(colorTemplate, "左转"));
			break;
		case 2:
			strAction = "右转";
			builder.append(String.format(colorTemplate, "右转"));
			break;
		case 3:
			// Diagonal moves highlight just the direction word between "向" and "走", and their
			// wording differs from getActionStr's "向左前方直行" forms.
			strAction = "向左前走";
			builder.append("向");
			builder.append(String.format(colorTemplate, "左前"));
			builder.append("走");
			break;
		case 4:
			strAction = "向右前走";
			builder.append("向");
			builder.append(String.format(colorTemplate, "右前"));
			builder.append("走");
			break;
		case 5:
			strAction = "向左后走";
			builder.append("向");
			builder.append(String.format(colorTemplate, "左后"));
			builder.append("走");
			break;
		case 6:
			strAction = "向右后走";
			builder.append("向");
			builder.append(String.format(colorTemplate, "右后"));
			builder.append("走");
			break;
		case 8:
			strAction = "直行";
			builder.append(String.format(colorTemplate, "直行"));
			break;
		case 9:
			strAction = "靠左直行";
			builder.append(String.format(colorTemplate, "靠左直行"));
			break;
		case 10:
			strAction = "靠右直行";
			builder.append(String.format(colorTemplate, "靠右直行"));
			break;
		case 15:
			strAction = "人行横道";
			builder.append("走");
			builder.append(String.format(colorTemplate, "人行横道"));
			break;
		case 16:
			strAction = "过街天桥";
			builder.append("上");
			builder.append(String.format(colorTemplate, "过街天桥"));
			break;
		case 17:
			strAction = "地下通道";
			builder.append("走");
			builder.append(String.format(colorTemplate, "地下通道"));
			break;
		// 0x12 is 18, filling the gap between 17 and 19.
		case 0x12:
			strAction = "通过广场";
			builder.append("通过");
			builder.append(String.format(colorTemplate, "广场"));
			break;
		case 19:
			strAction = "到道路斜对面";
			builder.append("到");
			builder.append(String.format(colorTemplate, "道路斜对面"));
			break;
		case 0x41:
			strAction = "进入建筑物";
			builder.append("进入");
			builder.append(String.format(colorTemplate, "建筑物"));
			break;
		case 0x42:
			strAction = "离开建筑物";
			builder.append("离开");
			builder.append(String.format(colorTemplate, "建筑物"));
			break;
		case 0x43:
			strAction = "电梯";
			builder.append("乘坐");
			builder.append(String.format(colorTemplate, "电梯"));
			break;
		case 0x44:
			strAction = "楼梯";
			builder.append("乘坐");
			builder.append(String.format(colorTemplate, "楼梯"));
			break;
		case 0x45:
			strAction = "扶梯";
			builder.append("乘坐");
			builder.append(String.format(colorTemplate, "扶梯"));
			break;
		default:
			builder.append(String.format(colorTemplate, "直行"));
			break;
		}
		return strAction;
	}

	/**
	 * Returns an empty string for walk type 0 (an ordinary road); other types go through
	 * getWalkTypeStrEx, which also yields an empty string for unlisted types.
	 */
	public String getWalkString() {
		if (mWalkType != 0) {
			StringBuilder builder = new StringBuilder();
			getWalkTypeStrEx(mWalkType, builder);
			return builder.toString();
		} else {
			return "";
		}
	}

	/**
	 * Appends a verb ("走" for walking, "乘" for riding) followed by the highlighted place; codes it
	 * does not list append nothing.
	 */
	public static void getWalkTypeStrEx(int walkTyp, StringBuilder builder) {
		switch (walkTyp) {
		case 13:
			builder.append("走");
			builder.append(String.format(colorTemplate, "人行道路"));
			break;
		case 14:
			builder.append("乘");
			builder.append(String.format(colorTemplate, "游船"));
			break;
		case 15:
			builder.append("乘");
			builder.append(String.format(colorTemplate, "观光车"));
			break;
		case 10:
			builder.append("乘");
			builder.append(String.format(colorTemplate, "索道"));
			break;
		case 3:
			builder.append("走");
			builder.append(String.format(colorTemplate, "地下通道"));
			break;
		case 11:
			builder.append("走");
			builder.append(String.format(colorTemplate, "空中通道"));
			break;
		case 12:
			builder.append("走");
			builder.append(String.format(colorTemplate, "通道"));
			break;
		case 5:
			builder.append("走");
			builder.append(String.format(colorTemplate, "地铁通道"));
			break;
		case 4:
			builder.append("走");
			builder.append(String.format(colorTemplate, "过街天桥"));
			break;
		case 1:
		case 2:
			builder.append("走");
			builder.append(String.format(colorTemplate, "人行横道"));
			break;
		case 9:
			builder.append("乘");
			builder.append(String.format(colorTemplate, "电梯"));
			break;
		case 16:
			builder.append("乘");
			builder.append(String.format(colorTemplate, "滑道"));
			break;
		case 8:
			builder.append("乘");
			builder.append(String.format(colorTemplate, "扶梯"));
			break;
		case 6:
			builder.append("走");
			builder.append(String.format(colorTemplate, "公园"));
			break;
		case 7:
			builder.append("走");
			builder.append(String.format(colorTemplate, "广场"));
			break;
		default:
			break;
		}
	}

	/**
	 * Only 0x56 (turn back) and 0x57 (go forward) have text; any other value gives an empty
	 * string.
	 */
	public static String getAssiActionStr(int nAssiAction) {
		String assiActionStr = "";
		switch (nAssiAction) {
		case 0x56:
			assiActionStr = "往回走";
			break;
		case 0x57:
			assiActionStr = "往前走";
			break;
		default:
			break;
		}
		return assiActionStr;
	}

	/**
	 * Plain counterpart of getActionStrEx; codes without a case, including 7 and 11 to 14, return
	 * an empty string.
	 */
	public static String getActionStr(int nAction) {
		String strAction = "";
		switch (nAction) {
		case 0:
			strAction = "步行";
			break;
		case 1:
			strAction = "左转";
			break;
		case 2:
			strAction = "右转";
			break;
		case 3:
			strAction = "向左前方直行";
			break;
		case 4:
			strAction = "向右前方直行";
			break;
		case 5:
			strAction = "向左后方直行";
			break;
		case 6:
			strAction = "向右后方直行";
			break;
		case 8:
			strAction = "直行";
			break;
		case 9:
			strAction = "靠左直行";
			break;
		case 10:
			strAction = "靠右直行";
			break;
		case 15:
			strAction = "通过人行横道";
			break;
		case 16:
			strAction = "通过过街天桥";
			break;
		case 17:
			strAction = "通过地下通道";
			break;
		case 0x12:
			strAction = "通过广场";
			break;
		case 19:
			strAction = "到道路斜对面";
			break;
		case 0x41:
			strAction = "进入建筑物";
			break;
		case 0x42:
			strAction = "离开建筑物";
			break;
		case 0x43:
			strAction = "电梯";
			break;
		case 0x44:
			strAction = "楼梯";
			break;
		case 0x45:
			strAction = "扶梯";
			break;
		}
		return strAction;
	}

	/**
	 * Maps 0 to 7 to compass points in 45-degree steps counterclockwise from due east, e.g. 2 is
	 * due north and 6 due south; anything else gives an empty string.
	 */
	public static String getDirectionStr(int nDirection) {
		String dirStr = "";
		switch (nDirection) {
		case 0:
			dirStr = "正东";
			break;
		case 1:
			dirStr = "东北";
			break;
		case 2:
			dirStr = "正北";
			break;
		case 3:
			dirStr = "西北";
			break;
		case 4:
			dirStr = "正西";
			break;
		case 5:
			dirStr = "西南";
			break;
		case 6:
			dirStr = "正南";
			break;
		case 7:
			dirStr = "东南";
			break;
		}
		return dirStr;
	}

	/**
	 * Plain phrases used as the getActionDesc prefix before "步行"; unlisted types, including 0,
	 * return an empty string.
	 */
	public static String getWalkTypeStr(int nWalkType) {
		String walkTypeStr = "";
		switch (nWalkType) {
		case 13:
			walkTypeStr = "沿人行道路";
			break;
		case 14:
			walkTypeStr = "乘游船";
			break;
		case 15:
			walkTypeStr = "乘观光车";
			break;
		case 16:
			walkTypeStr = "乘滑道";
			break;
		case 3:
			walkTypeStr = "沿地下通道";
			break;
		case 11:
			walkTypeStr = "沿空中通道";
			break;
		case 12:
			walkTypeStr = "沿通道 ";
			break;
		case 5:
			walkTypeStr = "沿地铁通道";
			break;
		case 4:
			walkTypeStr = "沿过街天桥";
			break;
		// Types 1 and 2 share one marker and one section name elsewhere but get different phrases
		// here.
		case 1:
			walkTypeStr = "通过人行横道";
			break;
		case 2:
			walkTypeStr = "沿人行横道";
			break;
		case 6:
			walkTypeStr = "沿公园";
			break;
		case 7:
			walkTypeStr = "沿广场";
			break;
		case 9:
			walkTypeStr = "乘电梯";
			break;
		case 8:
			walkTypeStr = "乘扶梯";
			break;
		case 10:
			walkTypeStr = "乘索道";
			break;
		}
		return walkTypeStr;
	}
}
