package com.alipay.android.app;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the Alipay secure pay service (not served; billing is not rebuilt): a(orderInfo)
 * pays nothing and answers unpaid; a and b register and drop the service's callback.
 */
public interface IAlixPay {
    /** The answer to every order. */
    String UNPAID = "resultStatus={6001};memo={unpaid};result={}";

    void a(IRemoteServiceCallback callback) throws RemoteException;

    String a(String orderInfo) throws RemoteException;

    void b(IRemoteServiceCallback callback) throws RemoteException;

    abstract class Stub {
        private Stub() {
        }

        public static IAlixPay asInterface(IBinder binder) {
            return new IAlixPay() {
                private IRemoteServiceCallback registered;

                @Override
                public void a(IRemoteServiceCallback callback) {
                    registered = callback;
                }

                @Override
                public String a(String orderInfo) {
                    return UNPAID;
                }

                @Override
                public void b(IRemoteServiceCallback callback) {
                    if (registered == callback) {
                        registered = null;
                    }
                }
            };
        }
    }
}
