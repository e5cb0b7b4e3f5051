package com.belrivo.myapplication.Youtube;

/**
 * A row of a video or picture list: its title, its link (a full address), the list type and the
 * subject ("Video" or "Thought").
 */
public class VideoClass {
    public String title;
    public String link;
    public String type;
    public String subject;

    public VideoClass(String title, String link, String type, String subject) {
        this.title = title;
        this.link = link;
        this.type = type;
        this.subject = subject;
    }
}
