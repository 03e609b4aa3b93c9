package com.telbetor.videotrimmer;

public class Constants {
    /**
     * Folder under storage that holds the CroppingVideos and Trim_Video outputs.
     */
    public static final String rootFolder = "VideoTrimmer";
    /**
     * The promotion strip on the home screen: one icon, name and link each, in the same order.
     */
    public static final int[] pramote_icons = {R.mipmap.ic_launcher, R.drawable.ic_videos};
    public static final String[] promate_names = {"Rate Video Trimmer", "More Apps"};
    public static final String[] promate_urls = {
            "https://play.google.com/store/apps/details?id=com.telbetor.videotrimmer",
            "https://play.google.com/store/apps/developer?id=Example+Studio"};
}
