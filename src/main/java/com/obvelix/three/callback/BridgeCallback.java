/*
 * Declares the single callback that carries results back to the game.
 */
package com.obvelix.three.callback;

/**
 * Takes every result for the game as a JSON string.
 */
public interface BridgeCallback {
    void bridgeResult(String msg);
}
