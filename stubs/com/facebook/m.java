package com.facebook;

/**
 * Stand-in for the Facebook SDK's result callback (not served): a() success, b() cancel,
 * a(FacebookException) error; T is the kind of result.
 */
public interface m<T> {
    void a();

    void b();

    void a(FacebookException error);
}
