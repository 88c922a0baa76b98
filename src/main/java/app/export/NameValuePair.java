/*
 * Mutable holder pairing a name string with a value string.
 */
package app.export;

public class NameValuePair {

    public String name;
    public String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
