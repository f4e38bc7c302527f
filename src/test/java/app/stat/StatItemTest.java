/*
 * Checks the two StatItem factories and the plain constructor: how a code loses leading zeros, how
 * a millisecond time becomes text, and when a title map is attached.
 */
package app.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class StatItemTest {

    @Test
    public void onlyAllDigitCodesOf2To9CharactersLoseTheirLeadingZeros() {
        // Worked cases: the four-digit code drops both zeros, and the two-zero code drops every
        // zero and ends empty. A single character, a letter inside the code or ten digits keep the
        // code as given.
        assertEquals("42", StatItem.create("0042").getCode());
        assertEquals("", StatItem.create("00").getCode());
        assertEquals("0", StatItem.create("0").getCode());
        assertEquals("0a1", StatItem.create("0a1").getCode());
        assertEquals("0123456789", StatItem.create("0123456789").getCode());
    }

    @Test
    public void factoriesGiveLocalTimeTextAndATitleMapOnlyForATitle() {
        long millis = new GregorianCalendar(2020, 0, 2, 3, 4, 5).getTimeInMillis();
        // The calendar is built in the default time zone, so the text is local time, not UTC.
        assertEquals("2020-01-02 03:04:05", new StatItem("1", millis).getTime());
        assertNull(StatItem.createTitleMap("", "Shelf"));
        assertNull(StatItem.createTitleMap("7", "").getMap());
        StatItem item = StatItem.createTitleMap("007", "Shelf");
        assertEquals("7", item.getCode());
        assertEquals(Collections.singletonMap("title", "Shelf"), item.getMap());
    }
}
