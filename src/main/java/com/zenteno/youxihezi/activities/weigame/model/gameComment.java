/*
 * One comment on a game: the author's name, the creation date and the text. The date stays as the
 * raw string received, and nothing here parses it.
 */
package com.zenteno.youxihezi.activities.weigame.model;

public class gameComment {
	private String UserName;
	private String CreateDate;
	private String Content;

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
}
