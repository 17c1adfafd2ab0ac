/*
 * Fragment-shader filter that keeps its uniforms by name in a map and pushes them to GL.
 * initWithFragmentShader must run first, since it creates the map that setFloat, setPoint and
 * setPointInfoAndName write into. setPointInfoAndName registers names with null entries.
 * initShaderHandles looks up each name's location in programHandle and replaces the nulls with
 * untyped objects. passShaderValues then re-sends every stored value that has a non-negative
 * handle.
 */
package com.gallavia.ksing.imageprocessing.acface;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import project.android.imageprocessing.filter.MultiImageFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class FaceShapeFilter extends MultiImageFilter {


    /**
     * Maps uniform name to stored value; a null value marks a name registered by
     * setPointInfoAndName and not yet filled in.
     */
    private HashMap<String, ShapeUniformObject> mUniforms = null;
    /**
     * Point name to index map from setPointInfoAndName, kept only to be returned by getPointInfo.
     */
    private HashMap<String, Integer> mPointInfo = null;
    /**
     * When null or empty, getFragmentShader falls back to the parent's shader.
     */
    private String mFragmentShader = null;
    private String mVertexShader = null;

    public FaceShapeFilter() {
        super(false);
    }

    /**
     * Replaces any previously registered uniforms with an empty map, so call it before
     * setPointInfoAndName.
     */
    public void initWithFragmentShader(String shader) {
        mFragmentShader = shader;
        mUniforms = new HashMap<>();
    }

    /**
     * Stores a point as normalized coordinates with y flipped for GL, e.g. (100, 300) in a 400x600
     * frame becomes (0.25, 0.5). Unlike setFloat, it ignores names not already in the map; a zero
     * width or height gives infinite or NaN values.
     */
    public void setPoint(PointF p, String name, int width, int height) {
        if (mUniforms.containsKey(name)) {
            ShapeUniformObject obj = mUniforms.get(name);
            if (obj == null) {
                obj = new ShapeUniformObject(ShapeUniformObject.UniformObjType.POINT, name);
            } else if (obj.mType == ShapeUniformObject.UniformObjType.NO_TYPE) {
                obj.mType = ShapeUniformObject.UniformObjType.POINT;
            }
            obj.x = (p.x) / width;
            obj.y = (height - p.y) / height;
            // A positive handle means initShaderHandles already found the uniform, so the value is
            // sent at once, which needs the GL context current on this thread; otherwise it waits
            // for passShaderValues.
            if (obj.mHandler > 0) {
                GLES20.glUniform2f(obj.mHandler, obj.x, obj.y);
            }
            mUniforms.put(name,obj);

        }
    }

    /**
     * Stores a scalar uniform in both x and y, adding the name if it is not registered yet; an
     * untyped entry left by initShaderHandles becomes FLOAT.
     */
    public void setFloat(float val, String name) {
        if (mUniforms.containsKey(name)) {
            ShapeUniformObject obj = mUniforms.get(name);
            if (obj == null) {
                obj = new ShapeUniformObject(ShapeUniformObject.UniformObjType.FLOAT, name);
            } else if (obj.mType == ShapeUniformObject.UniformObjType.NO_TYPE) {
                obj.mType = ShapeUniformObject.UniformObjType.FLOAT;
            }
            obj.x = val;
            obj.y = val;
            if (obj.mHandler > 0) {
                GLES20.glUniform1f(obj.mHandler, obj.x);
            }
            mUniforms.put(name,obj);
        } else {
            ShapeUniformObject obj = new ShapeUniformObject(ShapeUniformObject.UniformObjType.FLOAT, name);
            obj.mType = ShapeUniformObject.UniformObjType.FLOAT;
            obj.x = val;
            obj.y = val;
            mUniforms.put(name,obj);
        }
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        if (mUniforms != null) {
            Iterator<Map.Entry<String, ShapeUniformObject>> iterator = mUniforms.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ShapeUniformObject> entry = iterator.next();
                ShapeUniformObject value = entry.getValue();
                updateValueToUniform(value);
            }
        }


    }

    /**
     * NO_TYPE entries keep their handle but send nothing, leaving the shader's own value.
     */
    private void updateUniform(ShapeUniformObject obj, int handle) {

        obj.mHandler = handle;
        switch (obj.mType) {
            case FLOAT:
                GLES20.glUniform1f(obj.mHandler, obj.x);
                break;
            case POINT:
                GLES20.glUniform2f(obj.mHandler, obj.x, obj.y);
                break;
            default:
                break;
        }
    }


    private void updateValueToUniform(ShapeUniformObject obj) {
        if (obj != null && obj.mHandler >= 0) {
            updateUniform(obj, obj.mHandler);
        }
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();

        if (mUniforms != null) {
            Iterator<Map.Entry<String, ShapeUniformObject>> iterator = mUniforms.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, ShapeUniformObject> entry = iterator.next();
                ShapeUniformObject obj = entry.getValue();
                if (obj == null) {
                    obj = new ShapeUniformObject(entry.getKey());
                }
                int handle = GLES20.glGetUniformLocation(programHandle, obj.mName);
                obj.mHandler = handle;

                updateUniform(obj, handle);
                mUniforms.put(entry.getKey(), obj);
            }
        }


    }

    @Override
    protected String getVertexShader() {
        return TextUtils.isEmpty(mVertexShader) ? super.getVertexShader() : mVertexShader;
    }

    @Override
    protected String getFragmentShader() {
        return TextUtils.isEmpty(mFragmentShader) ? super.getFragmentShader() : mFragmentShader;
    }

    public HashMap<String, Integer> getPointInfo() {
        return mPointInfo;
    }

    /**
     * Registers each key with a null entry, overwriting any stored value for that name, and keeps
     * the map itself; null input changes nothing.
     */
    public void setPointInfoAndName(HashMap<String, Integer> info) {
        if (info != null) {
            Iterator<Map.Entry<String, Integer>> iterator = info.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> entry = iterator.next();
                String name = entry.getKey();
                mUniforms.put(name, null);
            }

            mPointInfo = info;
        }
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        super.newTextureReady(texture, source, newData);
    }
}
