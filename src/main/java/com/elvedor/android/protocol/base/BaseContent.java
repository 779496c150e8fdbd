package com.elvedor.android.protocol.base;

import java.io.Serializable;

/**
 * The body of a pay centre request; each request's body writes itself as JSON in toString.
 */
public class BaseContent implements Serializable {
    private static final long serialVersionUID = 1L;
}
