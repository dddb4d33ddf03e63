/*
 * Extends Topic with the list of Reply objects belonging to it. The list starts empty, so
 * getReplies returns null only after setReplies(null).
 */
package com.zenteno.youxihezi.model.json;

import com.zenteno.youxihezi.model.Reply;
import com.zenteno.youxihezi.model.Topic;

import java.util.ArrayList;
import java.util.List;

public class TopicDetail extends Topic {
    private static final long serialVersionUID = 1L;
    private List<Reply> Replies=new ArrayList<Reply>();

    public List<Reply> getReplies() {
        return Replies;
    }

    public void setReplies(List<Reply> replies) {
        Replies = replies;
    }
}
