/*
 * Describes one group-buy deal tied to a place: ids, names, source, prices, a purchase count, an
 * appointment flag and the POI, plus public display fields. tuanList holds further GroupBuyOrder
 * objects, so one instance can carry a list of deals and the result nests. There is no logic
 * beyond getters and setters, and Java serialization is used to store or pass it.
 */
package com.autonavi.server.data.life;

import com.autonavi.common.model.POI;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupBuyOrder implements Serializable
{

    /**
     * Version id fixed at 1. The whole graph, including poi and every entry of tuanList, is
     * written when an order is serialized.
     */
    private static final long serialVersionUID = 1L;

    /***
     * 团购项目id
     */
    private String id;

    /**
     * 项目描述
     */
    private String description;

    private String name;

    /**
     * 项目名
     */
    private String src_name;

    /**
     * 项目id
     */
    private String mergeid;

    /**
     * 项目来源
     */
    private String src;

    /**
     * 已拥有多少项目
     */
    private int brought;

    /**
     * 预约
     */
    private String isNeedAppoint;

    /**
     * 原价
     */
    private String pricePrevious;

    /**
     * 现价
     */
    private String priceCurrent;

    /**
     * Kept as a string, unlike discount, which is a double.
     */
    public String poiDistance;
    
    /**
     * Must be of a serializable class, or serializing this order fails with
     * NotSerializableException.
     */
    private POI poi;
   
    
    public String shortName;
    
    public String source;
    
    public double discount;
    
    public String rating;
    
    public String numTuanInPoi;
    
    public String poiName;
    
    /**
     * Starts empty and never null, so callers can add without a check; the type lets entries hold
     * deeper orders in turn.
     */
    public  ArrayList<GroupBuyOrder>  tuanList = new ArrayList<GroupBuyOrder>() ;
    
    public int identificationCode;

    private String picUrl;
    private String acts;

    
    public String getSrc_name()
    {
        return src_name;
    }

    public void setSrc_name( String src_name )
    {
        this.src_name = src_name;
    }

    public String getMergeid()
    {
        return mergeid;
    }

    public void setMergeid( String mergeid )
    {
        this.mergeid = mergeid;
    }

    public String getSrc()
    {
        return src;
    }

    public void setSrc( String src )
    {
        this.src = src;
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getBrought()
    {
        return brought;
    }

    public void setBrought( int brought )
    {
        this.brought = brought;
    }

    /**
     * Named like a boolean test but returns the stored string as given; setNeedAppoint sets it.
     */
    public String isNeedAppoint()
    {
        return isNeedAppoint;
    }

    public String getActs() {
        return acts;
    }

    public void setActs(String acts) {
        this.acts = acts;
    }

    public void setNeedAppoint( String isNeedAppoint )
    {
        this.isNeedAppoint = isNeedAppoint;
    }

    public String getPricePrevious()
    {
        return pricePrevious;
    }

    public void setPricePrevious( String pricePrevious )
    {
        this.pricePrevious = pricePrevious;
    }

    public String getPriceCurrent()
    {
        return priceCurrent;
    }

    public void setPriceCurrent( String priceCurrent )
    {
        this.priceCurrent = priceCurrent;
    }

    public POI getPoi()
    {
        return poi;
    }

    public void setPoi( POI poi )
    {
        this.poi = poi;
    }
    public String getId()
    {
        return id;
    }
    public void setId( String id )
    {
        this.id = id;
    }

}
