/*
 * Defines the callbacks a bus navigation engine uses to report to the screen: voice prompts,
 * guidance and ride-reminder updates, position changes, arrival and off-route events, walk-route
 * requests, and vibration or lock-screen alerts. The tip constants are single-bit flags, and the
 * compound tips and next-action codes are built by OR-ing them together, so a caller can test one
 * part of a code with a bitwise AND. The eNextAction names hold exactly the same numbers as the
 * matching eTipType values.
 */
package com.autonavi.busnavi;

import com.autonavi.wtbt.CarLocation;
import com.autonavi.wtbt.DGNaviInfo;

/**
 * The single flags are WalkToStation 0x01, GetOn 0x02, ReportStation 0x04, PrepareToGetOff 0x08,
 * DepartStation 0x10, WalkToEnd 0x20 and Arrived 0x40. For example, GetOff_WalkToStation_GetOn is
 * 0x10|0x01|0x02 = 0x13, and GetOff_WalkToEnd_Arrived is 0x10|0x20|0x40 = 0x70, so (code &
 * eTipType_GetOn) != 0 tells whether boarding is part of a step.
 */
public interface FrameForBusNaviInterface {
	/*-----------几种需要提示类型定义-----------*/
	/** TIPS类型:没有信息 */
	public final static int eTipType_Null = 0;
	
	/** TIPS类型:需要提示信息即将走到X站 */
	public final static int eTipType_ReportStation = 0x04;
	
	/** TIPS类型:需要提示即将到达第X个同行至站ID信息 */
	public final static int eTipType_DepartStation = 0x10;
	
	/** TIPS类型:需要提示即将步行到公交站 */
	public final static int eTipType_WalkToStation = 0x01;
	
	/** TIPS类型:需要提示上车信息 */
	public final static int eTipType_GetOn = 0x02;
	
	/** TIPS类型:即将到达目的站(下车) */
	public final static int eTipType_PrepareToGetOff = 0x08;
	
	/** TIPS类型:需要提示下车后的步行信息 */
	public final static int eTipType_WalkToEnd = 0x20;
	
	/** TIPS类型:到达目的地Tips */
	public final static int eTipType_Arrived = 0x40;
	
	/** TIPS类型:下车*/
	public final static int eTipType_GetOff_Arrived = eTipType_Arrived | eTipType_DepartStation;
	
	/** TIPS类型:下车，步行到站*/
	public final static int eTipType_GetOff_WalkToStation = eTipType_DepartStation | eTipType_WalkToStation;
	
	/** TIPS类型:下车，上车*/
	public final static int eTipType_GetOff_GetOn = eTipType_DepartStation | eTipType_GetOn;
	
	/** TIPS类型:下车，上车，步行到站*/
	public final static int eTipType_GetOff_WalkToStation_GetOn = eTipType_GetOff_WalkToStation | eTipType_GetOn;
	
	/** TIPS类型:下车，步行到终点*/
	public final static int eTipType_GetOff_WalkToEnd = eTipType_DepartStation | eTipType_WalkToEnd;
	
	/** TIPS类型:下车，步行到终点，到达目的地*/
	public final static int eTipType_GetOff_WalkToEnd_Arrived = eTipType_GetOff_WalkToEnd | eTipType_Arrived;
	
	/*-----------数值对应各种需要提示类型定义-----------*/
	/** 同eTipType_Null*/
	public final static int eNextAction_Null = eTipType_Null;
	
	/** 同eTipType_GetOn*/
	public final static int eNextAction_GetOn = eTipType_GetOn;
	
	/** 同eTipType_Arrived*/
	public final static int eNextAction_Arrived = eTipType_Arrived;
	
	/** 同eTipType_GetOff_WalkToStation*/
	public final static int eNextAction_GetOff_WalkToStation = eTipType_GetOff_WalkToStation;
	
	/** 同eTipType_GetOff_GetOn*/
	public final static int eNextAction_GetOff_GetOn = eTipType_GetOff_GetOn;

	/** 同eTipType_GetOff_WalkToStation_GetOn*/
	public final static int eNextAction_GetOff_WalkToStation_GetOn = eTipType_GetOff_WalkToStation_GetOn;
	
	/** 同eTipType_GetOff_WalkToEnd*/
	public final static int eNextAction_GetOff_WalkToEnd = eTipType_GetOff_WalkToEnd;
	
	/** 同eTipType_GetOff_WalkToEnd_Arrived*/
	public final static int eNextAction_GetOff_WalkToEnd_Arrived = eTipType_GetOff_WalkToEnd_Arrived;
	
	/**
	 * Equal to eTipType_GetOff_Arrived, that is 0x40|0x10 = 0x50.
	 */
	public final static int eNextAction_GetOff_Arrived = eTipType_GetOff_Arrived;
	
	public int GetDialect();
	
	/** 播放TTS提示*/
	public void PlayNaviSound(int iAction, String sText);
	
	/** 更新导航信息*/
	public void updateNaviInfo(DGNaviInfo naviInfo);
	
	/** 更新公交提醒信息*/
	public void updateBusRideRemindInfo(BusNaviInfo sTipInfo);
	
	/** 车位置变化*/
	public void carLocationChange(CarLocation carLoc);
	
	/** 公交车位置变化--公交站点提醒*/
	public void BusLocationChange(double lon, double lat, int accuracy, int iFromNodeID, int iToNodeID);
	
	/** 到达正常途经点 */
	public void arriveWay(int id);
	
	/** 到达同行途经点 */
	public void arriveTransferStop(int id);
	
	/** 到达目的地 */
	public void arriveDestination();
	
	/** 公交偏航*/
	public void busOffRoute();
	
	/** 公交 重新规划路径反馈*/
	public void RouteRequestState(int iStatus);
	
	/** 步行偏航*/
	public void footOffRoute();
	
	/** 显示下一步诱导信息*/
	public void showTurning(int iAction, TurnInfo info);
	
	/** 隐藏下一步诱导信息*/
	public void hideTurning();
	
	/** 隐藏 下一步诱导icon*/
	public void hideTip();
	
	/** 循迹到公交站*/
	public void BusOnRoute();
	
	/** 启动步行重算*/
	public void RequestWalkRoute(double fromLon, double fromLat, double toLon, double toLat, int ID);
	
	/** 停止步行导航*/
	public void StopWalkNavi();
	
	/** 震动提示*/
	public void vibratePhoneTips(int gap, int times);
	
	/** 锁屏提示*/
	public void lockScreenNaviTips(String content, int gap, int times);
	
	/** 接收来自WTBT中的GPS信息，并更新界面*/
	public void setFootGPSInfoInterface(int status, double longitude, double latitude, 
			double radius, double speed, int year, int month, int day, int hour, int minute, int second);
	
	/** 结束模拟导航*/
	public void endEmulatorNavi();
}
