package com.zaldetec.common.utils;

import static com.zaldetec.RobolectricHelper.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SoUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void startChecksFollowTheStoredFlags() {
        assertFalse(SoUtils.isInitTRTCSo(app));
        assertFalse(SoUtils.isInitImSo(app));
        SpUtil.getInstance().setBooleanValue(SoUtils.IS_INIT_LITE_AV_SDK_PROFESSIONAL_SO, true);
        SpUtil.getInstance().setBooleanValue(SoUtils.IS_INIT_IM_SDK_SO, true);
        assertTrue(SoUtils.isInitTRTCSo(app));
        assertTrue(SoUtils.isInitImSo(app));
    }

    @Test
    public void unzipAndCopiesKeepTheBytes() throws Exception {
        File zip = folder.newFile("so.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("armeabi-v7a/"));
            out.putNextEntry(new ZipEntry("armeabi-v7a/libA.so"));
            out.write(new byte[5000]);
            out.putNextEntry(new ZipEntry("armeabi-v7a/libB.so"));
            out.write("bbb".getBytes(StandardCharsets.UTF_8));
        }
        String unzipped = folder.getRoot() + "/out";
        SoUtils.unZipFolder(zip.getPath(), unzipped);
        assertArrayEquals(new byte[5000], read(new File(unzipped, "armeabi-v7a/libA.so")));
        assertArrayEquals("bbb".getBytes(StandardCharsets.UTF_8), read(new File(unzipped, "armeabi-v7a/libB.so")));

        String copied = folder.getRoot() + "/copy";
        assertTrue(SoUtils.copyFolder(unzipped, copied));
        assertArrayEquals("bbb".getBytes(StandardCharsets.UTF_8), read(new File(copied, "armeabi-v7a/libB.so")));

        File lib = new File(folder.getRoot(), "libs/libB.so");
        assertTrue(SoUtils.copyLibraryFile(app, unzipped + "/armeabi-v7a/libB.so", lib.getPath()));
        assertArrayEquals("bbb".getBytes(StandardCharsets.UTF_8), read(lib));
        Files.write(lib.toPath(), "ccc".getBytes(StandardCharsets.UTF_8));
        assertTrue(SoUtils.copyLibraryFile(app, unzipped + "/armeabi-v7a/libB.so", lib.getPath()));
        assertArrayEquals("ccc".getBytes(StandardCharsets.UTF_8), read(lib));
    }

    @Test
    public void failedDownloadReachesListenerAndKeepsFlagOff() throws Exception {
        // The zip's host can't be reached here: a proxy on a closed loopback port fails the download.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        AtomicReference<Throwable> error = new AtomicReference<>();
        try {
            SoUtils.initImSDK_So(app, new SoUtils.InitSoListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Throwable e) {
                    error.set(e);
                }
            });
            idleUntil(() -> error.get() != null);
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        assertNotNull(error.get());
        assertFalse(SoUtils.isInitImSo(app));
    }
}
