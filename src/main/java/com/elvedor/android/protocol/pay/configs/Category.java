package com.elvedor.android.protocol.pay.configs;

import java.util.List;

/**
 * A pay method of the pay config (filled from its JSON by field name): code, code type, its
 * channel types and the icon it shows.
 */
public class Category {
    public String code;
    public String codeType;
    public String name;
    public int res;
    public List<String> channelTypes;
}
