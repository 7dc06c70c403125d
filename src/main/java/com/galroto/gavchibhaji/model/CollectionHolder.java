/*
 * Declares no fields or methods; its only member is a no-argument constructor.
 */
package com.galroto.gavchibhaji.model;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionHolder {

    public CollectionHolder() {
        new ArrayList<>();
        new HashMap<>();
    }

}
