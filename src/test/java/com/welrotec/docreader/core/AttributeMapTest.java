/*
 * Stores an int under a key and reads it with getString, which must return the supplied default,
 * null here, rather than a converted value.
 */
package com.welrotec.docreader.core;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AttributeMapTest {

    @Test
    public void valueOfAnotherTypeGivesANullDefault() {
        AttributeMap map = new AttributeMap();
        map.putInt("mode", 2);
        assertNull(map.getString("mode", null));
    }
}
