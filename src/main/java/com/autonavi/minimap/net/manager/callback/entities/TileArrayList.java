package com.autonavi.minimap.net.manager.callback.entities;

import com.autonavi.common.URLBuilder;
import com.autonavi.minimap.net.manager.callback.parser.TileArrayListParser;

import java.util.ArrayList;

/**
 * 子块的数组列表
 */
@URLBuilder.ResultProperty(parser = TileArrayListParser.class)
public class TileArrayList extends ArrayList<String> {

}
