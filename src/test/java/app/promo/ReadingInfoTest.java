/*
 * Checks that a ReadingInfo parsed by Gson converts to an ApkRemarkInfo, with the string perId
 * becoming the numeric hobby id. It also checks that a perId which is not a number throws
 * NumberFormatException.
 */
package app.promo;

import static org.junit.Assert.assertEquals;

import com.pelverix.model.ApkRemarkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tools.GsonHolder;

@RunWith(RobolectricTestRunner.class)
public class ReadingInfoTest {

    private static ReadingInfo info(String perId) {
        // perId is spliced in raw, so callers pass a JSON literal with its quotes, for example
        // "\"12\"".
        return GsonHolder.getGson().fromJson("{\"bookId\":\"1001\",\"chapterId\":\"c2\",\"channel\":\"hw\",\"perId\":" + perId + "}",
                ReadingInfo.class);
    }

    @Test
    public void givesItsApkRemarkInfo() {
        ApkRemarkInfo remark = info("\"12\"").toApkRemarkInfo();
        assertEquals(12, remark.getHobbyId());
        assertEquals("1001", remark.getBookId());
        assertEquals("c2", remark.getChapterId());
    }

    @Test(expected = NumberFormatException.class)
    public void aPerIdThatIsNoNumberThrows() {
        info("\"reader\"").toApkRemarkInfo();
    }
}
