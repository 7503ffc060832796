/*
 * Data holder pairing one storing value with a long.
 */
package com.welrora.wallpaper.hdwallpaper;

public class structural {
	public storing renting;
	public long tribute;
	public structural(){

	}
}
