/*
 * Reads the bundled asset named by FACE_FILE_NAME as UTF-8 text and returns its lines in order,
 * one list entry per line, so callers get one face string per line of the file.
 */
package com.zenteno.youxihezi.face;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FaceUtils {
	private static final String FACE_FILE_NAME = "emoji";

	public static List<String> readFaceStr(Context mContext) {
		List<String> faceStrList = new ArrayList<String>();
		try {
			InputStream inputStream = mContext.getResources().getAssets()
					.open(FACE_FILE_NAME);
			try {
				BufferedReader bis = new BufferedReader(new InputStreamReader(
						inputStream, "UTF-8"));
				String line = null;
				while ((line = bis.readLine()) != null) {
					faceStrList.add(line);
				}
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
			// An IOException is only printed. A failure to open gives an empty list; a failure
			// mid-read returns the lines read so far.
			e.printStackTrace();
		}
		return faceStrList;
	}

}
