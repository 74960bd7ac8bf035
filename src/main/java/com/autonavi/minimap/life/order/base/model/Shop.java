/*
 * Holds a merchant's details and turns its stored distance in metres into a display string with a
 * unit.
 */
package com.autonavi.minimap.life.order.base.model;

import java.io.Serializable;

/**
 * 商户信息类
 */
public class Shop implements Serializable {
	 /**
	 * 标识ID
	 */
	private static final long serialVersionUID = -633864336342925995L;
	
	/** Name名称 */
	private String name;
	public String tels ;
	public int precision_lvl ;
	public boolean isNearest = false;
	
	private double x;
	
	private double y;
	
	/**
	 * A negative value, the default included, makes getStrDistance return an empty string.
	 */
	public double distance = -1;//默认是把这个数值存成米的
	
	private String address;
	
	/**
	 * @Description: 返回带单位的String
	 * @return
	 */
    public String getStrDistance() {
        // The fraction is dropped first, so 999.7 becomes 999 and shows as 999m.
        int distance1 = (int) distance;
        String text = "";
        if(distance1 < 0){
            text = "";
        }else if(distance1 < 1000 && distance1 >= 0){
            text = distance1+"m";
        }else{
            // From 1000 up, the metres split into whole km, hundreds digit and tens digit, and a
            // tens digit above 5 rounds the hundreds up. Example: 1560 gives 1, 5, 6 and shows
            // 1.6km; 1960 rounds the hundreds to 10, which carries to 2km; 2030 shows 2km.
            int dis1 = distance1/1000;
            int dis2 = distance1%1000/100;
            int dis3 = distance1%100/10;
            if(dis3 > 5){
                dis2 = dis2 +1;
            }
            if(dis2 > 10){
                dis1 = dis1 +1;
                dis2 = dis2%10;
                text = dis1+"."+dis2+"km";
            }else if(dis2 == 10){
                dis1 = dis1 +1;
                text = dis1+"km";
            }else if(dis2 > 0 && dis2 < 10){
                text = dis1+"."+dis2+"km";
            }else{
                text = dis1+"km";
            }
        }
        return text;
    }
}
