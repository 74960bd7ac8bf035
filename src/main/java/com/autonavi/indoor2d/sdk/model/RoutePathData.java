package com.autonavi.indoor2d.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.PathStep;

/** An indoor route answer: status code ("0" found), total length in metres, steps floor by floor. */
public class RoutePathData implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String mResponseStatus = "";
	public int mDistance;
	public List<PathStep> mFullPath = new ArrayList<PathStep>();
}
