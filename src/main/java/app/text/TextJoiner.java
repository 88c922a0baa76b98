package app.text;

public class TextJoiner {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
