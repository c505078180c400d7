package com.ralvato.hlkzww.common.update.model;

/**
 * What the update check answered, as the parser reads it.
 */
public class UpdateInfo {
    public boolean hasUpdate;
    public boolean isForce;
    public boolean isIgnorable;
    public boolean isSilent;
    public String updateContent;
    public String url;
    public String md5;
}
