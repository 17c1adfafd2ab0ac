package com.gallavia.ksing.imageprocessing.input;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.gallavia.ksing.utils.ULog;
import com.garretra.songstudio.AudioNodeMic;

import java.io.IOException;

import project.android.imageprocessing.FastImageProcessingView;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * Camera source of the recording pipeline. It opens the chosen camera while the screen is
 * resumed and previews into a texture the pipeline reads; a camera that can't be opened is
 * reported through the record exception, as the microphone's failures are.
 */
public class EffectCameraInput extends GLTextureOutputRenderer {
	private static final String TAG = "EffectCameraInput";

	private final FastImageProcessingView mView;
	private final Activity mActivity;
	private Camera mCamera;
	private SurfaceTexture mSurfaceTexture;
	private int mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
	private boolean mFaceEff;
	private AudioNodeMic.RecordException mRecordException;

	public EffectCameraInput(FastImageProcessingView view, Activity activity) {
		super();
		mView = view;
		mActivity = activity;
		if (Camera.getNumberOfCameras() <= mCurrentCameraId) {
			mCurrentCameraId = 0;
		}
		openCamera();
	}

	/**
	 * Whether the face effects (shape and stickers) run on the frames.
	 */
	public void setFaceEff(boolean faceEff) {
		mFaceEff = faceEff;
	}

	public boolean isFaceEff() {
		return mFaceEff;
	}

	public void setRecordException(AudioNodeMic.RecordException exception) {
		mRecordException = exception;
	}

	public int getmCurrentCameraId() {
		return mCurrentCameraId;
	}

	/**
	 * Chooses the camera to preview; an id the device lacks is ignored. An open camera is
	 * reopened on the new id.
	 */
	public void setmCurrentCameraId(int cameraId) {
		if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras() || cameraId == mCurrentCameraId) {
			return;
		}
		mCurrentCameraId = cameraId;
		if (mCamera != null) {
			releaseCamera();
			openCamera();
		}
	}

	public boolean isCanSwitchCamera() {
		return Camera.getNumberOfCameras() > 1;
	}

	/**
	 * Moves to the next camera of the device.
	 */
	public void switchCamera() {
		if (!isCanSwitchCamera()) {
			return;
		}
		setmCurrentCameraId((mCurrentCameraId + 1) % Camera.getNumberOfCameras());
	}

	public void onResume() {
		if (mCamera == null) {
			openCamera();
		}
	}

	public void onPause() {
		releaseCamera();
	}

	public void destroy() {
		releaseCamera();
		if (mSurfaceTexture != null) {
			mSurfaceTexture.release();
			mSurfaceTexture = null;
		}
		super.destroy();
	}

	private void openCamera() {
		try {
			mCamera = Camera.open(mCurrentCameraId);
			if (mCamera == null) {
				throw new RuntimeException("no camera " + mCurrentCameraId);
			}
			if (mSurfaceTexture == null) {
				mSurfaceTexture = new SurfaceTexture(0);
			}
			mCamera.setPreviewTexture(mSurfaceTexture);
			mCamera.startPreview();
		} catch (RuntimeException | IOException e) {
			ULog.d(TAG, "open camera " + mCurrentCameraId + " failed", e);
			releaseCamera();
			if (mRecordException != null) {
				mRecordException.OnException(AudioNodeMic.RecordErrorException.MIC_NOT_ALLOW);
			}
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
			} catch (RuntimeException ignored) {
			}
			mCamera.release();
			mCamera = null;
		}
	}
}
