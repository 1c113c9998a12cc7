/*
 * Gets single-shot locations through the AMap client. start() builds the client once and restarts
 * a one-time request. Each result updates the status, copies a successful fix into Conf, and
 * notifies every registered listener, including on failure. Listeners receive the service and read
 * status() to tell success from failure. onDestory() releases the client and drops all listeners,
 * so callers must register again before the next start().
 */
package com.melrofen.optimization.service;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.melrofen.optimization.baes.HYSZApplication;
import com.melrofen.optimization.common.Conf;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德定位：每次 start() 定位一次，结果写入 Conf 并通知所有监听；onDestory() 释放定位和监听
 */
public class GaodeLocationService implements LocationService {
    private static GaodeLocationService sInstance;
    private final List<LocationListener> mListeners = new ArrayList<>();
    private AMapLocationClient mClient;
    /**
     * Holds -1 before any result or when the SDK delivers null; otherwise it holds the SDK error
     * code.
     */
    private int mStatus = -1;

    /**
     * Lazily created and synchronized, so concurrent first calls share one instance.
     */
    public static synchronized GaodeLocationService getsInstance() {
        if (sInstance == null) {
            sInstance = new GaodeLocationService();
        }
        return sInstance;
    }

    @Override
    public int status() {
        return mStatus;
    }

    public void addListener(LocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        // The client and its options are built only on the first call, or again after onDestory()
        // has set the client to null.
        if (mClient == null) {
            mClient = new AMapLocationClient(HYSZApplication.getContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Requests one fix per startLocation call with address fields filled in, which is what
            // gives Conf its province, city and street values.
            option.setOnceLocation(true);
            option.setGpsFirst(true);
            option.setNeedAddress(true);
            mClient.setLocationOption(option);
            mClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    onLocation(location);
                }
            });
        }
        // Stopping first lets a repeated start() trigger a fresh request even while the previous
        // one is still running.
        mClient.stopLocation();
        mClient.startLocation();
    }

    private void onLocation(AMapLocation location) {
        // A null location counts as -1, so listeners see a failure rather than the previous
        // status.
        mStatus = location == null ? -1 : location.getErrorCode();
        if (mStatus == 0) {
            Conf conf = Conf.getInstance();
            conf.latitude = location.getLatitude();
            conf.longtitude = location.getLongitude();
            conf.areanub = location.getAdCode();
            conf.address = location.getAddress();
            conf.provinces = location.getProvince();
            conf.citys = location.getCity();
            conf.districts = location.getDistrict();
            conf.street = location.getStreet();
        }
        // Iterating over a copy lets a listener add listeners during its callback without breaking
        // the loop.
        for (LocationListener listener : new ArrayList<>(mListeners)) {
            listener.onLocationChanged(this);
        }
    }

    /**
     * A second call only clears the already empty listener list, because the client is already
     * null.
     */
    public void onDestory() {
        if (mClient != null) {
            mClient.stopLocation();
            mClient.onDestroy();
            mClient = null;
        }
        mListeners.clear();
    }
}
