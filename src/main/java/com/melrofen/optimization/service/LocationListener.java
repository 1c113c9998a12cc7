/*
 * Callback handed the service after each location attempt; check status() first.
 */
package com.melrofen.optimization.service;

/**
 * 定位结果监听
 */
public interface LocationListener {
    void onLocationChanged(LocationService service);
}
