package com.elvedor.android.protocol.pay.configs;

/**
 * The virtual currency of the pay config: its name, default rate and unit.
 */
public class Merchandise {
    public String name;
    public String defaultRate;
    public String defaultUnit;
}
