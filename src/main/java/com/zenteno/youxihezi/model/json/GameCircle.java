/*
 * Pairs a CommendTopics list, empty at start, with a TopicState in Stats that stays null unless
 * filled.
 */
package com.zenteno.youxihezi.model.json;

import com.zenteno.youxihezi.model.Topic;
import com.zenteno.youxihezi.model.TopicState;

import java.util.ArrayList;
import java.util.List;

public class GameCircle {
	private List<Topic> CommendTopics = new ArrayList<Topic>();
	private TopicState Stats;

	public List<Topic> getCommendTopics() {
		return CommendTopics;
	}

	public TopicState getStats() {
		return Stats;
	}
}
