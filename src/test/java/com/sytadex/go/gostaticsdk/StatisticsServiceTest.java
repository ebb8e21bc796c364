/*
 * Builds StatisticsService, takes the binder from onBind, and wraps it in a plain Binder whose
 * onTransact forwards each transaction to it. Stub.asInterface finds no local interface on the
 * wrapper and returns a proxy. Each getSharedValue therefore goes through Parcel marshalling and
 * the service's own onTransact. The goid key must give the value GoStatisticsSdk.getGoId gives
 * in-process, and an unknown key must give null.
 */
package com.sytadex.go.gostaticsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.g3.news.AppDriver;
import com.statistics.aidl.ISharedValueService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The statistics SDK's exported service answers another app's bound call from the SDK's stored
 * values.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsServiceTest {

    @Test
    public void aCallThroughTheBinderGetsTheSdksGoIdAndNullForAKeyNotHeld() throws Exception {
        AppDriver.awaitAppStart();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, StatisticsService.class);
        // The same intent is passed to buildService and to onBind.
        final IBinder service = Robolectric.buildService(StatisticsService.class, intent).create().get().onBind(intent);
        // Another process holds the binder without its local interface, so its calls are parcelled.
        ISharedValueService remote = ISharedValueService.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Passes code, data, reply and flags through unchanged, so the service fills the
                // proxy's reply Parcel.
                return service.transact(code, data, reply, flags);
            }
        });

        // Compared with getGoId(app) rather than a fixed string, since the id is whatever the SDK
        // stored.
        assertEquals(GoStatisticsSdk.getGoId(app), remote.getSharedValue("goid"));
        // A key the SDK does not hold comes back as null.
        assertNull(remote.getSharedValue("no_such_key"));
    }
}
