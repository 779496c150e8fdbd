package com.elvedor.android.protocol.pay.configs;

/**
 * The number patterns of the three mobile operators.
 */
public class TMobile {
    public String chinaMobile;
    public String uniCom;
    public String telCom;
}
