package app.model.items;

public class AnnouncementItem {
    public String title, content, user, date;

    /**
     * category and viewsText are accepted but not stored.
     */
    public AnnouncementItem(String category, String title, String content, String user, String date, String viewsText) {
        this.title = title;
        this.content = content;
        this.user = user;
        this.date = date;
    }
}
