/*
 * Robolectric tests for the obb package's expansion-file download path. A broadcast to
 * SampleAlarmReceiver should start SampleDownloaderService when the main expansion file is absent.
 * That service is run by hand, and its licence check is refused in the test environment, so it
 * stops itself and logs the refusal. When the file exists on external storage, no service is
 * started.
 */
package org.cocos2dx.lua.obb;

import static org.cocos2dx.lua.TestGame.idle;
import static org.cocos2dx.lua.TestGame.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpansionDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The expected location is the main expansion file, version 1, under Android/obb for the
     * game's package.
     */
    private final File mainFile = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.ldgame.mining/main.1.com.ldgame.mining.obb");

    @Test
    public void alarmStartsDownloaderWhoseLicenceCheckIsRefused() {
        app.sendBroadcast(new Intent(app, SampleAlarmReceiver.class));
        idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SampleDownloaderService.class.getName(), started.getComponent().getClassName());
        // The started intent is not run on its own, so the service is built from it and taken
        // through create and one start command.
        SampleDownloaderService service = Robolectric.buildService(SampleDownloaderService.class, started).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(1, logs("Downloader", "licence check for com.ldgame.mining").size());
        assertTrue(logs("Downloader", "licence").get(0).contains("refused"));
    }

    @Test
    public void presentExpansionFileStartsNothing() throws Exception {
        // The file must be newly created, so a leftover from another run would fail here instead
        // of passing silently.
        assertTrue(mainFile.getParentFile().mkdirs() && mainFile.createNewFile());

        // This calls the SampleAlarmReceiver in org.cocos2dx.lua.base, not the obb one used above.
        new org.cocos2dx.lua.base.SampleAlarmReceiver().onReceive(app, new Intent());

        assertNull(shadowOf(app).getNextStartedService());
    }
}
