/*
 * Mutable pair of strings with no constructor arguments; both start null and are set through the
 * setters or, within the package, directly.
 */
package com.galroto.gavchibhaji.model;

public class StringPair {

    String first, second;

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
