/*
 * Update record: title, link, content, version, versionnum and platform as text. is_update is an
 * int that defaults to 0 when not set.
 */
package com.daltalor.yhdoctor.model;

public class Version {

    public String id;
    public String title;
    public String link;
    public String content;
    public String version;
    public String crdate;
    public String tstamp;
    public String deleted;
    public String platform;
    public String versionnum;
    public int is_update;
}
