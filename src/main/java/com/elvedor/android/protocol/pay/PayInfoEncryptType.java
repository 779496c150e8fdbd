/*
 * Numeric constants naming the encryption applied to pay information.
 */
package com.elvedor.android.protocol.pay;

public class PayInfoEncryptType {
	/** MD5加密。 */
	public final static short MD5 = 1;
	/** 非对称加密。 */
	public final static short RSA = 2;
	/** 对称加密。 */
	public final static short THREEDES = 3;
}
