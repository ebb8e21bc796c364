// Stand-in for the statistics SDK's AIDL interface ISharedValueService, written as the aidl tool writes one: a value
// of the SDK's shared store by key, served to other apps through StatisticsService.
package com.statistics.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISharedValueService extends IInterface {

    String getSharedValue(String key) throws RemoteException;

    abstract class Stub extends Binder implements ISharedValueService {

        private static final String DESCRIPTOR = "com.statistics.aidl.ISharedValueService";
        static final int TRANSACTION_getSharedValue = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service itself in its own process, else a proxy that calls it through the binder.
         */
        public static ISharedValueService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISharedValueService) {
                return (ISharedValueService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getSharedValue:
                    data.enforceInterface(DESCRIPTOR);
                    String result = getSharedValue(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Unlike the proxy the aidl tool writes, this one has no getInterfaceDescriptor method.
         */
        private static class Proxy implements ISharedValueService {

            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getSharedValue(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    mRemote.transact(TRANSACTION_getSharedValue, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
