// Stand-in for the IronSource mediation SDK (an ad service, not rebuilt): the log tags.
package com.ironsource.mediationsdk.logger;

public class IronSourceLogger {
    public enum IronSourceTag {
        API, ADAPTER_API, CALLBACK, ADAPTER_CALLBACK, NETWORK, INTERNAL, NATIVE, EVENT
    }
}
