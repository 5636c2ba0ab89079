/*
 * Feeds short JSON replies to BaseResponseMessage.parse. It checks that numeric type codes, given
 * as a number or as a string, map to names; that names and unknown codes are kept as text; that
 * the d object is cut out verbatim; and that a reply without an id is rejected.
 */
package com.welrotec.docreader.aamva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.welrotec.docreader.error.DocReaderException;

import org.junit.Test;

public class BaseResponseMessageTest {

    private final BaseResponseMessage msg = new BaseResponseMessage();

    @Test
    public void numericTypeCodeIsMappedToName() throws Exception {
        // Field order does not matter: 5 as a number and 2 as a string both map to names, while 99
        // has no name and stays as the text 99.
        msg.parse("{\"t\":5,\"i\":7}");
        assertEquals("CAPTURE", msg.getType());
        assertEquals(7, msg.getMessageId());
        msg.parse("{\"i\":8,\"t\":\"2\"}");
        assertEquals("CONNECTED", msg.getType());
        msg.parse("{\"i\":8,\"t\":\"99\"}");
        assertEquals("99", msg.getType());
    }

    @Test
    public void namedTypeIsKept() throws Exception {
        msg.parse("{\"i\":3,\"t\":\"SESSION_OPENED\"}");
        assertEquals("SESSION_OPENED", msg.getType());
        assertNull(msg.getData());
    }

    @Test
    public void rawDataObjectIsCutExactly() throws Exception {
        // The string value holds a brace, an escaped quote and a non-ASCII letter, so the cut must
        // skip string contents; the spaces around the d value are not kept.
        String d = "{\"a\":{\"b\":[1,{\"c\":2}]},\"s\":\"x}\\\"ü\"}";
        msg.parse("{\"i\":1, \"d\": " + d + " ,\"t\":\"6\"}");
        assertEquals(d, msg.getData());
        assertEquals("CAPTURED", msg.getType());
    }

    @Test
    public void missingIdIsRejected() {
        assertThrows(DocReaderException.class, () -> msg.parse("{\"t\":\"1\",\"d\":{}}"));
        assertNull(msg.getType());
        assertEquals(-1, msg.getMessageId());
    }
}
