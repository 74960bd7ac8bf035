/*
 * Holds one group-buy purchase request: product ids, source type, a description body, amount,
 * price, remaining stock and a limit map, with some fields starting at preset values. getMaxSize
 * combines the limit map's "max" entry with rest to give the most items that can be bought, and
 * stores the result in max. toString joins price, ids, body and amount into one string.
 */
package com.autonavi.server.data.life;

import java.io.Serializable;
import java.util.HashMap;

public class Group implements Serializable{

    private static final long serialVersionUID = -7597705801628582649L;
    
    private String amap_order_id;

    /**
     * Starts with a preset value that stays unless setMerge_id is called.
     */
    private String merge_id = "B03B70R2ER_41.00_27.00"; 

    private int product_id = 7825080;

    private String src_type = "groupbuy_lashou2_api"; 
    
	public String group_tcode = String.valueOf(1);
		
	public String extend = null;
	  
    private String body = "香水"; 
    

    private int amount = 0; 
    
    /**
     * Not initialized, but getMaxSize reads its "max" key, so the map must be set and hold that
     * key before that call.
     */
    private HashMap<String ,Integer> limit; 
    
    private int rest;
    
    private int price;

    public void setGroup_order_id(String group_order_id) {
        this.group_order_id = group_order_id;
    }

    public int getAmount() {
        return amount;
    } 

    public void setAmount(int amount) {
        this.amount = amount;
    } 

    public String getBody() {
        return body;
    } 

    public void setBody(String body) {
        this.body = body;
    } 

    public String getMerge_id() {
        return merge_id;
    } 

    public void setMerge_id(String merge_id) {
        this.merge_id = merge_id;
    } 

    public String getSrc_type() {
        return src_type;
    } 

    public void setSrc_type(String src_type) {
        this.src_type = src_type;
    } 

    public int getProduct_id() {
        return product_id;
    } 

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    } 

    public int getRest() {
        return rest;
    } 

    public void setRest(int rest) {
        this.rest = rest;
    } 

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    } 

    public HashMap<String, Integer> getLimit() {
        return limit;
    } 

    public void setLimit(HashMap<String, Integer> limit) {
        this.limit = limit;
    }  

    public String getAmap_order_id() {
        return amap_order_id;
    }

    public void setAmap_order_id(String amap_order_id) {
        this.amap_order_id = amap_order_id;
    }
   

    /**
     * Starts at 9999 and is overwritten on each getMaxSize call; nothing else in the class reads
     * it.
     */
    private int max =9999;
    

    public int getMaxSize() {
        // Uses the limit's max only when it is nonzero and below rest. For example, max 5 with
        // rest 10 gives 5, while max 0 or max 20 with rest 10 gives 10.
        if (limit.get("max")!=0 && limit.get("max")<rest )
        {
            this.max=limit.get("max");
        }
        else
        {
            this.max=rest;
        } 
        return max;
    }


    
  
	/**
	 * Public, and also set through setGroup_order_id above; there is no getter.
	 */
	public String group_order_id;

	public String json;
	  
    
    
	@Override
	public String toString()
	{
        String c = "price="+price+ "merge_id=" + merge_id +" product_id="+ product_id+" body="+body +" amount="+amount;   
		
		return c;
	}

    
}
