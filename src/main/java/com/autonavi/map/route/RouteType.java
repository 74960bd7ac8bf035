/*
 * Route modes, each with a display name and an integer code; getType maps a code back to its mode
 * and falls back to CAR for unknown codes.
 */
package com.autonavi.map.route;

public enum RouteType {
	
	DEFAULT("默认值", -1),
	
	BUS("公交", 0),
	
	CAR("驾车", 1),
	
	ONFOOT("步行", 2);
	
	private String name = "";
	private int value;
	
	private RouteType(String name, int value){
		this.value = value;
		this.name = name;
	}
	
	public final int getValue(){
		return value;
	}
	
	public final String getName(){
		return name;
	}
	
	public static RouteType getType(int value){
		for(RouteType type : RouteType.values()){
			if(type.getValue() == value){
				return type;
			}
		}
		return CAR;
	}
}
