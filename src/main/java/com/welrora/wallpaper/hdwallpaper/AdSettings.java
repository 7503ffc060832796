/*
 * Parses one comma-separated remote configuration string into ad settings: six whole numbers
 * (offset, threshold, maxImpressions, frequency, interval, delay), then a network name and a
 * placement id. With fewer than eight fields, or when any of the first six fails to parse, every
 * setting falls back to 0 or the empty string.
 */
package com.welrora.wallpaper.hdwallpaper;

public class AdSettings{

    long offset;
    long threshold;
    long maxImpressions;
    long frequency;
    long interval;
    long delay;
    String network;
    String placementId;

    /**
     * Spaces are removed from every field, including the placement id. For example, " 0, 2, 5, 3,
     * 0, 1500, AdMob, abc" gives offset 0, threshold 2, maxImpressions 5, frequency 3, interval
     * raised to 1, delay 1500, network "admob" and placementId "abc".
     */
    public AdSettings(String aRemoteConfigString){

        // String.split drops trailing empty fields, so "1,2,3,4,5,6,admob," has only seven parts
        // and takes the fallback; fields after the eighth are ignored. A null string throws.
        String[] sectionsArray = aRemoteConfigString.split(",");

        if(sectionsArray.length > 7) {
            // The first six fields must be numbers.
            if (isNumeric(sectionsArray[0].replace(" ", ""))
                    && isNumeric(sectionsArray[1].replace(" ", ""))
                    && isNumeric(sectionsArray[2].replace(" ", ""))
                    && isNumeric(sectionsArray[3].replace(" ", ""))
                    && isNumeric(sectionsArray[4].replace(" ", ""))
                    && isNumeric(sectionsArray[5].replace(" ", ""))
                    ) {

                offset = Long.parseLong(sectionsArray[0].replace(" ", ""));
                threshold = Long.parseLong(sectionsArray[1].replace(" ", ""));
                maxImpressions = Long.parseLong(sectionsArray[2].replace(" ", ""));
                frequency = Long.parseLong(sectionsArray[3].replace(" ", ""));
                interval = Long.parseLong(sectionsArray[4].replace(" ", ""));

                // Clamped only on this path; the fallback branches leave interval at 0.
                if(interval < 1){
                    interval = 1;
                }

                delay = Long.parseLong(sectionsArray[5].replace(" ", ""));
                // Lowercased, as AdManager.setNetwork lowercases its argument.
                network = sectionsArray[6].replace(" ", "").toLowerCase();
                placementId = sectionsArray[7].replace(" ", "");

            } else {

                offset = 0;
                threshold = 0;
                maxImpressions = 0;
                frequency = 0;
                interval = 0;
                delay = 0;
                network = "";
                placementId = "";

            }
        } else {

            offset = 0;
            threshold = 0;
            maxImpressions = 0;
            frequency = 0;
            interval = 0;
            delay = 0;
            network = "";
            placementId = "";

        }
    }

    /**
     * Accepts whatever Long.parseLong accepts, including a leading minus or plus sign. It rejects
     * empty strings and values outside the long range.
     */
    public boolean isNumeric(String str) {
        try  {
            Long.parseLong(str);
            return true; }
        catch(NumberFormatException e) {
            return false;
        }
    }

}
