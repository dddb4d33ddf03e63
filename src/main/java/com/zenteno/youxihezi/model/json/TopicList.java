/*
 * Holds a list of Topic objects and a separate boxed TotalCount. The count is stored on its own
 * and is not checked against the list's size.
 */
package com.zenteno.youxihezi.model.json;

import com.zenteno.youxihezi.model.Topic;

import java.util.ArrayList;
import java.util.List;

public class TopicList {
    private Integer TotalCount;
    /**
     * The field is named List; Java keeps type and variable names apart, so List<Topic> still
     * names the type.
     */
    private List<Topic> List = new ArrayList<Topic>();
    public Integer getTotalCount() {
        return TotalCount;
    }
    public void setTotalCount(Integer totalCount) {
        TotalCount = totalCount;
    }
    public List<Topic> getList() {
        return List;
    }
    public void setList(List<Topic> list) {
        List = list;
    }
}
