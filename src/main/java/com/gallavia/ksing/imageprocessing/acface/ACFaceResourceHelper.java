/*
 * Loads face-effect resources (fragment shader source, JSON configs and bitmap assets) and builds
 * shape filters from them. The resources come from an effect folder, a sibling ".zip" archive, or
 * the app's raw resources, and their bytes are passed through ACkey.decodebyte2 where requested.
 * getContent resolves one keyed file. createFilterByPath combines the shader, the config (or the
 * params fallback) and the assets into a FaceShapeFilter whose point-info map ties names to
 * ITEM_TABLE indices, either positional "location%d" names or names resolved through NAME_TABLE.
 * Per frame, feedFilter turns tracker points into one position per mapped name, following that
 * index's ITEM_TABLE recipe, and hands each position to the filter; a filter must therefore be
 * built before it is fed.
 */
package com.gallavia.ksing.imageprocessing.acface;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;

import cn.symetix.gallavia.aichangkey.ACkey;

import com.gallavia.ksing.R;
import com.gallavia.ksing.filter.RawResourceReader;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.ksing.utils.ULog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance fields; every method works only on its arguments and the static tables, so one
 * instance can serve any number of effects.
 */
public class ACFaceResourceHelper {

    /**
     * Kinds of effect resource; in the code here, parseType only ever picks FaceU or
     * FaceU_FaceShape.
     */
    public enum FaceResourceType {
        FaceU,
        FaceShape,
        FaceU_FaceShape,
        ImageFilter,
    }

    /**
     * Returns the text of one keyed file of an effect, or null when the type is null, neither path
     * nor path + ".zip" exists, the entry is missing or empty, or reading fails. With decrpt set,
     * the raw bytes go through ACkey.decodebyte2 before becoming a String. Example: path
     * "/sdcard/fx" with KEY_CFG reads "/sdcard/fx/config" when that folder exists, otherwise the
     * entry named "config" inside "/sdcard/fx.zip".
     */
    public String getContent(String path, KEYFILE type, boolean decrpt) {
        File file = new File(path);
        String zipPath = String.format("%s.zip", path);
        if (type == null) {
            return null;
        }
        // The enum's file name is also the exact zip entry name, so an entry stored under a folder
        // prefix inside the archive will not match.
        String key = type.getFileName();

        // A missing path falls back to the archive form, so callers pass the same base path for
        // unpacked and zipped effects.
        if (!file.exists()) {
            file = new File(zipPath);
            if (!file.exists()) {
                return null;
            }
        }
        // Unpacked effect: the key file sits directly inside the folder and is read whole, then
        // optionally decoded.
        if (file.isDirectory()) {
            String rpath = String.format("%s%s%s", file.getAbsolutePath(), File.separator, type.getFileName());
            byte[] ecode = CommonUtil.readFromFile(rpath, 0, -1);
            if (decrpt) {
                byte[] decode = ACkey.decodebyte2(ecode, ecode.length);
                return new String(decode);
            }
            else {
                // Without decoding, the bytes become a String in the platform default charset,
                // whereas the archive branch names UTF-8 explicitly.
                return new String(ecode);
            }

        } else {
            // compress
            long entrysize=0;
            InputStream in=null;
            BufferedInputStream bf=null;
            ZipInputStream zin=null;
            ZipFile zf=null;
            try{
                byte[] buffer ;
                File f=new File(zipPath);
                // Two readers over the same archive: the ZipInputStream walk finds the entry by
                // name, then ZipFile supplies that entry's bytes.
                zf=new ZipFile(zipPath);
                in=new BufferedInputStream(new FileInputStream(f));
                zin=new ZipInputStream(in);
                ZipEntry ze;
                boolean isFind=false;
                // Walks entries in archive order, skipping folders, and stops at the first whose
                // name equals the key; a later entry with the same name is never reached.
                while((ze=zin.getNextEntry())!=null){
                    if(ze.isDirectory()){
                        continue;
                    }else if(ze.getName().equals(key)){
                        isFind = true;
                        break;
                    }
                }
                // Not found: returns null; the finally block runs after this return as well.
                if (isFind == false) {
                    in.close();
                    zin.close();
                    zf.close();
                    return null;
                }
                // ZipInputStream reports -1 for an entry whose local header doesn't record its
                // size, and 0 for an empty entry; both are treated as having no content. The long
                // is narrowed to int to size the buffer.
                entrysize = ze.getSize();
                if (entrysize <= 0) {
                    in.close();
                    zin.close();
                    zf.close();
                    return null;
                }
                //读取键的内容
                buffer = new byte[(int) entrysize];
                int offset = 0;
                int numRead = 0;
                bf = new BufferedInputStream(zf.getInputStream(ze));
                // read may return fewer bytes than asked, so this loops until the buffer is full
                // or read returns -1 at end of stream. Example: a 10-byte entry delivered as 6
                // then 4 bytes ends with offset 10.
                while (offset < buffer.length && (numRead = bf.read(buffer, offset, buffer.length - offset)) >= 0) {
                    offset += numRead;
                }

                bf.close();

                in.close();
                zin.close();
                zf.close();

                // A short read, where the stream ended before the recorded size, yields null
                // rather than partial text.
                if (offset != buffer.length) {

                    return null;
                }
                byte[] ddbuffer = buffer;
                if (decrpt) {
                    // decodebyte2 receives the full entry length, which equals the buffer length
                    // once the check above has passed.
                    ddbuffer = ACkey.decodebyte2(buffer, (int)entrysize);
                }
                return new String(ddbuffer, "utf-8");
            }catch (Exception e){
                Log.e(TAG, "getContent", e);
            }finally{
                FileUtils.closeQuietly(bf);
                FileUtils.closeQuietly(zin);
                FileUtils.closeQuietly(in);
                if (zf != null) {
                    try {
                        zf.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return null;

    }

    /**
     * Classifies an unpacked effect folder: a "glsl" file directly inside marks it
     * FaceU_FaceShape, and anything else is FaceU. Only the folder form is checked, not path +
     * ".zip".
     */
    public FaceResourceType parseType(String path) {
        FaceResourceType type = FaceResourceType.FaceU;
        File file = new File(path, KEYFILE.KEY_SHADER.getFileName());
        if (file.exists()) {
            type = FaceResourceType.FaceU_FaceShape;
        }
        return type;
    }

    /**
     * Reads path/filename whole, always runs it through ACkey.decodebyte2, and decodes the result
     * as an image. Returns null when the file is missing, empty or a folder, or when decoding
     * throws. Catching Throwable means an OutOfMemoryError from a large image also ends as null.
     * Unlike getContent, there is no archive fallback.
     */
    public Bitmap getBitmapFromPath(String path, String filename) {
        ULog.d(TAG, "path: " + path + "/" + filename);
        File file = new File(path, filename);
        Bitmap bitmap = null;
        if (file.exists() && file.isFile() && file.length() > 0) {
            byte[] ebyte = FileUtils.getFileBytes(file.getPath());
            byte[] dbyte = ACkey.decodebyte2(ebyte, ebyte.length);
            try {
                bitmap = BitmapFactory.decodeByteArray(dbyte, 0, dbyte.length);
            } catch (Throwable e){

            }
        }

        return bitmap;
    }

    /**
     * Maps each kind of effect resource to the fixed file or entry name that getContent looks up.
     */
    enum KEYFILE {
        KEY_SHADER("glsl"),
        KEY_CFG("config"),
        KEY_PARAMS("params");

        private String mName;
        KEYFILE(String name) {
            mName = name;
        }

        public String getFileName() {
            return mName;
        }
    }

    /**
     * Builds a FaceShapeFilter from the effect at path. A missing or empty shader yields null, and
     * so does the case where neither config nor params parses into a JSON object. The shader goes
     * to initWithFragmentShader before any config is read.
     */
    public FaceShapeFilter createFilterByPath(String path, boolean decrpt) {
        String shader = getContent(path,KEYFILE.KEY_SHADER, decrpt);
        String cfg = null;
        JSONArray points = null;
        JSONArray pointsname = null;
        JSONArray assets = null;
        JSONObject json = null;
        JSONObject floatParams = null;

        if (TextUtils.isEmpty(shader)) {
            return null;
        }
        ULog.d(TAG, "createFilterByPath: " + path);
        FaceShapeFilter mfilter = new FaceShapeFilter();
        mfilter.initWithFragmentShader(shader);

        // "config" is tried first; its parsed object is kept even when it holds neither point
        // array.
        cfg = getContent(path, KEYFILE.KEY_CFG, decrpt);
        if (!TextUtils.isEmpty(cfg)) {
            try {
                json = new JSONObject(cfg);
                points = json.optJSONArray("points_index");
                pointsname = json.optJSONArray("points_names");
                assets = json.optJSONArray("assets");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // "params" is read only when config produced neither "points_index" nor "points_names". If
        // it parses, its object replaces config's entirely, including "assets" and "enable";
        // otherwise the values taken from config stay.
        if (points == null && pointsname == null) {
            cfg = getContent(path, KEYFILE.KEY_PARAMS, decrpt);
            if (!TextUtils.isEmpty(cfg)) {
                try {
                    json = new JSONObject(cfg);
                    points = json.optJSONArray("points_index");
                    pointsname = json.optJSONArray("points_names");
                    assets = json.optJSONArray("assets");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // json is null only when neither file parsed into an object; the shader alone isn't enough
        // for a filter.
        if (json == null) {
        return null;
        }
        // "enable" defaults to true; an explicit false returns the filter with its shader but with
        // no bitmaps and no point info set.
        boolean enable = json.optBoolean("enable", true);
        if (!enable) {
            return mfilter;
        }

        // Asset names are file names under path, loaded through getBitmapFromPath. Blank names and
        // images that fail to load are dropped, so the array handed to setBitmap can be shorter
        // than "assets", and later images shift to lower slots. Example: ["a.png","","b.png"] with
        // a.png missing gives a one-element array holding b.png.
        if (assets != null) {
            ArrayList<Bitmap> list = new ArrayList<Bitmap>();
            for(int i = 0; i < assets.length(); ++i) {
                String p = assets.optString(i);
                if (!TextUtils.isEmpty(p)) {
                    Bitmap bitmap = getBitmapFromPath(path, p);
                    if (bitmap != null) {
                        list.add(bitmap);
                    }
                }
            }
            Bitmap bitmaparray[] = new Bitmap[list.size()];
            mfilter.setBitmap(list.toArray(bitmaparray));
        }
        // Keys are the names later passed to the filter's setPoint, and values are ITEM_TABLE
        // indices that feedFilter resolves to positions.
        HashMap<String, Integer> pointinfo = new HashMap<String, Integer>();

        if (points != null) {

            // Positional form: element i is stored under "location"+i. Example: [2,16] yields
            // location0→2 and location1→16. optInt turns a non-numeric element into 0.
            for(int i = 0; i < points.length(); ++i) {
                Integer point = points.optInt(i);
                pointinfo.put(String.format("location%d", i), point);
            }
        }
        // Named form: each name is matched against NAME_TABLE and stored under the name itself,
        // and unknown names are skipped. Example: "p_chin" stores p_chin→16. Both forms can fill
        // the same map.
        if (pointsname != null) {
            for (int i = 0; i < pointsname.length(); ++i) {
                String s = pointsname.optString(i);
                for(int j = 0; j < NAME_TABLE.length; ++j) {
                    if (NAME_TABLE[j].mName.equals(s)) {
                        pointinfo.put(pointsname.optString(i), NAME_TABLE[j].mP106idx);
                    }
                }
            }
        }
        mfilter.setPointInfoAndName(pointinfo);
        floatParams = json.optJSONObject("float_params");


        return mfilter;
    }

    /**
     * Lookup from names allowed in "points_names" to ITEM_TABLE indices. The search scans the
     * whole table without stopping at a match, so if a name appeared twice, the later index would
     * win. Every index here falls within ITEM_TABLE's 106 entries.
     */
    static FaceTraceNameIndex[] NAME_TABLE = {
            new FaceTraceNameIndex("p_faceleft",2),
            new FaceTraceNameIndex("p_chin_left",10),

            new FaceTraceNameIndex("p_chin",16),

            new FaceTraceNameIndex("p_chin_right", 22),
            new FaceTraceNameIndex("p_faceright",30),
            new FaceTraceNameIndex("p_noseleg",44),
            new FaceTraceNameIndex("p_nose",46),

            new FaceTraceNameIndex("p_eyea_left",52),

            new FaceTraceNameIndex("p_eyea_right",55),

            new FaceTraceNameIndex("p_eyeb_left",58),
            new FaceTraceNameIndex("p_eyeb_right",61),

            new FaceTraceNameIndex("p_eyea_up",72),
            new FaceTraceNameIndex("p_eyea_down",73),
            new FaceTraceNameIndex("p_eyea",74),
            new FaceTraceNameIndex("p_eyeb_up",75),
            new FaceTraceNameIndex("p_eyeb_down",76),
            new FaceTraceNameIndex("p_eyeb",77),

            new FaceTraceNameIndex("p_left",84),
            new FaceTraceNameIndex("p_top",87),
            new FaceTraceNameIndex("p_right",90),
            new FaceTraceNameIndex("p_bottom",93)

    };


    /**
     * Reads a raw resource and decodes it with ACkey.decodebyte2. Returns null when the resource
     * can't be read or decoding throws. Used for both shader text and JSON config.
     */
    private String getRawShader(int id) {
        byte []shaderbyte = RawResourceReader.readFileFromRawResource(id);
        String shader = null;
        if(shaderbyte != null) {
            byte[] shaderdbyte = null;
            try {
                shaderdbyte = ACkey.decodebyte2(shaderbyte, shaderbyte.length);
            } catch (Exception e) {

            }
            if (shaderdbyte != null) {
                shader = new String(shaderdbyte);
            }
        }
        return shader;
    }


    /**
     * Builds an ACFaceShapeFilter from two raw resources: the decoded shader, and a config whose
     * "points_index" array becomes "location%d" entries as in createFilterByPath, but without
     * names, assets or the enable flag. Unlike optInt, getInt throws on a non-integer element;
     * that JSONException, like a malformed config, discards the filter and returns null.
     */
    public ACFaceShapeFilter createFilterForFaceShare(int shaderid, int configid) {
        String shader = getRawShader(shaderid);
        String config = getRawShader(configid);

        ACFaceShapeFilter mFilter = null;
        JSONArray points = null;
        try {
            JSONObject json = new JSONObject(config);
            points = json.optJSONArray("points_index");
            mFilter = new ACFaceShapeFilter();
            mFilter.initWithFragmentShader(shader);
            HashMap<String,Integer> pointinfo = new HashMap<String, Integer>();
            ArrayList<PointF> pointFList = new ArrayList<PointF>();
            for(int i = 0; i < points.length(); ++i) {
                Integer point = points.getInt(i);
                pointinfo.put(String.format("location%d", i), point);
            }
            mFilter.setPointInfoAndName(pointinfo);

        } catch (JSONException e) {
            e.printStackTrace();
            mFilter = null;
        }


        return mFilter;
    }

    /**
     * Default face-shape filter, built from the app's bundled shader and point-config raw
     * resources.
     */
    public ACFaceShapeFilter createFilterForFaceShape() {
        return createFilterForFaceShare(R.raw.face_filter, R.raw.face_shape_config);
    }


    /**
     * Installs only a decoded shader; no point info or bitmaps are set on this filter.
     */
    public ACFaceShapeFilter createFilterForTest() {
        String shader = getRawShader(R.raw.beautiful_filter5);

        ACFaceShapeFilter mFilter = null;

        mFilter = new ACFaceShapeFilter();
        mFilter.initWithFragmentShader(shader);

        return mFilter;
    }


/**
 * Recipe for each of the 106 positions an effect can request. The first constructor argument
 * equals the entry's array position; feedFilter indexes by position, so reordering entries changes
 * which recipe an index gets. Each entry names a face region, a P95Idx choosing the tracker points
 * to use, and a ratio that feedFilter applies when interpolating between two points. Entries 74
 * and 104, and likewise 77 and 105, carry identical recipes, so either index of a pair yields the
 * same point.
 */
public static FaceTraceItem[] ITEM_TABLE = new FaceTraceItem[] {
        new FaceTraceItem(0, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(0, P95Idx.P95Type.N), 0.0f),
        new FaceTraceItem(1, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(0, P95Idx.P95Type.N), 0.5f),
        new FaceTraceItem(2, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(1, P95Idx.P95Type.N), 0.0f),
        new FaceTraceItem(3, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(1, P95Idx.P95Type.N), 0.9f),
        new FaceTraceItem(4, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(2, P95Idx.P95Type.N), 0.5f),
        new FaceTraceItem(5, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(2, P95Idx.P95Type.N), 0.8f),
        new FaceTraceItem(6, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(3, P95Idx.P95Type.N), 0.0f),
        new FaceTraceItem(7, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(3, P95Idx.P95Type.N), 0.3f),
        new FaceTraceItem(8, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(4, P95Idx.P95Type.N), 0.0f),
        new FaceTraceItem(9, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(5, P95Idx.P95Type.N), 0.0f),
        new FaceTraceItem(10, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(5, P95Idx.P95Type.N), 0.2f),
        new FaceTraceItem(11, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(6, P95Idx.P95Type.N), 0.0f),
        new FaceTraceItem(12, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(6, P95Idx.P95Type.N), 0.5f),
        new FaceTraceItem(13, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(7, P95Idx.P95Type.N), 0.0f),
        new FaceTraceItem(14, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(7, P95Idx.P95Type.N), 0.5f),
        new FaceTraceItem(15, "left_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(8, P95Idx.P95Type.N), 0.0f),

        new FaceTraceItem(16, "chin", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(9, P95Idx.P95Type.N), 0.0f),

        new FaceTraceItem(17, "right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(10, P95Idx.P95Type.X), 0.0f),
        new FaceTraceItem(18, "right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(11, P95Idx.P95Type.X), 0.5f),
        new FaceTraceItem(19, "right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(11, P95Idx.P95Type.X), 0.0f),
        new FaceTraceItem(20, "right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(12, P95Idx.P95Type.X), 0.5f),
        new FaceTraceItem(21, "right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(12, P95Idx.P95Type.X), 0.0f),
        new FaceTraceItem(22, "right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(13, P95Idx.P95Type.X), 0.2f),
        new FaceTraceItem(23, "right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(13, P95Idx.P95Type.X), 0.0f),
        new FaceTraceItem(24, "right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(14, P95Idx.P95Type.X), 0.0f),
        new FaceTraceItem(25, "right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(15, P95Idx.P95Type.X), 0.3f),
        new FaceTraceItem(26, "right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(15, P95Idx.P95Type.X), 0.0f),
        new FaceTraceItem(27, "right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(16, P95Idx.P95Type.X), 0.8f),
        new FaceTraceItem(28, "right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(16, P95Idx.P95Type.X), 0.5f),
        new FaceTraceItem(29, "right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(17, P95Idx.P95Type.X), 0.9f),
        new FaceTraceItem(30, "right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(17, P95Idx.P95Type.X), 0.0f),
        new FaceTraceItem(31, "right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(18, P95Idx.P95Type.X), 0.5f),
        new FaceTraceItem(32, "right_face", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(18, P95Idx.P95Type.I), 0.0f),

        //33 左眉毛 5个点
        new FaceTraceItem(33, "left_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(19, P95Idx.P95Type.N), 0.0f),
        new FaceTraceItem(34, "left_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(20, P95Idx.P95Type.N), 0.0f),
        new FaceTraceItem(35, "left_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(21, P95Idx.P95Type.N), 0.0f),
        new FaceTraceItem(36, "left_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(22, P95Idx.P95Type.N), 0.0f),
        new FaceTraceItem(37, "left_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(23, P95Idx.P95Type.I), 0.0f),
        //38 右眉毛 5个点
        new FaceTraceItem(38, "right_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(30, P95Idx.P95Type.N), 0.0f),
        new FaceTraceItem(39, "right_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(31, P95Idx.P95Type.N), 0.0f),
        new FaceTraceItem(40, "right_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(32, P95Idx.P95Type.N), 0.0f),
        new FaceTraceItem(41, "right_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(33, P95Idx.P95Type.N), 0.0f),
        new FaceTraceItem(42, "right_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(34, P95Idx.P95Type.I), 0.0f),

        //43 鼻子
        new FaceTraceItem(43, "nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(63, 74, P95Idx.P95Type.L), 0.5f),
        new FaceTraceItem(44, "nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(63, 74, P95Idx.P95Type.L), 0.5f),
        new FaceTraceItem(45, "nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(65, 72, P95Idx.P95Type.L), 0.5f),
        new FaceTraceItem(46, "nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(66, 70, P95Idx.P95Type.R), 0.0f),

        new FaceTraceItem(47, "nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(67, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(48, "nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(68, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(49, "nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(68, P95Idx.P95Type.N), 0.5f),
        new FaceTraceItem(50, "nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(69, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(51, "nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(70, P95Idx.P95Type.I), 0.0f),

        //52 眼窝 12个点
        new FaceTraceItem(52, "left_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(39, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(53, "left_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(41, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(54, "left_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(43, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(55, "left_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(45, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(56, "left_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(47, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(57, "left_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(49, P95Idx.P95Type.I), 0.0f),

        new FaceTraceItem(58, "right_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(51, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(59, "right_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(53, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(60, "right_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(55, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(61, "right_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(57, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(62, "right_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(59, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(63, "right_eyepit", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(61, P95Idx.P95Type.I), 0.0f),

        //左边眉毛，curve
        new FaceTraceItem(64, "left_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(28, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(65, "left_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(27, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(66, "left_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(26, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(67, "left_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(25, P95Idx.P95Type.I), 0.0f),

        //右边眉毛，curve
        new FaceTraceItem(68, "right_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(38, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(69, "right_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(37, P95Idx.P95Type.I), 0.0f),

        new FaceTraceItem(70, "right_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(36, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(71, "right_brow", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(35, P95Idx.P95Type.I), 0.0f),
        //瞳孔,curve,左边 3
        new FaceTraceItem(72, "left_pupil", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(42, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(73, "left_pupil", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(48, P95Idx.P95Type.I), 0.0f),

        new FaceTraceItem(74, "left_pupil", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(42, 48, P95Idx.P95Type.L), 0.5f),

        new FaceTraceItem(75, "right_pupil", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(54, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(76, "right_pupil", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(60, P95Idx.P95Type.I), 0.0f),


        new FaceTraceItem(77, "right_pupil", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(54, 60, P95Idx.P95Type.L), 0.5f),
        //鼻子，curve，6个点
        new FaceTraceItem(78, "nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(63, P95Idx.P95Type.I), 0.0f),

        new FaceTraceItem(79, "nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(74, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(80, "nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(65, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(81, "nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(72, P95Idx.P95Type.I), 0.0f),

        new FaceTraceItem(82, "nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(66, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(83, "nose", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(71, P95Idx.P95Type.I), 0.0f),


        //84 嘴 20个点  上唇

        new FaceTraceItem(84, "lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(75, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(85, "lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(76,  P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(86, "lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(77, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(87, "lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(78,  P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(88, "lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(79, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(89, "lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(80,  P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(90, "lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(81, P95Idx.P95Type.I), 0.0f),


        //下唇
        new FaceTraceItem(91, "lip_bottom", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(82,  P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(92, "lip_bottom", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(83,  P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(93, "lip_bottom", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(84,  P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(94, "lip_bottom", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(85,  P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(95, "lip_bottom", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(86,  P95Idx.P95Type.I), 0.0f),

        new FaceTraceItem(96, "lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(87, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(97, "lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(88,  P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(98, "lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(89, P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(99, "lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(90,  P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(100, "lip_top", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(91, P95Idx.P95Type.I), 0.0f),

        new FaceTraceItem(101, "lip_bottom", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(92,  P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(102, "lip_bottom", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(93,  P95Idx.P95Type.I), 0.0f),
        new FaceTraceItem(103, "lip_bottom", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(94,  P95Idx.P95Type.I), 0.0f),

        //104 瞳孔 2个点
        new FaceTraceItem(104, "left_pupil", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(42, 48, P95Idx.P95Type.L), 0.5f),
        new FaceTraceItem(105, "right_pupil", FaceTraceItem.FaceTraceType.ACFaceTrackPoint95, new P95Idx(54, 60, P95Idx.P95Type.L), 0.5f),


};


    /**
     * 求各点的平均位置
     */
    private PointF shapeCenter(PointF[] pp, int size) {
        // Averages the first size points, and size 0 returns the origin instead of dividing by
        // zero. Example: (0,0), (4,0), (4,2) and (0,2) average to (2,1). The caller must ensure pp
        // holds at least size points.
        PointF sp = new PointF(0, 0);
        if (size == 0) {
            return sp;
        }

        for (int i = 0; i < size; ++i) {
            sp.x += pp[i].x;
            sp.y += pp[i].y;
        }
        sp.x /= size;
        sp.y /= size;
        return sp;
    }

    /**
     * Pushes tracker positions into a filter: for every name→index pair from getPointInfo, looks
     * up ITEM_TABLE to see how the position is built from points, then calls setPoint with that
     * name and the frame size. Does nothing for a null filter or missing point info. HashMap
     * iteration order is unspecified, so setPoint calls arrive in no fixed order. An index outside
     * 0–105, or a tracker index beyond points.length, throws ArrayIndexOutOfBoundsException.
     */
    public void feedFilter(FaceShapeFilter filter, PointF[] points, int width, int height) {
        if (filter == null || filter.getPointInfo() == null) {
            return ;
        }
        HashMap<String, Integer> pointinfo = filter.getPointInfo();
        Iterator<Map.Entry<String, Integer>> iter = pointinfo.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Integer> entry = iter.next();
            String pn = entry.getKey();
            Integer pid = entry.getValue();
            P95Idx p = ITEM_TABLE[pid].mP95idx;
            PointF sp = new PointF(0, 0);
            float ratio = ITEM_TABLE[pid].ratio;
            if (p.x1 < 0) {
                return;
            }

            // Single-point recipe: a negative x2 means the tracker point is used as is, and the
            // caller's own PointF object is what reaches setPoint.
            if (p.x2 < 0) {
                sp = points[p.x1];
            }
            else if (p.y1 < 0) {
                // Two-point recipe: linear interpolation from x1's point toward x2's point by
                // ratio. Example: (10,20) and (30,40) with ratio 0.5 give (20,30); ratio 0 returns
                // x1's point unchanged.
                PointF p0 = points[p.x1];
                PointF p1 = points[p.x2];
                sp.x = p0.x + (p1.x - p0.x) * ratio;
                sp.y = p0.y + (p1.y - p0.y) * ratio;
            }
            else if (p.y2 >= 0) {
                // Four-point recipe: with x1, x2, y1 and y2 all set, the result is the mean of the
                // four points via shapeCenter.
                PointF p0 = points[p.x1];
                PointF p1 = points[p.x2];
                PointF p2 = points[p.y1];
                PointF p3 = points[p.y2];
                PointF[] pp = {p0, p1, p2, p3};
                sp = shapeCenter(pp, pp.length);
            }

            // width and height are forwarded unchanged; how the point relates to them is decided
            // inside the filter.
            filter.setPoint(sp, pn, width, height);
        }
    }

    /**
     * Log tag used by getContent's error log and by the debug traces in this class.
     */
    static final String TAG = ACFaceResourceHelper.class.getSimpleName();

}
