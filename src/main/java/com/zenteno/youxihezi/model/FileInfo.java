package com.zenteno.youxihezi.model;

import java.io.File;

public class FileInfo {
	private String Name;
	private File File;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public File getFile() {
		return File;
	}

	public void setFile(File file) {
		File = file;
	}

	/**
	 * The extension of the file's name, with its dot (e.g. ".jpg"), or "" when it has none.
	 */
	public String getEndWith() {
		if (File == null) {
			return "";
		}
		String name = File.getName();
		int index = name.lastIndexOf('.');
		return index < 0 ? "" : name.substring(index);
	}
}
