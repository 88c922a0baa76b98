package app.common.text.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TextJoiner {

    public static View inflate(ViewGroup parent, int layoutRes, ViewGroup root) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String appendAll(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
