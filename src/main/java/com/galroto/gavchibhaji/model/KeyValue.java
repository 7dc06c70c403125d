/*
 * Mutable string pair whose public fields are set by the constructor and then read or reassigned
 * directly.
 */
package com.galroto.gavchibhaji.model;

public class KeyValue {
    public String key;
    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
