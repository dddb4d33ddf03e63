/*
 * Holds forum-wide totals, each as a boxed Integer with a plain getter and setter. Because the
 * fields are Integer rather than int, an unset count reads as null, and assigning that null to an
 * int throws NullPointerException when it is unboxed.
 */
package com.zenteno.youxihezi.model;

/**论坛全局统计信息
 * 
 *
 */
public class TopicState {
    private Integer ID;//	int	编号
    private Integer TopicNums;//	int	主题数量
    private Integer ReplyNums;//	int	回复数量
    private Integer UserNums;//	int	用户总数
    private Integer TodayNums;//	int	今日主题数量
    public Integer getID() {
        return ID;
    }
    public void setID(Integer iD) {
        ID = iD;
    }
    public Integer getTopicNums() {
        return TopicNums;
    }
    public void setTopicNums(Integer topicNums) {
        TopicNums = topicNums;
    }
    public Integer getReplyNums() {
        return ReplyNums;
    }
    public void setReplyNums(Integer replyNums) {
        ReplyNums = replyNums;
    }
    public Integer getUserNums() {
        return UserNums;
    }
    public void setUserNums(Integer userNums) {
        UserNums = userNums;
    }
    public Integer getTodayNums() {
        return TodayNums;
    }
    public void setTodayNums(Integer todayNums) {
        TodayNums = todayNums;
    }
    
    
}
