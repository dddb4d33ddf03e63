/*
 * Collects four lists about a user: replies, topics, check-ins and JiFenLog entries. Each list
 * starts empty, and each setter stores the caller's list object, so passing null to a setter makes
 * the matching getter return null.
 */
package com.zenteno.youxihezi.model.json;

import com.zenteno.youxihezi.model.JiFenLog;
import com.zenteno.youxihezi.model.Reply;
import com.zenteno.youxihezi.model.Topic;

import java.util.ArrayList;
import java.util.List;

public class UserProfile {

    private List<Reply> Replies=new ArrayList<Reply>();
    private List<Topic> Topics=new ArrayList<Topic>();
    /**
     * MyCheckIn has no import, so it resolves from this same package.
     */
    private List<MyCheckIn> MyCheckIns = new ArrayList<MyCheckIn>();
    private List<JiFenLog> JiFenLog = new ArrayList<JiFenLog>(); 
    

    public List<Reply> getReplies() {
        return Replies;
    }

    public void setReplies(List<Reply> replies) {
        Replies = replies;
    }

    public List<Topic> getTopics() {
        return Topics;
    }

    public void setTopics(List<Topic> topics) {
        Topics = topics;
    }

    public List<MyCheckIn> getMyCheckIns() {
        return MyCheckIns;
    }

    public void setMyCheckIns(List<MyCheckIn> myCheckIns) {
        MyCheckIns = myCheckIns;
    }

    public List<JiFenLog> getJiFenLog() {
        return JiFenLog;
    }

    public void setJiFenLog(List<JiFenLog> jiFenLog) {
        JiFenLog = jiFenLog;
    }

}
