/*
 * Robolectric tests of the download core. They cover an ApkDownloadInfo round trip through a
 * Parcel, DownloadTask's path and existence rules, CallbackThread's ordered dispatch, and
 * CacheManager's eviction and ensureSpace. Each cache test wipes ROOT, writes 5000-byte files with
 * set ages, calls KlevinEnvironment.init and only then creates a CacheManager. Free space is faked
 * through Robolectric's StatFs shadows: fixed registered stats in one test, and the SmallDisk
 * shadow, which tracks ROOT's real size, in the other.
 */
package com.tencent.klevin.download.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.StatFs;

import com.tencent.klevin.KlevinEnvironment;
import com.tencent.klevin.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DownloadCoreTest {
    // CacheManager reads its root once per class loader, so every test here uses the same one.
    private static final File ROOT = new File(System.getProperty("java.io.tmpdir"), "klevin-cache-test");

    @Test
    public void apkDownloadInfoComesBackFromAParcel() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", "https://ads.example");
        ApkDownloadInfo info = new ApkDownloadInfo.Builder("https://dl.example/a.apk").setFileName("a.apk").setFolderPath("/sdcard/dl")
                .addHeaders(headers).setUniqueId("u-1").setNeedCompliance(false).setAppPackageName("com.example.a").setAppName("A")
                .setAppIconUrl("https://dl.example/a.png").setPermissionDescUrl("https://dl.example/p").setPrivacyPolicyUrl("https://dl.example/pp")
                .setDeveloper("Dev Co").setAppVersion("2.1").setAppUpdatetime("2026-12-01").setLandPage(true).setDownloadSceneType("land").build();

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ApkDownloadInfo back = ApkDownloadInfo.CREATOR.createFromParcel(parcel);

        // Equal toString output checks every field that toString prints; the next line also pins
        // the landing-page fields by their printed form.
        assertEquals(info.toString(), back.toString());
        assertTrue(back.toString().contains("isLandPage=true, downloadSceneType=land"));
        assertEquals(headers, back.getHeaders());
        assertEquals("com.example.a", back.getAppPackageName());
    }

    @Test
    public void downloadTaskFindsItsFile() throws IOException {
        ROOT.mkdirs();
        // The empty name is replaced by the URL, as the assertion on task.name below shows.
        DownloadTask task = new DownloadTask.Builder().setUrl("https://dl.example/b.apk").setName("").setFolderPath(ROOT.getPath())
                .setFileName("b.apk").setState(DownloadState.PENDING).build();
        // The path is the folder, a slash and the file name.
        assertEquals(ROOT.getPath() + "/b.apk", task.getFilePath());
        assertEquals("https://dl.example/b.apk", task.name);
        // ROOT outlives a run, so any file left from an earlier one is removed before testing the
        // missing case.
        new File(ROOT, "b.apk").delete();
        assertFalse(task.isFileExists());
        assertTrue(new File(ROOT, "b.apk").createNewFile());
        assertTrue(task.isFileExists());

        DownloadTask noFolder = new DownloadTask.Builder().setFileName("b.apk").build();
        // With no folder the path is the empty string, and isFileExists reports false.
        assertEquals("", noFolder.getFilePath());
        assertFalse(noFolder.isFileExists());
    }

    @Test
    public void callbackThreadDispatchesInOrderAndSurvivesAThrowingListener() throws Exception {
        // Synchronized because listeners add entries on the callback thread while this thread
        // reads the list.
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);
        DownloadListener listener = task -> {
            seen.add(task.url + "@" + Thread.currentThread().getName());
            if (task.url.equals("u3")) {
                done.countDown();
            }
        };
        DownloadListener broken = task -> {
            if (task.url.equals("u1")) {
                throw new IllegalStateException("listener broke");
            }
        };
        // The instance is shared by every test in the JVM, so both listeners are removed at the
        // end.
        CallbackThread thread = CallbackThread.getInstance();
        thread.addListener(listener);
        // Added twice, yet the expected list below has each URL once, so a duplicate registration
        // must not double the calls.
        thread.addListener(listener);
        // broken throws on u1; u2 and u3 must still arrive, and the exception must be logged under
        // the "Klevin" tag.
        thread.addListener(broken);
        for (String url : new String[] {"u1", "u2", "u3"}) {
            thread.post(new DownloadTask.Builder().setUrl(url).build());
        }

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The latch fires inside listener's u3 call; the short sleep lets the rest of that
        // dispatch finish before the listeners are removed.
        Thread.sleep(100);
        thread.removeListener(listener);
        thread.removeListener(broken);
        // Every call ran on the thread named down_callback, in posting order.
        assertEquals(Arrays.asList("u1@down_callback", "u2@down_callback", "u3@down_callback"), seen);
        assertEquals("listener broke", ShadowLog.getLogsForTag("Klevin").get(0).throwable.getMessage());
    }

    @Test
    public void cacheTrimsOldestFilesAndEnsuresSpace() throws Exception {
        StorageUtils.deleteFile(ROOT);
        ROOT.mkdirs();
        long now = System.currentTimeMillis();
        File oldest = file("old.bin", now - 3000);
        File middle = file("mid.bin", now - 2000);
        File newer = file("new.bin", now - 1000);
        // Three 5000-byte files (15000 bytes) do not fit in 3 × 4096 = 12288 bytes, so exactly one
        // must go. The registered numbers stay fixed and do not change as files are deleted.
        ShadowStatFs.registerStats(ROOT, 1000, 3, 3); // 3 free blocks of 4096 bytes: room for two 5000-byte files
        KlevinEnvironment.init(ROOT);

        // Construction alone is expected to evict the oldest file, off this thread, so the loop
        // polls for up to 5 seconds.
        CacheManager cache = new CacheManager();
        for (long end = now + 5000; oldest.exists() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertFalse(oldest.exists());
        assertTrue(middle.exists() && newer.exists());

        File added = file("added.bin", now);
        // Adding a file trims at once: 10000 + 5000 bytes again exceed 12288, and the oldest left,
        // mid.bin, is deleted before the call returns.
        cache.onFileAdded(added.getPath());
        assertFalse(middle.exists());
        assertTrue(newer.exists() && added.exists());

        // A directory outside the cache is answered true, whatever size is asked.
        assertTrue(cache.ensureSpace("/somewhere/else", Long.MAX_VALUE));
        // 4096 fits in the 12288 bytes reported free, so nothing is deleted.
        assertTrue(cache.ensureSpace(ROOT.getPath(), 4096));
        assertTrue(newer.exists());
        // 1L << 40 bytes (about 1.1 TB) cannot fit, so every cached file is deleted trying, and
        // the answer is still false.
        assertFalse(cache.ensureSpace(ROOT.getPath(), 1L << 40));
        assertFalse(newer.exists() || added.exists());
    }

    @Test
    @Config(shadows = DownloadCoreTest.SmallDisk.class)
    public void ensureSpaceCountsWhatTheLastDeletionFrees() throws Exception {
        StorageUtils.deleteFile(ROOT);
        ROOT.mkdirs();
        file("a.bin", System.currentTimeMillis() - 2000);
        file("b.bin", System.currentTimeMillis() - 1000);
        KlevinEnvironment.init(ROOT);

        // 20000 of 30000 bytes free: only deleting both files makes room for 29000
        assertTrue(new CacheManager().ensureSpace(ROOT.getPath(), 29000));
        assertEquals(0, ROOT.list().length);
    }

    /** A 30000-byte disk that holds only ROOT. */
    @Implements(StatFs.class)
    public static class SmallDisk extends ShadowStatFs {
        @Implementation
        protected long getAvailableBytes() {
            // The size is measured on each call, so deletions show up at once, unlike the fixed
            // numbers from registerStats.
            return 30000 - StorageUtils.getDirectorySize(ROOT);
        }
    }

    /**
     * Writes 5000 zero bytes. The modification time is set after the stream closes, because
     * writing would reset it, and CacheFileComparator evicts by that time.
     */
    private static File file(String name, long modified) throws IOException {
        File file = new File(ROOT, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[5000]);
        }
        file.setLastModified(modified);
        return file;
    }
}
