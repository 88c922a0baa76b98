/*
 * Holds a numbered term's number, title and body text as strings.
 */
package app.model;

public class TermItem {
    public String number, title, text;

    public TermItem(String number, String title, String text) {
        this.number = number;
        this.title = title;
        this.text = text;
    }
}
