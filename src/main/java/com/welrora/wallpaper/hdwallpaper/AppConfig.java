/*
 * Data holder that Gson fills from the "milk" JSON. Absent keys leave Strings null and longs 0,
 * which is why callers replace null intangible strings with empty ones.
 */
package com.welrora.wallpaper.hdwallpaper;

public class AppConfig {
	public String antarctica;
	public String arkansas;
	public long barcelona;
	public String canada;
	public long could;
	public String intangible11;
	public String intangible12;
	public String intangible21;
	public String intangible22;
	public String intangible31;
	public String intangible32;
	public String intangible41;
	public String intangible42;
	public long jayin;
	public String malcolm;
	public long multicast;
	public long remind;

	public AppConfig(){

	}
}
