/*
 * Stores a key and a value passed to its constructor.
 */
package app.core;

public class KeyValue {

    private String key, value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }


}
