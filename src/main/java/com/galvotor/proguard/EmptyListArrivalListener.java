/*
 * A ListArrivalListener that ignores both callbacks, for callers that need a listener but act on
 * neither loaded lists nor errors.
 */
package com.galvotor.proguard;

import com.galvotor.CarpError;
import com.galvotor.entity.strategy.Native;
import com.galvotor.list.ListArrivalListener;

import java.util.List;

public final class EmptyListArrivalListener implements ListArrivalListener {
    public EmptyListArrivalListener() {
    }

    @Override
    public void onLoaded(List<Native> stacks) {
    }

    @Override
    public void onError(CarpError flightError) {
    }
}
