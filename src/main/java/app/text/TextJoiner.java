/*
 * Creates a StringBuilder seeded with a start string and appends two strings to it; appendAll also
 * changes the builder passed in.
 */
package app.text;

public class TextJoiner {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String appendAll(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
