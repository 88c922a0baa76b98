/*
 * Wraps the text of a heading drawn between list rows.
 */
package app.model.items;

public class SectionHeader {
    public String text;

    public SectionHeader(String sectionName) {
        this.text = sectionName;
    }
}
