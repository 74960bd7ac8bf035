/*
 * Parses a traffic tile reply and fills TileCache as it goes, so the cache is updated even before
 * the caller gets the list of names. The opt readers never throw, so a null reply or a missing
 * tiles array gives an empty list.
 */
package com.autonavi.minimap.net.manager.callback.parser;

import com.autonavi.common.URLBuilder;
import com.autonavi.minimap.basemap.traffic.TrafficTopic;
import com.autonavi.minimap.net.manager.callback.entities.TileArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.TileCache;
import unnamed.TopicGroup;

/**
 * Reads a traffic tile answer ({"tiles":[{"name", "topics":[{"id","x","y","layertag","praise",
 * "criticism"}]}]}): each tile goes into TileCache, and the result lists the names of the tiles
 * that changed.
 */
public class TileArrayListParser implements URLBuilder.ResultParser {

    @Override
    public Object parse(JSONObject json) {
        TileArrayList names = new TileArrayList();
        JSONArray tiles = json == null ? null : json.optJSONArray("tiles");
        for (int i = 0; tiles != null && i < tiles.length(); i++) {
            JSONObject tile = tiles.optJSONObject(i);
            // Entries that are not objects, or whose name is missing or empty, are skipped:
            // neither cached nor listed.
            if (tile == null || tile.optString("name").length() == 0) {
                continue;
            }
            TopicGroup group = new TopicGroup(tile.optString("name"));
            JSONArray topics = tile.optJSONArray("topics");
            // A tile without topics is still cached, as an empty group, and listed.
            for (int j = 0; topics != null && j < topics.length(); j++) {
                JSONObject item = topics.optJSONObject(j);
                if (item == null) {
                    continue;
                }
                TrafficTopic topic = new TrafficTopic();
                // optInt reads a missing or non-numeric field as 0.
                topic.setId(item.optInt("id"));
                topic.setX(item.optInt("x"));
                topic.setY(item.optInt("y"));
                topic.setLayerTag(item.optInt("layertag"));
                topic.setPraise(item.optInt("praise"));
                topic.setCriticism(item.optInt("criticism"));
                group.getTopics().add(topic);
            }
            TileCache.getInstance().putTile(group.getName(), group);
            names.add(group.getName());
        }
        return names;
    }
}
