/*
 * Fetches two zipped sets of native libraries at run time, checks each download against a fixed
 * MD5 and unpacks it under the app's files dir. One set is made usable by pointing TXLiveBase at
 * the unpacked folder. The other has libImSDK.so copied into the private libs dir and loaded with
 * System.load. Success is stored as a boolean in SpUtil, so later launches can call isInitTRTCSo
 * or isInitImSo and reuse the files without downloading. getFileMD5, unZipFolder and
 * copyLibraryFile serve these flows, while copyFolder and createSoFile are standalone file
 * helpers.
 */
package com.zaldetec.common.utils;

import android.content.Context;

import com.socks.library.KLog;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SoUtils {
    /** 是否已经初始化音视频so文件 */
    public static final String IS_INIT_LITE_AV_SDK_PROFESSIONAL_SO = "isInitLiteAVSDKProfessional_so_v2";
    public static final String IS_INIT_IM_SDK_SO = "isInitImSdk_so_v1";
    private static final String imSDKSoPath = "https://static.example/app/so/libImSDK.zip";
    private static final String liteAVSDKProfessionalSoPath = "https://static.example/app/so/armeabi-v7a.zip";
    /**
     * Subfolders of getFilesDir() that the zips unpack into. isInitTRTCSo rebuilds the same path,
     * so it must match what initLiteAVSDK_Professional_So writes.
     */
    private static String zipImSoPath = "/armeabi-v7a-ImSDK-v1";
    private static String zipLiteAVSDKSoPath = "/armeabi-v7a-LiteAVSDK-v2";


    /**
     * 判断是否初始化动态加载Lite AVSDK Professional版本so文件
     */
    public static boolean isInitTRTCSo(Context context) {
        // The flag is written only after a verified unzip, and the folder's presence is not
        // checked here before the path is set.
        boolean isInitLiteAVSDKProfessionalSo = SpUtil.getInstance().getBooleanValue(IS_INIT_LITE_AV_SDK_PROFESSIONAL_SO, false);
        if (isInitLiteAVSDKProfessionalSo) {
            TXLiveBase.setLibraryPath(context.getFilesDir().getAbsolutePath() + zipLiteAVSDKSoPath);
            KLog.e("armeabiV7a.so 存在，加载完成");
        } else {
            KLog.e("armeabiV7a.so 不存在");
        }
        return isInitLiteAVSDKProfessionalSo;
    }

    /**
     * 判断是否初始化动态加载的ImSDK.so文件
     */
    public static boolean isInitImSo(Context context) {
        boolean isInitImSdkSo = SpUtil.getInstance().getBooleanValue(IS_INIT_IM_SDK_SO, false);
        if (isInitImSdkSo) {
            File dir = context.getDir("libs", Context.MODE_PRIVATE);
            File libFile = new File(dir.getAbsolutePath() + File.separator + "libImSDK.so");
            // A true flag with the file missing only logs, and the method still returns true.
            if (libFile.exists()) {
                System.load(libFile.getAbsolutePath());
                KLog.e("libImSDK.so 存在，加载完成");
            } else {
                KLog.e("libImSDK.so 不存在");
            }
        }
        return isInitImSdkSo;
    }

    /**
     * 下载并加载so
     */
    public static void initLiteAVSDK_Professional_So(Context context) {
        // The zip is saved into getFilesDir() as armeabiV7a.zip. The caller gets no result;
        // success shows only through the stored flag.
        new DownloadUtil().download("armeabiV7a", context.getFilesDir(), "armeabiV7a.zip", liteAVSDKProfessionalSoPath, new DownloadUtil.Callback() {
            @Override
            public void onSuccess(File file) {
                // Hashing, unpacking and configuring run through ThreadUtil's executor rather than
                // directly in the download callback.
                ThreadUtil.INST.excute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            KLog.e("armeabiV7a.zip 下载完成:" + file.getAbsolutePath());
                            String fileMD5 = getFileMD5(file);
                            KLog.e("fileMd5:" + fileMD5);
                            // On a mismatch the flag stays false, so isInitTRTCSo keeps returning
                            // false.
                            if ("2c8d2e93b336a41635b5893fe25983f0".equals(fileMD5)) {
                                KLog.e("fileMd5 = " + fileMD5);
                                String unZipSoPathv2 = context.getFilesDir().getAbsolutePath() + zipLiteAVSDKSoPath;
                                unZipFolder(file.getAbsolutePath(), unZipSoPathv2);
                                KLog.e("armeabiV7a.zip 解压完成");
                                TXLiveBase.setConsoleEnabled(true);
                                TXLiveBase.setLibraryPath(unZipSoPathv2);
                                TXLiveBase.setConsoleEnabled(true);
                                TXLiveBase.setLogLevel(TXLiveConstants.LOG_LEVEL_DEBUG);
                                // Set last, so an exception while unzipping or configuring leaves
                                // the flag false; such exceptions are only printed.
                                SpUtil.getInstance().setBooleanValue(IS_INIT_LITE_AV_SDK_PROFESSIONAL_SO, true);
                                KLog.e("实时音视频so动态加载完成");
                            } else {
                                KLog.e("armeabiV7a.zip文件不完整");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress) {
                KLog.e("下载中 progress = " + progress);
            }

            @Override
            public void onError(Throwable e) {
                KLog.e(e.toString());
            }
        });
    }

    /**
     * 下载并加载ImSDK.so文件
     */

    public static void initImSDK_So(Context context, InitSoListener initSoListener) {
        // Unlike the other download, onSuccess does its work inside the callback itself, and every
        // outcome reaches initSoListener.
        new DownloadUtil().download("libImSDK", context.getFilesDir(), "libImSDK.zip", imSDKSoPath, new DownloadUtil.Callback() {
            @Override
            public void onSuccess(File file) {
                try {
                    String fileMD5 = getFileMD5(file);
                    if ("86ddc986af565336421f509963055b8c".equals(fileMD5)) {
                        String unZipSoPathv2 = context.getFilesDir().getAbsolutePath() + zipImSoPath;
                        unZipFolder(file.getAbsolutePath(), unZipSoPathv2);
                        File dir = context.getDir("libs", Context.MODE_PRIVATE);
                        File libFile = new File(dir.getAbsolutePath() + File.separator + "libImSDK.so");
                        // The library is copied from the unpacked folder into the private libs
                        // dir, where isInitImSo looks for it, and is loaded from there. onSuccess
                        // is called only when the checksum matches and the copy succeeds. A
                        // mismatch, a failed copy or an exception calls onError.
                        if (copyLibraryFile(context, unZipSoPathv2 + File.separator + "libImSDK.so", libFile.getAbsolutePath())) {
                            System.load(libFile.getAbsolutePath());
                            SpUtil.getInstance().setBooleanValue(IS_INIT_IM_SDK_SO, true);
                            initSoListener.onSuccess();
                        } else {
                            initSoListener.onError(new IOException("libImSDK.so copy failed"));
                        }
                    } else {
                        initSoListener.onError(new IOException("libImSDK.zip md5 mismatch: " + fileMD5));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    initSoListener.onError(e);
                }

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(Throwable e) {
                KLog.e(e.toString());
                initSoListener.onError(e);
            }
        });
    }

    public interface InitSoListener {
        void onSuccess();

        void onError(Throwable e);
    }


    /**
     * 获取MD5
     *
     * @param file 下载的文件
     */
    private static String getFileMD5(File file) throws NoSuchAlgorithmException, IOException {
        // A missing path or a directory yields null, which fails the equals checks in both
        // download flows.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        digest = MessageDigest.getInstance("MD5");
        in = new FileInputStream(file);
        // Reads 1024 bytes at a time, so the whole file is never held in memory.
        while ((len = in.read(buffer, 0, 1024)) != -1) {
            digest.update(buffer, 0, len);
        }
        in.close();
        // Signum 1 keeps the digest positive, and toString(16) gives lowercase hex to compare
        // against the fixed strings.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }


    /**
     * 创建so文件夹
     */
    public static File createSoFile(Context context) {
        // Builds getFilesDir()/sushuo/so, creating each missing level, and returns the innermost
        // folder.
        File pictureFolder = context.getFilesDir();
        KLog.e("pictureFolder = " + pictureFolder.getAbsolutePath());
        File appFolder = new File(pictureFolder, "sushuo");
        if (!appFolder.exists()) {
            appFolder.mkdirs();
        }
        File folder = new File(appFolder, "so");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * 解压
     *
     * @param srcFileString 解压源文件 zip
     * @param outPathString 解压目标文件夹
     * @throws Exception
     */
    public static void unZipFolder(String srcFileString, String outPathString) throws Exception {
        //打开压缩文件
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(srcFileString));
        //读取一个进入点
        ZipEntry zipEntry = inZip.getNextEntry();
        // One buffer is reused for every entry.
        byte[] buffer = new byte[1024];
        //解压时字节计数
        int length = 0;
        while (zipEntry != null) {
            String zipFileName = zipEntry.getName();
            //如果是一个目录
            if (zipEntry.isDirectory()) {
                //去掉末尾的分隔符
                String dir = zipFileName.substring(0, zipFileName.length() - 1);
                // For example, an entry named lib/ creates outPath/lib along with any missing
                // parents.
                File file = new File(outPathString + File.separator + dir);
                file.mkdirs();
            } else {
                KLog.e(outPathString + File.separator + zipFileName);
                // Entry names may contain subfolders, so parents are created before the file. An
                // existing file is reused and overwritten, because FileOutputStream truncates it.
                File file = new File(outPathString + File.separator + zipFileName);
                if (!file.exists()) {
                    KLog.e("Create the file:" + outPathString + File.separator + zipFileName);
                    //创建文件父目录
                    File parentFile = file.getParentFile();
                    parentFile.mkdirs();
                    file.createNewFile();
                }
                FileOutputStream out = new FileOutputStream(file);
                // read returns -1 at the end of the current entry, not of the whole zip, so this
                // loop copies exactly one entry.
                while ((length = inZip.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                    out.flush();
                }
                out.close();
            }
            zipEntry = inZip.getNextEntry();
        }
        inZip.close();
    }


    /**
     * Recursively copies the files under oldPath into newPath, creating newPath if needed. It
     * returns false as soon as an entry is missing, not a regular file or unreadable, leaving
     * already copied files in place. A failed byte copy is only printed and the loop goes on.
     */
    public static boolean copyFolder(String oldPath, String newPath) {
        File newFile = new File(newPath);
        if (!newFile.exists()) {
            if (!newFile.mkdirs()) {
                KLog.e("无法创建路径");
                return false;
            }
        }
        File oldDir = new File(oldPath);
        String[] files = oldDir.list();
        KLog.e("files.length: " + files.length);
        File temp = null;
        for (String file : files) {
            // Avoids a doubled separator when oldPath already ends with one.
            if (oldPath.endsWith(File.separator)) {
                temp = new File(oldPath + file);
            } else {
                temp = new File(oldPath + File.separator + file);
            }
            if (temp.isDirectory()) {//如果是子文件夹
                // Subfolders are joined with '/' and copied depth-first before the remaining
                // entries of this folder.
                copyFolder(oldPath + "/" + file, newPath + "/" + file);
            } else if (!temp.exists()) {
                KLog.e("copyFolder: oldFile not exist");
                return false;
            } else if (!temp.isFile()) {
                KLog.e("copyFolder: oldFile not file");
                return false;
            } else if (!temp.canRead()) {
                KLog.e("copyFolder: oldFile cannot read");
                return false;
            } else {
                FileInputStream fileInputStream;
                try {
                    fileInputStream = new FileInputStream(temp);
                    FileOutputStream fileOutputStream = new FileOutputStream(newPath + "/" + temp.getName());
                    byte[] buffer = new byte[1024];
                    int byteRead;
                    while ((byteRead = fileInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, byteRead);
                    }
                    fileInputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Grants read, write and execute on the copied file; each call with true applies
                // to the owner only.
                File newFileCopy = new File(newPath + "/" + temp.getName());
                newFileCopy.setWritable(true);
                newFileCopy.setReadable(true);
                newFileCopy.setExecutable(true);
            }
        }
        return true;
    }

    /**
     * Copies one file to destPath, creating the parent folder taken from the text before the last
     * '/'. Returns true on success or when the copy is skipped, and false if anything throws.
     */
    public static boolean copyLibraryFile(Context context, String srcPath, String destPath) {
        boolean ret = true;
        try {
            File dir = new File(destPath.substring(0, destPath.lastIndexOf("/")));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileInputStream in = new FileInputStream(new File(srcPath));  //so 文件路径
            File dest = new File(destPath);

            if (dest.exists()) {
                KLog.e("src file size=" + in.available());
                KLog.e("dest file size=" + dest.length());
                // An existing target is kept when its length equals the bytes the fresh stream
                // reports as available. For example, 1,048,576 and 1,048,576 skip the copy, while
                // any other size rewrites the file from the start.
                if (dest.length() == in.available()) {
                    in.close();
                    return ret;
                }
            }

            int byteRead;

            // createNewFile does nothing if the file exists; the stream below truncates it either
            // way.
            dest.createNewFile();
            FileOutputStream out = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];

            while ((byteRead = in.read(buffer)) > 0) {

                out.write(buffer, 0, byteRead);
            }

            out.close();
            in.close();

        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }
}
