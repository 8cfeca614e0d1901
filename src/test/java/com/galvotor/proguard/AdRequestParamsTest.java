/*
 * Checks that request params, built for a source on a worker thread, describe the device and the
 * app, take lc from PkxAudience when it is set, and include goid only once an advertising id can
 * be read. Building them on the main thread throws IllegalStateException.
 */
package com.galvotor.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.galvotor.stump.PkxAudience;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AdRequestParamsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds on a fresh single thread because the main thread is refused, then maps the params by
     * name; if a name repeats, the last value wins.
     */
    private Map<String, String> buildOnAWorker() throws Exception {
        List<RequestParam> params = Executors.newSingleThreadExecutor()
                .submit(() -> AdRequestParams.buildRequestParams(app, "src1")).get();
        Map<String, String> byName = new HashMap<>();
        for (RequestParam param : params) {
            byName.put(param.name, param.value);
        }
        return byName;
    }

    @Test
    public void paramsTellTheDeviceAndTheAdvertisingIdWhenFound() throws Exception {
        Map<String, String> params = buildOnAWorker();
        for (String name : new String[]{"h", "w", "model", "vendor", "sdk", "dpi", "pkg", "v", "vn", "tk", "locale", "ntt"}) {
            assertTrue(name, params.containsKey(name));
        }
        assertEquals("src1", params.get("ls"));
        assertEquals("123", params.get("lc"));
        assertFalse(params.containsKey("goid"));

        Settings.Secure.putString(app.getContentResolver(), "advertising_id", "38400000-8cf0-11bd-b23e-10b96e40000d");
        PkxAudience.lc = "77";
        params = buildOnAWorker();
        // The expected goid is "RSB_" followed by the first 24 characters of the stored id.
        assertEquals("RSB_38400000-8cf0-11bd-b23e-", params.get("goid"));
        assertEquals("77", params.get("lc"));
        // lc is static, so it is cleared here to keep it from carrying over into other tests.
        PkxAudience.lc = null;
    }

    @Test
    public void onTheMainThreadItThrows() {
        assertThrows(IllegalStateException.class, () -> AdRequestParams.buildRequestParams(app, "src1"));
    }
}
