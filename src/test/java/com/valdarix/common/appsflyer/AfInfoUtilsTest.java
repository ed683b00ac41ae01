/*
 * Checks, under Robolectric so that shared preferences and the Android log work on the JVM, that
 * AfInfoUtils ignores a null set, stores the channel and uid in preferences, and reads the
 * preference back once memory is blanked, with statistics events expected in the log.
 */
package com.valdarix.common.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pdragon.common.UserApp;
import com.pdragon.common.utils.SharedPreferencesUtil;
import com.pdragon.common.utils.StatisticUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AfInfoUtilsTest {
    private final AfInfoUtils af = AfInfoUtils.getInstance();

    /**
     * Blanks memory and the captured log before each test, so both tests start from the fallback
     * values and see only their own log lines.
     */
    @Before
    public void clearMemory() {
        af.setChannel("");
        af.setUid("");
        ShadowLog.clear();
    }

    @Test
    public void channelIsKeptInMemoryAndPreferencesWithOrganicDefault() {
        assertEquals("organic", af.getChannel());
        af.setChannel("tiktok");
        // A null set is expected to leave the stored tiktok in place.
        af.setChannel(null);
        assertEquals("tiktok", af.getChannel());
        assertEquals("tiktok", SharedPreferencesUtil.getInstance().getString(UserApp.curApp(), "AF_CHANNEL", ""));

        // Blanking memory makes the getter fall back to the preference, which is written directly
        // here.
        af.setChannel("");
        SharedPreferencesUtil.getInstance().setString(UserApp.curApp(), "AF_CHANNEL", "restored");
        assertEquals("restored", af.getChannel());
        assertTrue(ShadowLog.getLogsForTag(StatisticUtils.LOG_TAG).stream()
                .anyMatch(log -> log.msg.equals("jjld_setAfChannel {channel=restored}")));
    }

    @Test
    public void uidIsKeptSentAsEventAndReadBackFromPreferences() {
        assertEquals("", af.getUid());
        af.setUid("af-42");
        af.setUid(null);
        assertEquals("af-42", af.getUid());
        // Only the event name and the uid are checked, so other fields in the message may vary.
        assertTrue(ShadowLog.getLogsForTag(StatisticUtils.LOG_TAG).stream()
                .anyMatch(log -> log.msg.startsWith("jjld_setAfId") && log.msg.contains("uid=af-42")));

        af.setUid("");
        SharedPreferencesUtil.getInstance().setString(UserApp.curApp(), "AF_UID", "restored");
        assertEquals("restored", af.getUid());
    }
}
