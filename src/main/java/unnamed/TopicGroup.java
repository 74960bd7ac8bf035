/*
 * Named group of traffic topics with an update timestamp that starts at 0. The topic list is
 * created on first access.
 */
package unnamed;

import com.autonavi.minimap.basemap.traffic.Topic;

import java.util.ArrayList;

/**
 * 交通话题集合
 */

public final class TopicGroup {

	protected String name;
	protected long updateTime = 0;
	protected ArrayList<Topic> topics;

	public TopicGroup() {
	}

	public TopicGroup(String name) {
		this.name = name;
	}

	public final long getUpdateTime() {
		return updateTime;
	}

	public final void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public final String getName() {
		return name;
	}

	public final ArrayList<Topic> getTopics() {
		// The list is created lazily and the same mutable instance is returned each time, so
		// callers add topics to it directly.
		if(topics == null){
			topics = new ArrayList<Topic>();
		}
		return topics;
	}

}
