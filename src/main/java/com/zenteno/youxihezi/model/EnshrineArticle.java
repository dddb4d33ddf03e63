/*
 * Plain data record that pairs an entry's own ID and CreateDate with the ArticleID it refers to
 * and a Name. The fields have capitalised names and simple getters and setters.
 */
package com.zenteno.youxihezi.model;

public class EnshrineArticle {

    private int ID;

    /**
     * Kept as an unparsed String, with no date handling here.
     */
    private String CreateDate;

    /**
     * A separate field from ID above, set and read through its own accessors.
     */
    private int ArticleID;
    private String Name;

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public int getArticleID() {
        return ArticleID;
    }

    public void setArticleID(int articleID) {
        ArticleID = articleID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

}
