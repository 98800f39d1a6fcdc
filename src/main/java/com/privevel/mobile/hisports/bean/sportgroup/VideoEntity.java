/*
 * Mutable record of a video with public fields: id, title, file path, duration and size.
 */
package com.privevel.mobile.hisports.bean.sportgroup;

public class VideoEntity {
	public int ID;
	public String title;
	public String filePath;
	public int duration;
	public int size;
}
