package app.model;

/**
 * Holds three strings exactly as passed, with no checks.
 */
public class TermItem {
    public String first, second, third;

    public TermItem(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
