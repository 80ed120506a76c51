/*
 * Defines a Binder IPC contract for asking another process to interrupt a pay request, with a Stub
 * for the serving side and a Proxy for the calling side. asInterface hands back the local Stub
 * when the binder lives in the same process and otherwise wraps it in a Proxy. Proxy writes the
 * interface token and arguments into a Parcel, calls transact with a transaction code, then checks
 * for a remote exception and reads the reply. Stub.onTransact checks the token, reads the
 * arguments in the same order, calls the implementation and writes the reply.
 */
package com.pax.vendlinksdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InterruptAidlInterface extends IInterface {
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;
    boolean interruptPayRequest (String localBroadCast,String extra) throws RemoteException;

    public static abstract class Stub extends Binder implements InterruptAidlInterface {
        /**
         * Both sides must use the same string: Proxy writes it with writeInterfaceToken and
         * onTransact checks it with enforceInterface.
         */
        private static final String DESCRIPTOR = "com.pax.vendlinksdk.InterruptAidlInterface";
        /**
         * Codes passed to transact; each must be distinct and equal on both sides.
         */
        static final int TRANSACTION_basicTypes = 1;
        static final int TRANSACTION_interruptPayRequest = 2;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object, so
            // in-process callers skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static InterruptAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A null binder gives null; a binder whose local interface is this type is used
                // directly, and any other binder, such as one from another process, goes through a
                // Proxy.
                return iin != null && iin instanceof InterruptAidlInterface ? (InterruptAidlInterface)iin : new InterruptAidlInterface.Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The cases must match the codes Proxy passes to transact. Each case must read
            // fields in the same order Proxy writes them.
            switch(code) {
                case TRANSACTION_basicTypes:
                    data.enforceInterface(DESCRIPTOR);
                    this.basicTypes(data.readInt(), data.readLong(), 0 != data.readInt(), data.readFloat(), data.readDouble(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_interruptPayRequest:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.interruptPayRequest( data.readString(),data.readString());
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0, which Proxy turns back with 0 !=
                    // readInt.
                    reply.writeInt(_result?1:0);
                    return true;
                // Answers descriptor queries without calling enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements InterruptAidlInterface {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            private static String getDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public final void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(anInt);
                    data.writeLong(aLong);
                    data.writeInt(aBoolean ? 1 : 0);
                    data.writeFloat(aFloat);
                    data.writeDouble(aDouble);
                    data.writeString(aString);
                    // Flag 0 makes the call wait for the reply.
                    this.remote.transact(TRANSACTION_basicTypes, data, reply, 0);
                    // Rethrows any exception the serving side recorded with its reply, before any
                    // result is read.
                    reply.readException();
                } finally {
                    // Recycling in finally releases both parcels even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean interruptPayRequest(String localBroadCast,String extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean flag;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(localBroadCast);
                    data.writeString(extra);
                    this.remote.transact(TRANSACTION_interruptPayRequest, data, reply, 0);
                    reply.readException();
                    flag = 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return flag;
            }
        }
    }
}
