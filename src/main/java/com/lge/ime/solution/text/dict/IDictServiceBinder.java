/*
 * Defines a cross-process interface for a dictionary download service together with its Binder
 * plumbing. Stub is the service-side base: asInterface picks the local object or a Proxy, and
 * onTransact decodes each transaction code, calls the matching method and writes the reply. Proxy
 * is the client side: each method writes the interface token and arguments into a Parcel, makes a
 * blocking transact with the same code, rethrows any remote exception and reads the result. The
 * codes, argument order and boolean-as-int encoding must stay identical on both sides, since the
 * two ends agree only through these constants.
 */
package com.lge.ime.solution.text.dict;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDictServiceBinder extends IInterface {
    /**
     * Proxy sends the argument with writeStrongBinder, so the receiving side gets a binder it can
     * call back through, or null.
     */
    void setListener(IBinder l) throws RemoteException;
    boolean isConnectionInitialized() throws RemoteException;
    /**
     * Each int argument in these methods is an ldb id, sent as a plain int.
     */
    boolean isDownloading(int ldbId) throws RemoteException;
    boolean isUpdateAvailable(int ldbId) throws RemoteException;
    boolean downloadDict(int ldbId) throws RemoteException;
    void cancelUpdate(int ldbId) throws RemoteException;
    String getLegalDocSource() throws RemoteException;

    /**
     * Subclasses implement the seven interface methods; the constructor registers this object
     * under DESCRIPTOR so callers in the same process skip marshalling.
     */
    public static abstract class Stub extends Binder implements IDictServiceBinder {

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order; renumbering one breaks
         * any peer using the old numbering, since its calls then reach the wrong case or fall
         * through to super.onTransact.
         */
        static final int TRANSACTION_setListener = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_isConnectionInitialized = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isDownloading = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isUpdateAvailable = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_downloadDict = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_cancelUpdate = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getLegalDocSource = IBinder.FIRST_CALL_TRANSACTION + 6;

        // interface
        private static final String DESCRIPTOR = "com.lge.ime.solution.text.dict.IDictServiceBinder";

        public Stub() {
            // Makes queryLocalInterface on this binder return this object for DESCRIPTOR, which
            // asInterface relies on.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null, the object itself when the binder lives in this process and
         * implements the interface, and otherwise a Proxy that marshals every call, e.g. a binder
         * handed over from another process gets wrapped.
         */
        public static IDictServiceBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IDictServiceBinder) {
                return (IDictServiceBinder) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs in the service process; it returns true for each code it handles and passes any
         * other code to Binder.onTransact.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers a descriptor query; this case skips enforceInterface and reads
                    // nothing from data.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setListener: {
                    // enforceInterface compares the token written by writeInterfaceToken and
                    // throws SecurityException on a mismatch, so a caller using another descriptor
                    // never reaches setListener.
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    this.setListener(_arg0);
                    // writeNoException must come before any result, because Proxy calls
                    // readException before reading the value.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isConnectionInitialized: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result;
                    _result = this.isConnectionInitialized();
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isDownloading: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Reads the single int in the order Proxy wrote it after the token.
                    _arg0 = data.readInt();
                    boolean _result;
                    _result = this.isDownloading(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isUpdateAvailable: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    boolean _result;
                    _result = this.isUpdateAvailable(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_downloadDict: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    boolean _result;
                    _result = this.downloadDict(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_cancelUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    // cancelUpdate replies with the exception status only, no value.
                    this.cancelUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLegalDocSource: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getLegalDocSource();
                    reply.writeNoException();
                    // A null string is written as a null marker and arrives as null on the Proxy
                    // side.
                    reply.writeString(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Forwards each call to mRemote and holds no other state.
         */
        static class Proxy implements IDictServiceBinder {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Reports DESCRIPTOR locally without a transaction.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void setListener(IBinder l) throws RemoteException {
                // Parcels come from the shared pool and are returned through recycle in finally,
                // reply first, even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(l);
                    // Flags 0 makes a two-way call: transact blocks until the service's onTransact
                    // has written the reply.
                    mRemote.transact(Stub.TRANSACTION_setListener, _data, _reply, 0);
                    // Rethrows an exception the service wrote in place of writeNoException;
                    // otherwise it consumes the no-exception marker so the next read gets the
                    // result.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isConnectionInitialized() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isConnectionInitialized, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true, matching the 1 or 0 the Stub writes.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isDownloading(int ldbId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The ldb id follows the token, matching the Stub's single readInt.
                    _data.writeInt(ldbId);
                    mRemote.transact(Stub.TRANSACTION_isDownloading, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isUpdateAvailable(int ldbId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(ldbId);
                    mRemote.transact(Stub.TRANSACTION_isUpdateAvailable, _data, _reply, 0);
                    _reply.readException();
                    // Same decoding as isDownloading; only the transaction code differs.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean downloadDict(int ldbId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(ldbId);
                    mRemote.transact(Stub.TRANSACTION_downloadDict, _data, _reply, 0);
                    _reply.readException();
                    // True means the service accepted the request for this id.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelUpdate(int ldbId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(ldbId);
                    mRemote.transact(Stub.TRANSACTION_cancelUpdate, _data, _reply, 0);
                    // Only the exception status is read back, yet the call still waits for the
                    // service to reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getLegalDocSource() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLegalDocSource, _data, _reply, 0);
                    _reply.readException();
                    // Null when the service returned null.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
