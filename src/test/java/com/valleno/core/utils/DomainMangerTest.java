/*
 * Checks how getRoomUrl builds a room address from a server setting.
 */
package com.valleno.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DomainMangerTest {

    @Test
    public void aServerAddressWithoutPortGetsThePlatformsDefaultPort() {
        // A bare host name gains https and port 3004. An address that already has its scheme and
        // port comes back unchanged.
        assertEquals("https://meet.example:3004", DomainManger.getInstance().getRoomUrl("meet.example"));
        assertEquals("https://meet.example:8443", DomainManger.getInstance().getRoomUrl("https://meet.example:8443"));
    }
}
