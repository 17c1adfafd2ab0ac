/*
 * Prepares face model files on disk and resolves per-mask image and point files. The static side
 * checks that each entry of MODEL_FILES exists in the models directory with the byte length at the
 * same index of MODEL_FILES_SIZE. When that check fails, it deletes the directory and, on a
 * background thread, copies FaceModels.zip out of the app assets and extracts it under the root
 * path. An instance is pointed at a mask folder with ParseConfig, after which GetPngPath and
 * GetPointPath produce decoded copies beside the stored files and cache the resulting paths.
 */
package com.gallavia.ksing.huajiao.effsurpport;

import android.content.Context;
import android.content.res.AssetManager;

import cn.symetix.gallavia.aichangkey.ACkey;

import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public final class MaskManager {

    Context m_context;
    /**
     * Relative image name; ParseConfig resets it to image.png and parseJson may replace it with
     * the JSON image value.
     */
    String m_png_path = "";
    String m_name = "";
    String m_id = "";
    /**
     * Mask folder set by ParseConfig; GetPngPath and GetPointPath build every file path from it,
     * so ParseConfig should run before them.
     */
    String m_path="";
    int n_type = 0;
    int n_alpha = 1;
    int n_adjust=0;
    /**
     * Last decoded image path returned; while m_path still yields the same path, GetPngPath
     * returns it without touching the disk.
     */
    private String mLastPngPath = null;
    private boolean mUseAsset = false;
    private String mLastPointPath = null;



    public static final String QH_FACE_MODEL_FOLDER_NAME = "FaceModels";
    /**
     * Expected byte length of each model file, matched to MODEL_FILES by index; a file of any
     * other length counts as invalid.
     */
    static long[] MODEL_FILES_SIZE = {1435965, 728152, 5442304};
    public static final String[] MODEL_FILES = new String[]{
            "1624_xstAUG3DEdgeblur_xlpxfull1.1_50000.dat",
            "nocross_12_17w.dat",
            "model95_EU2ZO_noPre_1122_PP_D5_015_noAug.bin",
    };




    public MaskManager() {
    }

    /**
     * Deletes a file, or a directory with everything under it by recursing into each child first,
     * since File.delete only removes empty directories. A path that does not exist is ignored, and
     * delete results are not checked.
     */
    public static void deleteFile(String filepath) {
        File file = new File(filepath);
        if (file.exists()) {              // 如果文件存在
            if (file.isDirectory()) {    // 如果是目录（文件夹），则递归删除目录中的文件
                File[] files = file.listFiles();
                if (null != files && files.length > 0) {
                    for (File delFile : file.listFiles()) {
                        deleteFile(delFile.getAbsolutePath());
                    }
                }
            }
            file.delete();               // 删除文件、目录
        }
    }

    /**
     * Returns true only when every model file is a regular file under path with exactly its listed
     * size; the first mismatch returns false, e.g. the second file at 700000 bytes instead of
     * 728152.
     */
    private static boolean checkModeFiles(String path) {
        for (int i = 0; i < MODEL_FILES.length; i++) {
            File file = new File(path, MODEL_FILES[i]);
            if (!file.exists() || !file.isFile() || file.length() != MODEL_FILES_SIZE[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the whole models directory when any model file is missing or has the wrong size.
     */
    public static void checkModeFilesAndDel() {
        String str_path = CommonUtil.getModelsDir();
        if (!checkModeFiles(str_path)) {
            MaskManager.deleteFile(str_path);
        }
    }

    /**
     * Rebuilds the models directory when it fails the file check or is empty. The work runs on a
     * new thread and the method returns at once, so this call does not tell callers when the files
     * are ready or whether copying succeeded.
     */
    public static void CopyAndUnzipModelFiles(final Context context) {
        String str_path = CommonUtil.getModelsDir();
        File folder_file = new File(str_path);

        if (!checkModeFiles(str_path) || !folder_file.isDirectory() || folder_file.listFiles() == null || folder_file.listFiles().length <= 0) {
            // Cleared first so stale or partial files do not mix with the freshly extracted ones.
            MaskManager.deleteFile(str_path);
            //开启一个新线程进行文件拷贝和解压。
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    String file_name = QH_FACE_MODEL_FOLDER_NAME + ".zip";
                    // The asset is copied to a real file first because UnZipFolder reads from a
                    // file path.
                    String file_out = CommonUtil.getKshareRootPath() + "/" + file_name;
                    AssetManager assets = context.getAssets();
                    try (InputStream in = assets.open(file_name);
                         FileOutputStream fs = new FileOutputStream(file_out)) {
                        byte[] buffer = new byte[2048];
                        while (true) {
                            int bytesRead = in.read(buffer);
                            if (bytesRead == -1)
                                break;
                            fs.write(buffer, 0, bytesRead);
                        }
                        in.close();
                        fs.close();
                    } catch (Throwable ex) {
                        // A copy failure ends the thread without extracting anything.
                        return;
                    }
                    MaskManager.UnZipFolder(file_out, CommonUtil.getKshareRootPath());
                    // The staging zip is removed after extraction whether or not UnZipFolder
                    // succeeded, as its result is not checked.
                    MaskManager.deleteFile(file_out);
                }
            })).start();
        }
    }

    /**
     * Extracts every entry of the zip file into outPathString, creating directories as needed, and
     * returns false as soon as anything throws, which can leave earlier entries already written.
     */
    private static boolean UnZipFolder(String zipFileString, String outPathString) {
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFileString))) {
            ZipEntry zipEntry = null;
            while ((zipEntry = zis.getNextEntry()) != null) {
                String szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // Directory entry names end with a separator, so the last character is dropped
                    // before making the folder, e.g. FaceModels/ becomes FaceModels.
                    szName = szName.substring(0, szName.length() - 1);
                    File folderFile = new File(outPathString + File.separator + szName);
                    folderFile.mkdirs();
                } else {
                    // Parent folders are created here because a file entry may come before, or
                    // without, its directory entry.
                    int n_last_index = szName.lastIndexOf("/");
                    if (n_last_index != -1) {
                        String folderPath = outPathString + File.separator + szName.substring(0, n_last_index);
                        File folder = new File(folderPath);
                        if (!folder.isDirectory()) {
                            folder.mkdirs();
                        }
                    }

                    File file = new File(outPathString + File.separator + szName);
                    file.createNewFile();
                    // 获取文件的输出流
                    try (FileOutputStream out = new FileOutputStream(file)) {
                    int len;
                    // ZipInputStream.read returns -1 at the end of the current entry, not the
                    // whole archive, so each file gets only its own bytes.
                    byte[] buffer = new byte[1024];
                    // 读取（字节）字节到缓冲区
                    while ((len = zis.read(buffer)) != -1) {
                        // 从缓冲区（0）位置写入（字节）字节
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.close();
                    }
                }
            }
            zis.close();
        } catch (Throwable ex) {
            return false;
        }

        return true;
    }

    public void clear()
    {

    }

    // 解码 image.png 到 image_decode.png，失败时返回空字符串
    public String GetPngPath() {
        // Lookup order is the cached path, then an already decoded file on disk, then decoding
        // image.png. Because of the disk check, a decoded file left from an earlier run is reused
        // even if image.png has since changed.
        String file_name = String.format("%s/%s", m_path, "image.png");
        String decode_file_name = String.format("%s/%s", m_path, "image_decode.png");
        if (decode_file_name.equals(mLastPngPath)) {
            return mLastPngPath;
        } else {
            File existing_file = new File(decode_file_name);
            if (existing_file.exists()) {
                mLastPngPath = decode_file_name;
                return mLastPngPath;
            }
            try {
                byte[] buffer = FileUtils.getFileBytes(file_name);
                if (buffer == null) {
                    return "";
                }
                byte[] decode_buffer = ACkey.decodebyte2(buffer, buffer.length);
                FileOutputStream fs = new FileOutputStream(decode_file_name);
                try {
                    fs.write(decode_buffer);
                } finally {
                    fs.close();
                }
                // The path is cached only after the write completes, so a failed write is retried
                // on the next call.
                mLastPngPath = decode_file_name;
                return mLastPngPath;
            } catch (Throwable ex) {
                // Any exception, including a failed decode or write, yields an empty string, which
                // callers must treat as no image.
                return "";
            }

        }
    }

    // 解码 point95 到 point95_decode，失败时返回空字符串
    public String GetPointPath(boolean b_useqh) {
        // Same lookup order as GetPngPath, applied to point95, with its own cache in
        // mLastPointPath.
        String file_name = String.format("%s/%s", this.m_path, "point95");
        String decode_file_name = String.format("%s/%s", m_path, "point95_decode");
        if (decode_file_name.equals(mLastPointPath)) {
            return mLastPointPath;
        } else {
            File existing_file = new File(decode_file_name);
            if (existing_file.exists()) {
                mLastPointPath = decode_file_name;
                return mLastPointPath;
            }
            try {
                byte[] buffer = FileUtils.getFileBytes(file_name);
                if (buffer == null) {
                    return "";
                }
                byte[] decode_buffer = ACkey.decodebyte2(buffer, buffer.length);
                FileOutputStream fs = new FileOutputStream(decode_file_name);
                try {
                    fs.write(decode_buffer);
                } finally {
                    fs.close();
                }
                mLastPointPath = decode_file_name;
                return mLastPointPath;
            } catch (Throwable ex) {
                return "";
            }

        }
    }



    /**
     * Binds the instance to a mask folder and resets the image name; it reads no config file and
     * always returns 0. It does not clear mLastPngPath or mLastPointPath, but those only match
     * when the new folder yields the same path.
     */
    public int ParseConfig(Context context, String path) {
        int n_ret = 0;
        m_context = context;
        m_path = path;
        m_png_path = "image.png";
        return n_ret;
    }

    /**
     * Copies Name, ID, Type, alpha, adjust and image from a JSON string into the fields when
     * present; absent keys keep their current values. Returns -1 if the text is not a JSON object
     * or a present key cannot be read as the requested type, and keys read before that point stay
     * applied.
     */
    private int parseJson(String js) {
        byte n_ret = 0;
        try {
            JSONObject obj = new JSONObject(js);
            if (obj.has("Name")) {
                m_name = obj.getString("Name");
            }
            if (obj.has("ID")) {
                m_id = obj.getString("ID");
            }
            if (obj.has("Type")) {
                n_type = obj.getInt("Type");
            }
            if (obj.has("alpha")) {
                n_alpha = obj.getInt("alpha");
            }
            if (obj.has("adjust")) {
                n_adjust = obj.getInt("adjust");
            }
            if (obj.has("image"))
            {
                m_png_path = obj.getString("image");
            }

        } catch (Throwable ex) {
            n_ret = -1;

        }


        return n_ret;
    }


}
