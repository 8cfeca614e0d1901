package com.galvotor.proguard;

/**
 * Takes the fetch task back to the PriorityHandler that queues the next fetch.
 */
public class StrategyCallbackImpl implements PriorityHandler.StrategyCallback {
    /**
     * The handler that gets the fetch task back. It is set once, at construction.
     */
    public final PriorityHandler handler;

    public StrategyCallbackImpl(PriorityHandler handler) {
        this.handler = handler;
    }
}
