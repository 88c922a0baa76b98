package app.model.items;

public class AnnouncementItem {
    public String title, content, time, author;

    /**
     * category and type are accepted but not stored.
     */
    public AnnouncementItem(String category, String title, String content, String time, String author, String type) {
        this.title = title;
        this.content = content;
        this.time = time;
        this.author = author;
    }
}
