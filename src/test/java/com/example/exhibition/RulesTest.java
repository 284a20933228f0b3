/*
 * Runs under plain JUnit with no runner, calling both helpers directly with fixed inputs and
 * comparing to exact results.
 */
package com.example.exhibition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The plain rules the screens rest on: the email check and the play-info address. */
public class RulesTest {

    @Test
    public void checkEmailAcceptsWholeAddressesOnly() {
        assertTrue(Util.checkEmail("li.ming@exhibition.example.com"));
        // A bracketed IP address after @ is accepted.
        assertTrue(Util.checkEmail("a@[192.168.1.7]"));
        // A domain without a dot, a space in the name, an empty name or a five-letter last label
        // is rejected.
        assertFalse(Util.checkEmail("li.ming@example"));
        assertFalse(Util.checkEmail("li ming@example.com"));
        assertFalse(Util.checkEmail("@example.com"));
        assertFalse(Util.checkEmail("a@example.abcde"));
    }

    @Test
    public void playInfoAddressNeedsAppIdFileIdAndSignWhenSigned() {
        TenXunUrlJudge judge = TenXunUrlJudge.getTenXunUrlJudgeInstance();
        // A zero app id, a null file id, or a t value without a sign gives null.
        assertNull(judge.getPlayInfo(0, "f", null, null, -1, null));
        assertNull(judge.getPlayInfo(1, null, null, null, -1, null));
        assertNull(judge.getPlayInfo(1, "f", "5f", null, -1, null));
        // Without t only the app id and file id follow the host, ending in a bare "?".
        assertEquals("https://playvideo.qcloud.com/getplayinfo/v2/1252/5285?", judge.getPlayInfo(1252, "5285", null, null, -1, null));
        // When signed, t, us, sign and exper follow in that order.
        assertEquals("https://playvideo.qcloud.com/getplayinfo/v2/1252/5285?t=5f&us=u&sign=s&exper=30",
                judge.getPlayInfo(1252, "5285", "5f", "u", 30, "s"));
    }
}
