/*
 * Plain holder for a time slot with no Gson annotations: start and end are longs, label has a
 * setter, and text can only be set through its package-private field from the same package.
 */
package com.galroto.gavchibhaji.model;

public class DeliverySlot {

    String text;
    long start, end;
    String label;

    public DeliverySlot() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public String getText() {
        return text;
    }


}
