// Stand-in for the statistics SDK's AIDL interface ISharedValueService, written by hand: a value of the
// SDK's shared store by key, served to other apps through StatisticsService.
package com.statistics.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISharedValueService extends IInterface {

    String getSharedValue(String key) throws RemoteException;

    abstract class Stub extends Binder implements ISharedValueService {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
