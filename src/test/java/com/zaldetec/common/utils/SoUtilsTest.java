/*
 * Exercises SoUtils under Robolectric. It checks the two start checks against the SpUtil flags,
 * the unzip and copy helpers against a zip built in a temporary folder, and initImSDK_So's error
 * path when the download cannot connect or the fetched zip fails its md5 check. The async cases
 * hand in a listener that stores the error, and each flag is read only after idleUntil sees one.
 * Proxy properties and OkGo's client are restored in finally blocks so they do not carry into
 * later tests.
 */
package com.zaldetec.common.utils;

import static com.zaldetec.RobolectricHelper.httpsHost;
import static com.zaldetec.RobolectricHelper.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lzy.okgo.OkGo;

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

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SoUtilsTest {
    /**
     * JUnit creates a fresh directory before each test and deletes it afterwards, so zip and copy
     * targets never clash between runs.
     */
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
        // Both flags start false with nothing stored, and setting each SpUtil value under its
        // SoUtils key is enough to turn its check true.
        SpUtil.getInstance().setBooleanValue(SoUtils.IS_INIT_LITE_AV_SDK_PROFESSIONAL_SO, true);
        SpUtil.getInstance().setBooleanValue(SoUtils.IS_INIT_IM_SDK_SO, true);
        assertTrue(SoUtils.isInitTRTCSo(app));
        assertTrue(SoUtils.isInitImSo(app));
    }

    @Test
    public void unzipAndCopiesKeepTheBytes() throws Exception {
        File zip = folder.newFile("so.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // An explicit directory entry comes first, so unzipping has to handle entries that
            // carry no bytes.
            out.putNextEntry(new ZipEntry("armeabi-v7a/"));
            out.putNextEntry(new ZipEntry("armeabi-v7a/libA.so"));
            // 5000 zeros make a longer entry, checking that the whole entry survives and not only
            // its first read.
            out.write(new byte[5000]);
            out.putNextEntry(new ZipEntry("armeabi-v7a/libB.so"));
            out.write("bbb".getBytes(StandardCharsets.UTF_8));
        }
        // Neither this folder nor its armeabi-v7a subfolder exists yet, so unZipFolder must create
        // both.
        String unzipped = folder.getRoot() + "/out";
        SoUtils.unZipFolder(zip.getPath(), unzipped);
        assertArrayEquals(new byte[5000], read(new File(unzipped, "armeabi-v7a/libA.so")));
        assertArrayEquals("bbb".getBytes(StandardCharsets.UTF_8), read(new File(unzipped, "armeabi-v7a/libB.so")));

        String copied = folder.getRoot() + "/copy";
        assertTrue(SoUtils.copyFolder(unzipped, copied));
        assertArrayEquals("bbb".getBytes(StandardCharsets.UTF_8), read(new File(copied, "armeabi-v7a/libB.so")));

        // The libs folder does not exist yet, and the assertion shows copyLibraryFile creates it.
        File lib = new File(folder.getRoot(), "libs/libB.so");
        assertTrue(SoUtils.copyLibraryFile(app, unzipped + "/armeabi-v7a/libB.so", lib.getPath()));
        assertArrayEquals("bbb".getBytes(StandardCharsets.UTF_8), read(lib));
        // With the destination already present, a second copy still returns true but keeps ccc, so
        // an existing file is not overwritten.
        Files.write(lib.toPath(), "ccc".getBytes(StandardCharsets.UTF_8));
        assertTrue(SoUtils.copyLibraryFile(app, unzipped + "/armeabi-v7a/libB.so", lib.getPath()));
        assertArrayEquals("ccc".getBytes(StandardCharsets.UTF_8), read(lib));
    }

    @Test
    public void failedDownloadOrChecksumReachesOnErrorAndKeepsFlagOff() throws Exception {
        // An AtomicReference is used because onError may be called from a background thread while
        // this thread polls it.
        AtomicReference<Throwable> error = new AtomicReference<>();
        SoUtils.InitSoListener listener = new SoUtils.InitSoListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Throwable e) {
                error.set(e);
            }
        };
        // A proxy on a closed loopback port fails the download.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        try {
            SoUtils.initImSDK_So(app, listener);
            idleUntil(() -> error.get() != null);
        } finally {
            // These are cleared in finally so a failed wait cannot leave every later HTTPS request
            // going to the dead proxy.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        assertFalse(SoUtils.isInitImSo(app));

        // A zip that is not the vendor's fails its checksum.
        error.set(null);
        MockWebServer soHost = httpsHost("static.example", request -> new MockResponse().setBody("not the vendor's zip"));
        try {
            SoUtils.initImSDK_So(app, listener);
            idleUntil(() -> error.get() != null);
        } finally {
            // OkGo's client is replaced even when the wait fails, which keeps later tests off the
            // client used for this host.
            OkGo.getInstance().setOkHttpClient(new OkHttpClient());
            soHost.shutdown();
        }
        assertTrue(error.get().getMessage().contains("md5 mismatch"));
        assertFalse(SoUtils.isInitImSo(app));
    }
}
