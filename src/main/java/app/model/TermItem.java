package app.model;

/**
 * Holds three strings exactly as passed, with no checks.
 */
public class TermItem {
    public String number, title, text;

    public TermItem(String first, String second, String third) {
        this.number = first;
        this.title = second;
        this.text = third;
    }
}
