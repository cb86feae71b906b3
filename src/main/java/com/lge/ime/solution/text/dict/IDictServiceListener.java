/*
 * The callback interface the dictionary service calls on its client, with its Binder plumbing in
 * the same shape as IDictServiceBinder: Stub decodes transactions on the client side, Proxy
 * marshals the service's one-way calls. Codes count up from FIRST_CALL_TRANSACTION in
 * declaration order.
 */
package com.lge.ime.solution.text.dict;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Four callbacks flow from the service to the client: connected and disconnected carry nothing,
 * downloadPercentage carries lid and a percent, and downloadFailed carries lid alone.
 */
public interface IDictServiceListener extends IInterface {

    void connected() throws RemoteException;

    void disconnected() throws RemoteException;

    void downloadPercentage(int lid, int percent) throws RemoteException;

    void downloadFailed(int lid) throws RemoteException;

    public static abstract class Stub extends Binder implements IDictServiceListener {
        /**
         * Stub and Proxy share these constants, so onTransact dispatches on exactly the code Proxy
         * sends; reordering them changes the codes both ends rely on.
         */
        static final int TRANSACTION_connected = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_disconnected = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_downloadPercentage = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_downloadFailed = IBinder.FIRST_CALL_TRANSACTION + 3;
        /**
         * Proxy writes this as the interface token, each handled case checks it with
         * enforceInterface, and it is the answer to INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.lge.ime.solution.text.dict.IDictServiceListener";

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets asInterface hand back the Stub
            // itself inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for null, the object itself in this process, otherwise a Proxy.
         */
        public static IDictServiceListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local match skips Parcel marshalling entirely; a Binder from another process has
            // no local interface, so it is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDictServiceListener) {
                return (IDictServiceListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // No case except INTERFACE_TRANSACTION writes to reply, since Proxy sends every call
            // one-way with no reply Parcel.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_connected:
                    data.enforceInterface(DESCRIPTOR);
                    connected();
                    return true;
                case TRANSACTION_disconnected:
                    data.enforceInterface(DESCRIPTOR);
                    disconnected();
                    return true;
                case TRANSACTION_downloadPercentage: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy writes them: send(code, 7, 50) yields
                    // downloadPercentage(7, 50); reading percent before lid would swap them.
                    int lid = data.readInt();
                    downloadPercentage(lid, data.readInt());
                    return true;
                }
                case TRANSACTION_downloadFailed:
                    data.enforceInterface(DESCRIPTOR);
                    downloadFailed(data.readInt());
                    return true;
                default:
                    // Codes outside the four go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDictServiceListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Sends a one-way call: the service does not wait for the client. */
            private void send(int code, int... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The varargs carry zero ints for connected and disconnected, one for
                    // downloadFailed and two for downloadPercentage.
                    for (int arg : args) {
                        data.writeInt(arg);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the client, so no
                    // result or remote exception comes back to the service.
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void connected() throws RemoteException {
                send(TRANSACTION_connected);
            }

            @Override
            public void disconnected() throws RemoteException {
                send(TRANSACTION_disconnected);
            }

            @Override
            public void downloadPercentage(int lid, int percent) throws RemoteException {
                send(TRANSACTION_downloadPercentage, lid, percent);
            }

            @Override
            public void downloadFailed(int lid) throws RemoteException {
                send(TRANSACTION_downloadFailed, lid);
            }
        }
    }
}
