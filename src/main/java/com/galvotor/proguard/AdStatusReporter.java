package com.galvotor.proguard;

import com.elterio.carp.AdReporter;

/**
 * Sends the status report of a pool's sid when its load round ends.
 */
public class AdStatusReporter implements AdStatusListener {
    /**
     * Every report of this instance carries this sid, fixed when the pool is built.
     */
    private final int sid;

    public AdStatusReporter(int sid) {
        this.sid = sid;
    }

    @Override
    public void reportStatus(String source, boolean enabled) {
        AdReporter.report("n_status", "sid", sid, "source", source, "enabled", enabled);
    }
}
