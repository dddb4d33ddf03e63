/*
 * Plain data holder for a named group of games: an id, name, description, a single string of app
 * IDs, a type, a count, a creation date kept as text, an image URL and the Game objects
 * themselves. Each field is read and written only through its getter and setter pair, with no
 * checks or derived values.
 */
package com.zenteno.youxihezi.model.json;

import com.zenteno.youxihezi.model.Game;

import java.util.ArrayList;
import java.util.List;

public class HotspotList {
    
    /**
     * Boxed Integer, so an ID that was never set reads as null rather than 0.
     */
    private Integer ID; 
    private String Name;
    private String Description;
    /**
     * Kept as one string; nothing here splits it or checks it against Apps or AppCount.
     */
    private String AppIDs;    
    private String Type;   
    private Integer AppCount;
    private String CreateDate;   
    private String ImageUrl;    
    /**
     * Starts as an empty list, so getApps returns null only after setApps(null). setApps stores
     * the caller's list object itself.
     */
    private List<Game> Apps=new ArrayList<Game>();
    
    public Integer getID() {
        return ID;
    }
    public void setID(Integer id) {
        this.ID = id;
    }
    public String getName() {
        return Name;
    }
    public void setName(String name) {
        this.Name = name;
    }
    public String getDescription() {
        return Description;
    }
    public void setDescription(String description) {
        this.Description = description;
    }
    public String getAppIDs() {
        return AppIDs;
    }
    public void setAppIDs(String appIDs) {
        this.AppIDs = appIDs;
    }
    public String getType() {
        return Type;
    }
    public void setType(String type) {
        this.Type = type;
    }
    public Integer getAppCount() {
        return AppCount;
    }
    public void setAppCount(Integer appCount) {
        this.AppCount = appCount;
    }
    public String getCreateDate() {
        return CreateDate;
    }
    public void setCreateDate(String createDate) {
        this.CreateDate = createDate;
    }
    public String getImageUrl() {
        return ImageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.ImageUrl = imageUrl;
    }

    public List<Game> getApps() {
        return Apps;
    }
    public void setApps(List<Game> apps) {
        this.Apps = apps;
    }
}
