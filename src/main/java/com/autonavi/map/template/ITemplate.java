package com.autonavi.map.template;

import java.util.List;
import java.util.Map;

/**
 * An item laid out by server templates (a search POI's "domain_list"): the templates in the order
 * given, and the first one of each id.
 */
public interface ITemplate<T> {
    List<T> getTemplateData();

    void setTemplateData(List<T> templateData);

    Map<Integer, T> getTemplateDataMap();

    void setTemplateDataMap(Map<Integer, T> templateDataMap);
}
