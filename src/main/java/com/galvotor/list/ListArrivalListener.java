/*
 * Receives either the loaded Native ads as a list, or a CarpError.
 */
package com.galvotor.list;

import com.galvotor.CarpError;
import com.galvotor.entity.strategy.Native;

import java.util.List;

public interface ListArrivalListener {
    void onLoaded(List<Native> stacks);

    void onError(CarpError flightError);
}
