// Stand-in for the IronSource mediation SDK (an ad service, not rebuilt): a placement.
package com.ironsource.mediationsdk.model;

/**
 * Lacks the real reward name and amount.
 */
public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }
}
