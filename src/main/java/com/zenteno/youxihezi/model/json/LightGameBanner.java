/*
 * Data holder for a banner of LightGame entries with an id, name, description, an app-ID string, a
 * type, a count, a creation date as text and an image URL. Every field has a plain getter and
 * setter and nothing is computed.
 */
package com.zenteno.youxihezi.model.json;

import com.zenteno.youxihezi.model.LightGame;

import java.util.ArrayList;
import java.util.List;

public class LightGameBanner {

   
    private String Description;
    private String AppIDs;
    private String Type;
    /**
     * Primitive int, so an unset count reads as 0; it is stored apart from Apps and nothing keeps
     * the two in step.
     */
    private int AppCount;
    private String CreateDate;
    private String ImageUrl;
    /**
     * Starts empty, so getApps returns a usable list until setApps is given null.
     */
    private List<LightGame> Apps = new ArrayList<LightGame>();
    
    /**
     * Primitive int, so a missing ID and an ID of 0 look the same to callers.
     */
    private int ID;
    private String Name;
    
    
    
    public List<LightGame> getApps() {
        return Apps;
    }
    public void setApps(List<LightGame> apps) {
        Apps = apps;
    }
    public int getID() {
        return ID;
    }
    public void setID(int iD) {
        ID = iD;
    }
    public String getName() {
        return Name;
    }
    public void setName(String name) {
        Name = name;
    }
    public String getDescription() {
        return Description;
    }
    public void setDescription(String description) {
        Description = description;
    }
    public String getAppIDs() {
        return AppIDs;
    }
    public void setAppIDs(String appIDs) {
        AppIDs = appIDs;
    }
    public String getType() {
        return Type;
    }
    public void setType(String type) {
        Type = type;
    }
    public int getAppCount() {
        return AppCount;
    }
    public void setAppCount(int appCount) {
        AppCount = appCount;
    }
    public String getCreateDate() {
        return CreateDate;
    }
    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }
    public String getImageUrl() {
        return ImageUrl;
    }
    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }
}
