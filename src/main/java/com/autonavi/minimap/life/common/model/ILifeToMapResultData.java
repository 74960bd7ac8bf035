package com.autonavi.minimap.life.common.model;

import java.io.Serializable;

/** A life search result handed to a map page (the cinema map) in its bundle. */
public interface ILifeToMapResultData extends Serializable {
}
