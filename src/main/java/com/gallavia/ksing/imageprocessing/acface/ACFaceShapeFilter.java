/*
 * Maps slider progress and level values to the f0 to f4 float uniforms of FaceShapeFilter.
 * setFacePosition sets f0 or f2 from a progress value. setFaceShape sets all five from stored eye
 * and chin levels. Both remember f0 and f2 in mLastF0 and mLastF2, so later calls keep those
 * values.
 */
package com.gallavia.ksing.imageprocessing.acface;

import android.text.TextUtils;

public class ACFaceShapeFilter extends FaceShapeFilter {

    /**
     * To identify the face position of shap
     */
    public enum FacePositionType {
        Cheek, //腮
        Jaw //脸颊
    }

    private static final String TAG = ACFaceShapeFilter.class.getSimpleName();
    private static final float maxF0 = 0.85f;
    private static final float maxF2 = 1.2f;

    /**
     * -1 means not set yet; any positive value overrides the chin table in setFaceShape calls that
     * are not for CHIN.
     */
    private float mLastF0 = -1;
    private float mLastF2 = -1;
    private int mEyesLevel = 0;
    private int mChinLevel = 0;
    /**
     * Interpolates linearly from 0.99 at progress 0 to maxF0 or maxF2 at 100, e.g. Cheek at 50
     * gives 0.99 + 50 * -0.0014 = 0.92, and Jaw at 100 gives 1.2; progress outside 0 to 100
     * extrapolates.
     */
    public void setFacePosition(FacePositionType type, int progress) {
        float value = 0.0f;
        String mName = null;
        float stepRadio;
        switch (type) {
            case Cheek:
                stepRadio = (maxF0 - 0.99f) / 100f;
                value = (float) (stepRadio * progress + 0.99);
                mName = "f0";
                mLastF0 = value;
                break;
            case Jaw:
                stepRadio = (maxF2 - 0.99f) / 100f;
                value = (float) (stepRadio * progress + 0.99);
                mName = "f2";
                mLastF2 = value;
                break;
        }
        if (!TextUtils.isEmpty(mName)) {
            setFloat(value, mName);
        }
    }

    /**
     * To identify the face variety
     */
    public enum FaceShapeType {
        EYES, //眼睛
        CHIN //下巴
    }


    /**
     * Only the level for the given type is updated, then both stored levels are applied; levels
     * outside 0 to 5 leave f4 at 0 and f0, f2 at 0.99, and f1 and f3 are always 0.99.
     */
    public void setFaceShape(FaceShapeType type, int level) {
        float f0 = 0.99f;
        float f1 = 0.99f;
        float f2 = 0.99f;
        float f3 = 0.99f;
        float f4 = 0.0f;
        if (type == FaceShapeType.EYES) {
            mEyesLevel = level;
        }
        if (type == FaceShapeType.CHIN) {
            mChinLevel = level;
        }
        switch (mEyesLevel) {
            case 0:
                f4 = 0.00f;
                break;
            case 1:
                f4 = 0.03f;
                break;
            case 2:
                f4 = 0.06f;
                break;
            case 3:
                f4 = 0.09f;
                break;
            case 4:
                f4 = 0.12f;
                break;
            case 5:
                f4 = 0.15f;
                break;
        }
        switch (mChinLevel) {
            case 0:
                f0 = 0.99f;
                f2 = 0.99f;
                break;
            case 1:
                f0 = 0.99f;
                f2 = 1.05f;
                break;
            case 2:
                f0 = 0.95f;
                f2 = 1.05f;
                break;
            case 3:
                f0 = 0.95f;
                f2 = 1.1f;
                break;
            case 4:
                f0 = 0.93f;
                f2 = 1.1f;
                break;
            case 5:
                f0 = 0.93f;
                f2 = 1.15f;
                break;
        }
        // For EYES, f0 and f2 come from the last setFacePosition or CHIN call when one exists, so
        // an eye change keeps the face outline; e.g. after Cheek 50, EYES 3 sends f0 0.92 and f4
        // 0.09.
        if (type != FaceShapeType.CHIN) {
            if (mLastF0 > 0) {
                f0 = mLastF0;
            }
            if (mLastF2 > 0) {
                f2 = mLastF2;
            }
        }
        // A CHIN call replaces any earlier setFacePosition values with its table entries.
        if (type == FaceShapeType.CHIN) {
            mLastF0 = f0;
            mLastF2 = f2;
        }
        setFloat(f0, "f0");
        setFloat(f1, "f1");
        setFloat(f2, "f2");
        setFloat(f3, "f3");
        setFloat(f4, "f4");
    }
}
