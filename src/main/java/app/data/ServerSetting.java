package app.data;

/**
 * The one server setting: when the system property "solrarex.server" is set (for example
 * http://127.0.0.1:8089), it replaces the scheme and host of every server URL the app names;
 * unset, the URLs stay as written.
 */
public class ServerSetting {

    public static String url(String url) {
        String server = System.getProperty("solrarex.server");
        return server == null ? url : url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
    }
}
