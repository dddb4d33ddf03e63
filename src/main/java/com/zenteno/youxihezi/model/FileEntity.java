/*
 * Value object for one file listing entry: name, path, date and time strings, a directory flag and
 * an optional icon resource id. It implements Comparable only in form, because compareTo treats
 * every pair as equal.
 */
package com.zenteno.youxihezi.model;

public class FileEntity implements Comparable<FileEntity> {

	private String name;
	private String path;
	private String date;
	private String time;
	private boolean isDirectory;
	/**
	 * Declared as Integer rather than int, so an entry can carry null for no icon.
	 */
	private Integer iconResId;

	/**
	 * Assigns all six fields exactly as given, without checks.
	 */
	public FileEntity(String name, String path, String date, String time,
			boolean isDirectory, Integer iconResId) {
		this.name = name;
		this.path = path;
		this.date = date;
		this.time = time;
		this.isDirectory = isDirectory;
		this.iconResId = iconResId;
	}

	/**
	 * Returns 0 for every pair, so a stable sort such as Collections.sort leaves a list of these
	 * in its original order.
	 */
	@Override
	public int compareTo(FileEntity another)
	{
		return 0;
	}

	public String getDate() {
		return date;
	}

	public Integer getIconResId() {
		return iconResId;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getTime() {
		return time;
	}

	public boolean isDirectory() {
		return isDirectory;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDirectory(boolean isDirectory) {
		this.isDirectory = isDirectory;
	}

	public void setIconResId(Integer iconResId) {
		this.iconResId = iconResId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * setTimr is the only setter for time, and getTime reads it back.
	 */
	public void setTimr(String time) {
		this.time = time;
	}

}
