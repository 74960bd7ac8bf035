/*
 * Mutable pair of double x and y coordinates, with no behavior.
 */
package com.autonavi.minimap.map;

public class CDPoint
{
	public double x;
	public double y;
}
