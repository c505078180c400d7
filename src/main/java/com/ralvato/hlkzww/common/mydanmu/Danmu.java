/*
 * Plain data holder with public fields that are set directly; the three-argument constructor fills
 * only type, avatarUrl and content, leaving id and userId at 0.
 */
package com.ralvato.hlkzww.common.mydanmu;

public class Danmu {
    public String type;
    public long id;
    public int avatarUrl;
    public String content;
    public int userId;

    public Danmu(String type, int avatarUrl, String content) {
        this.type = type;
        this.avatarUrl = avatarUrl;
        this.content = content;
    }

    public Danmu() {
    }
}
