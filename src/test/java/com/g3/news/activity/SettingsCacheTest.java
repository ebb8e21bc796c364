/*
 * Puts a 2048-byte file in Glide's photo cache directory and opens settings through
 * SettingsScreen. It then taps Clear cache and confirms the dialog. Finally it waits until the
 * file is gone and checks that the cache row shows 0.00 B exactly once. The file lets the test see
 * the clearing reach the disk, not just the label.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.g3.news.AppDriver;
import com.g3.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingsCacheTest {

    @Test
    public void clearingTheCacheEmptiesTheImageCache() throws Exception {
        final File cache = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        FileOutputStream out = new FileOutputStream(new File(cache, "picture"));
        out.write(new byte[2048]);
        out.close();
        SettingsActivity settings = SettingsScreen.open();
        SettingsScreen.click(settings, R.string.key_clear_cache, "Clear cache");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !new File(cache, "picture").exists();
            }
        }));
        assertEquals(1, AppDriver.texts(settings.findViewById(R.id.fragment), "0.00 B").size());
    }
}
