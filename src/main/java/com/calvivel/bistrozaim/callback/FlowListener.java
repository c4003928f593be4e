package com.calvivel.bistrozaim.callback;

/**
 * Empty marker interface that declares no methods for implementers.
 */
public interface FlowListener {
}
