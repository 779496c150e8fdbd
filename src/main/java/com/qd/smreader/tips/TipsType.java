package com.qd.smreader.tips;

/** The notices shown before a feature first uses the network, SMS, location or power settings. */
public enum TipsType {
    NECESSARY, SMS, LOCATION, POWER
}
