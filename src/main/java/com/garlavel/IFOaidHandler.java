package com.garlavel;

/**
 * Receives the device's advertising id (OAID).
 */
public interface IFOaidHandler {
    void onResult(String oaid);
}
