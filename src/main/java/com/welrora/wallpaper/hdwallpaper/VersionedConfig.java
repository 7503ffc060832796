/*
 * Data holder pairing one AppConfig with its version number.
 */
package com.welrora.wallpaper.hdwallpaper;

public class VersionedConfig {
	public AppConfig renting;
	public long tribute;
	public VersionedConfig(){

	}
}
