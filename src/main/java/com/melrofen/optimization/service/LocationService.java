package com.melrofen.optimization.service;

/**
 * 定位服务
 */
public interface LocationService {
    /**
     * @return 最近一次定位的状态，0 为定位成功
     */
    int status();
}
