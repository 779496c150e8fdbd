package com.qd.domain;

/**
 * Holds the HttpDNS domain setting that the zone config hands over; requests keep going to the
 * configured hosts.
 */
public final class DomainSwitch {

    private static final DomainSwitch INSTANCE = new DomainSwitch();

    private volatile String config;

    private DomainSwitch() {
    }

    public static DomainSwitch getInstance() {
        return INSTANCE;
    }

    /** Takes the HttpDNS value of the zone config; null or empty leaves none set. */
    public void parseConfig(String httpDns) {
        config = httpDns == null || httpDns.trim().length() == 0 ? null : httpDns.trim();
    }
}
