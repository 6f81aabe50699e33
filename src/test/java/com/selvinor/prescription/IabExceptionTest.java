/*
 * Checks that an IabException built from a response code and a message exposes that message
 * directly and through its result, with no cause.
 */
package com.selvinor.prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selvinor.prescription.util.IabException;

import org.junit.Test;

public class IabExceptionTest {

    @Test
    public void carriesTheResultsMessage() {
        IabException e = new IabException(6, "Purchase failed");
        assertEquals("Purchase failed", e.getMessage());
        assertEquals("Purchase failed", e.getResult().getMessage());
        assertNull(e.getCause());
    }
}
