/*
 * Robolectric tests of PriorityHandler fetching the priority config from ConfigServer, a loopback
 * HTTP server that answers with a given document. Each fetch sends message 5 and waits for a
 * report with the expected code. The tests then read what the answer left in SharedPreferences and
 * when the next message 5 is due on the main looper. They cover a plain JSON config, a
 * DES-encrypted, Base64-coded config whose interval is too long for an int of milliseconds, and an
 * unreadable answer that still schedules the next fetch.
 */
package com.galvotor.proguard;

import static com.elterio.carp.VideoTestSupport.await;
import static com.elterio.carp.VideoTestSupport.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import com.galvotor.server.ConfigServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class PriorityHandlerTest {
    /**
     * The config template: %d becomes prioTime, the number of minutes to the next fetch, and
     * gSwitch holds a second JSON document as an escaped string.
     */
    private static final String DATAS = "{\"list\":[{\"sid\":440,\"wt\":{\"facebook\":1500},\"priority\":[\"facebook\",\"admob\"]}],"
            + "\"prioTime\":%d,\"pk\":\"pk1\",\"location\":\"beijing\",\"isSus\":0,"
            + "\"gSwitch\":\"{\\\"call_limit\\\":5,\\\"id_config\\\":[{\\\"sid\\\":441,\\\"limit\\\":\\\"3\\\"}],"
            + "\\\"ad_config\\\":{\\\"a\\\":1},\\\"dl_config\\\":{\\\"is\\\":{\\\"sid\\\":12,\\\"switch\\\":1}}}\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = AdConfigManager.getInstance(app).getPrefs();
    private ConfigServer server;

    @After
    public void tearDown() {
        // Each test's fetch starts a new server, so it is stopped after every test to free its
        // port.
        server.stop();
    }

    /** One fetch through message 5 on a handler of the main looper; its report's code. */
    private PriorityHandler fetch(String answer, String expectedReport) throws Exception {
        server = new ConfigServer(answer);
        // priorityUrl is static, so each fetch points it at the new server's port.
        PriorityHandler.priorityUrl = server.url();
        // With 440 in prioritySids, the query is expected to carry sid=440.
        AdIdStore.getInstance(app).prioritySids.add(440);
        PriorityHandler handler = new PriorityHandler(app);
        // Message 5 starts a fetch, and a report with the expected code shows that the answer was
        // handled.
        handler.sendEmptyMessage(5);
        await(() -> reported(expectedReport));
        return handler;
    }

    private static long nextFetchInMinutes() {
        // Gives the time from now to the next task on the main looper, in whole minutes, on the
        // assumption that this task is the handler's message 5; for example, 45 minutes is
        // 2,700,000 ms, and 2,700,000 / 60000 = 45, with integer division dropping any remainder.
        return (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis()) / 60000;
    }

    @Test
    public void aFetchStoresTheConfigAndQueuesTheNext() throws Exception {
        // With 440 also in providerSids, the test expects the sid's config entry to be stored
        // under config440 in pkx_provider.
        AdIdStore.getInstance(app).providerSids.add(440);
        PriorityHandler handler = fetch("{\"datas\":" + String.format(DATAS, 45) + "}", "\"code\":200");
        assertTrue(server.getLastQuery().contains("sid=440"));
        // Values for a sid are stored with the sid added to the key: wt.facebook 1500 as
        // wt_facebook440, and the priority list joined with # as priority440.
        assertEquals(1500, prefs.getInt("wt_facebook440", 0));
        assertEquals("facebook#admob", prefs.getString("priority440", null));
        assertEquals("pk1", AdConfigManager.getInstance(app).getPk());
        assertEquals("beijing", prefs.getString("location", null));
        // isSus 0 is stored as false; the default of true shows the value was actually written.
        assertFalse(prefs.getBoolean("k_isSus", true));
        // These come from gSwitch: call_limit 5, sid 441's limit "3" kept as a string, ad_config
        // kept as raw JSON, and the is entry's sid 12 stored in a separate prefs file.
        assertEquals(5, prefs.getInt("game_sf_limit", 0));
        assertEquals("3", prefs.getString("sid_limit441", null));
        assertEquals("{\"a\":1}", prefs.getString("sf_config", null));
        assertEquals(12, app.getSharedPreferences("pkx_dl_config", 0).getInt("pid_dl_is", 0));
        assertTrue(app.getSharedPreferences("pkx_provider", 0).getString("config440", "").contains("priority"));
        assertTrue(prefs.getLong("ls_priotity_server", 0) > 0);
        assertEquals(45, prefs.getInt("key_pri_time", 0));
        // The next fetch is message 5 again, scheduled prioTime minutes later, here 45.
        assertTrue(handler.hasMessages(5));
        assertEquals(45, nextFetchInMinutes());
    }

    @Test
    public void anEncryptedPayloadIsDecryptedAndLongIntervalsDoNotWrap() throws Exception {
        // Encrypts the config with DES in CBC mode and PKCS5 padding; the handler must decrypt
        // with this same key and IV for pk2 to show up.
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("onlineSt".getBytes(StandardCharsets.UTF_8), "DES"),
                new IvParameterSpec("stOnline".getBytes(StandardCharsets.UTF_8)));
        // NO_WRAP keeps the Base64 on one line so it fits in the JSON string, and pk1 becomes pk2
        // so the check proves the decrypted config was read.
        String datas = Base64.encodeToString(cipher.doFinal(
                String.format(DATAS, 40000).replace("\"pk1\"", "\"pk2\"").getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        fetch("{\"datas\":\"" + datas + "\"}", "\"code\":200");
        assertEquals("pk2", AdConfigManager.getInstance(app).getPk());
        // 40000 minutes is 2,400,000,000 ms, which is above Integer.MAX_VALUE (2,147,483,647), so
        // a delay held in an int would wrap negative; this check shows the full interval is
        // scheduled.
        assertEquals(40000, nextFetchInMinutes());
    }

    @Test
    public void anUnreadableAnswerStillQueuesTheNextFetch() throws Exception {
        // The server answers with text that is not JSON, and the handler reports it with code
        // -101.
        PriorityHandler handler = fetch("not a config", "\"code\":-101");
        // The next fetch is queued after the report, on the fetch's thread.
        await(() -> handler.hasMessages(5));
        // Under 30 minutes, the stored interval (360 by default) is used.
        assertEquals(prefs.getInt("key_pri_time", 360), nextFetchInMinutes());
    }
}
