package com.teldarel.sportscubelibrary.datamodel;

import com.teldarel.sportscubelibrary.datamodel.collections.Changelogs;

/**
 * Plain holder for the Android app settings: the newest version and its download link, and the
 * change log keyed by version code.
 */
public class Android {
    /**
     * Key names for the fields of the android settings in the JSON.
     */
    public static final String VERSION_CODE = "versionCode";
    public static final String VERSION_NAME = "versionName";
    public static final String DOWNLOAD_LINK = "downloadLink";
    public static final String CHANGELOG = "changelog";

    private Integer versionCode;
    private String versionName;
    private String downloadLink;
    private Changelogs changelogs;

    /**
     * constructor
     * @param versionCode version code of the newest app
     * @param versionName version name of the newest app
     * @param downloadLink link to download the newest app
     * @param changelogs change log lines keyed by version code
     */
    public Android(Integer versionCode, String versionName, String downloadLink, Changelogs changelogs) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.downloadLink = downloadLink;
        this.changelogs = changelogs;
    }

    /**
     * @return version code of the newest app
     */
    public Integer getVersionCode() { return versionCode; }

    /**
     * @return version name of the newest app
     */
    public String getVersionName() { return versionName; }

    /**
     * @return link to download the newest app
     */
    public String getDownloadLink() { return downloadLink; }

    /**
     * @return change log lines keyed by version code
     */
    public Changelogs getChangelogs() { return changelogs; }
}
