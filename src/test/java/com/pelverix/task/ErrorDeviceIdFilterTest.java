/*
 * Checks that isBlockedDeviceId blocks a listed id and reports it as one analytics event, blocks
 * an empty id without an event, and lets an unlisted id through with no event.
 */
package com.pelverix.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErrorDeviceIdFilterTest {

    @Test
    public void aListedIdIsBlockedAndReportedOnceAnEmptyIdIsBlockedOthersPass() {
        // Events pile up across the whole run, so each count is taken relative to the size before
        // the first call.
        int before = MobclickAgent.getEvents().size();
        assertTrue(ErrorDeviceIdFilter.isBlockedDeviceId("1342b9ddd3ae8c089e467146d00f0d9f"));
        List<String> events = MobclickAgent.getEvents();
        assertEquals(before + 1, events.size());
        assertEquals("ERROR_DEVICE_ID_MAPS {1342b9ddd3ae8c089e467146d00f0d9f=1} 1", events.get(before));

        assertTrue(ErrorDeviceIdFilter.isBlockedDeviceId(""));
        assertFalse(ErrorDeviceIdFilter.isBlockedDeviceId("0123456789abcdef0123456789abcdef"));
        // Still before + 1: neither the empty id nor the unlisted id added an event.
        assertEquals(before + 1, MobclickAgent.getEvents().size());
    }
}
