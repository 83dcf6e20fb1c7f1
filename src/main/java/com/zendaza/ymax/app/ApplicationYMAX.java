/*
 * Holds two public string constants used as the base addresses for the web service and for file
 * downloads.
 */
package com.zendaza.ymax.app;

public class ApplicationYMAX {

	public static final String DEFAULTWEBSERVIC = "http://www.wallpapers.example/";
	public static final String DEFAULTFILEDOWNLOAD = "http://www.wallpapers.example/repository/files";

}
