/*
 * Launches the system camera, gallery picker and crop screen to get a square photo, captures
 * windows or views as watermarked images, and tests whether the microphone and camera can be
 * opened. gotoSysCamera or gotoSysPic starts an activity with CAMERA_PIC or ALBUM_PIC. The caller
 * keeps the File that gotoSysCamera returns and passes it, with the activity result, into
 * onActivityResult. That method hands the image URI to startPhotoZoom, which starts a crop with
 * PHOTORESOULT and returns the file the crop will write. Both working files have fixed names under
 * CommonUtil.getKshareRootPath(), so each new request deletes the previous one. The caller
 * argument may be an Activity or a support Fragment.
 */
package com.gallavia.ksing.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.gallavia.ksing.R;

import java.io.File;

public class CameraUtil
{
	/**
	 * Request code for camera capture; onActivityResult matches on it.
	 */
	public static final int CAMERA_PIC = 100; //打开相机
	/**
	 * Request code for gallery picking; also matched in onActivityResult.
	 */
	public static final int ALBUM_PIC = 101; //打开相册
	/**
	 * Request code for the crop step; onActivityResult does not handle it, so the caller reads the
	 * file startPhotoZoom returned when this code comes back.
	 */
	public static final int PHOTORESOULT = 4;// 结果
	private static final String CAMERAATION = MediaStore.ACTION_IMAGE_CAPTURE; //照相Intent

	/**
	 * 去摄像头
	 *
	 * @return
	 */
	public static File gotoSysCamera(Object activity)
	{
		// Returns the file the camera will write, or null when starting the camera throws; the
		// caller must keep it until onActivityResult.
		Intent intent = new Intent(CAMERAATION);
		File file = new File(CommonUtil.getKshareRootPath(), "camera.jpg");
		// onActivityResult counts a non-empty file as a successful capture, so a leftover shot
		// must be removed first.
		if (file.exists())
		{
			file.delete();
		}
		Uri cameraUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			cameraUri = FileProvider.getUriForFile((activity instanceof Fragment ? ((Fragment) activity).getActivity() : (Activity) activity).getApplicationContext(),
					"com.gallavia.yage.fileprovider", file);
		} else
		{
			cameraUri = Uri.fromFile(file);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		// Lets the camera app write through the content URI; setFlags replaces any flags set
		// earlier.
		intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try
		{
			// If the argument is neither an Activity nor a Fragment, nothing is launched but the
			// file is still returned.
			if (activity instanceof Activity)
			{
				((Activity) activity).startActivityForResult(intent, CAMERA_PIC);
			} else if (activity instanceof Fragment)
			{
				((Fragment) activity).startActivityForResult(intent, CAMERA_PIC);
			}
		} catch (Exception e)
		{
			// A null return tells the caller no camera activity could be started.
			file = null;
		}
		return file;
	}

	/**
	 * 选择图片
	 *
	 */
	public static void gotoSysPic(Object activity)
	{
		// Launch failures are swallowed here, so the caller gets neither a result callback nor an
		// error.
		try
		{
			// 调用系统图库
			@SuppressWarnings("deprecation")
			Intent getImage = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// The picked image comes back in onActivityResult as data.getData().
			if (activity instanceof Activity)
			{
				((Activity) activity).startActivityForResult(getImage, ALBUM_PIC);
			} else if (activity instanceof Fragment)
			{
				((Fragment) activity).startActivityForResult(getImage, ALBUM_PIC);
			}
		} catch (Exception e)
		{

		}
	}

	/**
	 * 图片裁切
	 *
	 * @param uri
	 * @return
	 */
	public static File startPhotoZoom(Object activity, Uri uri)
	{
		// 调用系统自带的图片裁剪
		Intent intent = new Intent("com.android.camera.action.CROP");
		// If no activity handles this action, startActivityForResult throws and the method returns
		// null.
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		// Equal aspect values give a square selection, and with outputX/outputY of 600 the crop is
		// delivered as 600x600, scaled up when the selection is smaller.
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// The same fixed file is reused, so deleting it means the caller sees only this crop's
		// output after PHOTORESOULT.
		File file = new File(CommonUtil.getKshareRootPath(), "crop_tmp.jpg");
		if (file.exists())
		{
			file.delete();
		}
		Uri parse = Uri.fromFile(file);
		// Gives the crop app read access to the input uri, which may be a FileProvider content URI
		// built in onActivityResult.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				parse);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		try
		{
			if (activity instanceof Activity)
			{
				((Activity) activity).startActivityForResult(intent, PHOTORESOULT);
			} else if (activity instanceof Fragment)
			{
				((Fragment) activity).startActivityForResult(intent, PHOTORESOULT);
			}
		} catch (Exception e)
		{
			file = null;
		}
		return file;
	}

	/**
	 * 选择图片/拍摄照片处理
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static File onActivityResult(int requestCode, int resultCode, Intent data, File file, Object activity)
	{
		// Returns the crop file to wait for, or null when the code is unrelated, the user
		// cancelled or there is no input.
		switch (requestCode)
		{
			case CAMERA_PIC:
			{
				// A length above zero confirms the camera wrote the image; after a cancel the file
				// gotoSysCamera deleted is still absent, so its length is 0.
				if (null != file && file.length() > 0 && resultCode == Activity.RESULT_OK)
				{
					ULog.i("CameraUtil", Uri.fromFile(file).toString());
					Uri tempUri;
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
						// Rebuilds a content URI for the captured file so the crop app can read
						// it.
						tempUri = FileProvider.getUriForFile((activity instanceof Fragment ? ((Fragment) activity).getActivity() : (Activity) activity),
								"com.gallavia.yage.fileprovider", file);
					} else
					{
						tempUri = Uri.fromFile(file);
					}
					return startPhotoZoom(activity, tempUri);
				}
			}
			break;
			case ALBUM_PIC:
			{
				// For a gallery pick, data.getData() holds the chosen image's URI.
				if (null != data && resultCode == Activity.RESULT_OK)
				{

					ULog.i("CameraUtil", data.getData().toString());
					return startPhotoZoom(activity, data.getData());
				}
			}
			break;
		}
		// PHOTORESOULT and any other request code end here with null.
		return null;
	}

	/**
	 * Captures the whole window through its drawing cache, watermarks it with the launcher icon
	 * and saves it; for picname "a.jpg" the result is <savePath>/a.jpg/a.jpg, because picname
	 * names both the directory and the file.
	 */
	public static String getCurrentDecorView(Activity context, String picname)
	{

		WindowManager manager = context.getWindowManager();

		Display display = manager.getDefaultDisplay();
		int w = display.getWidth() / 3;
		int h = display.getHeight() / 3;

		Bitmap xBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		View decorview = context.getWindow().getDecorView();

		// getDrawingCache builds a bitmap only while the cache is enabled; the flag stays on after
		// this method returns.
		decorview.setDrawingCacheEnabled(true);

		Bitmap bmp = decorview.getDrawingCache();

		bmp = ImageUtil.createWaterBitmap(bmp, ((BitmapDrawable) context.getBaseContext().getResources().getDrawable(R.drawable.ic_launcher)).getBitmap());

		File parent = new File(ImageUtil.getSavePath(), picname);
		if (!parent.exists())
		{
			parent.mkdirs();
		}
		File picFile = new File(parent, picname);
		ImageUtil.saveBitmap(bmp, picFile.getAbsolutePath());
		return picFile.getPath();
	}

	/**
	 * Same capture, watermark and save steps as the Activity overload, applied to one view and
	 * using that view's context for the icon.
	 */
	public static String getCurrentDecorView(View bottomBtn, String picname)
	{

		int w = bottomBtn.getWidth() / 3;
		int h = bottomBtn.getHeight() / 3;

		Bitmap xBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		bottomBtn.setDrawingCacheEnabled(true);

		Bitmap bmp = bottomBtn.getDrawingCache();

		bmp = ImageUtil.createWaterBitmap(bmp, ((BitmapDrawable) bottomBtn.getContext().getResources().getDrawable(R.drawable.ic_launcher)).getBitmap());

		File parent = new File(ImageUtil.getSavePath(), picname);
		if (!parent.exists())
		{
			parent.mkdirs();
		}
		File picFile = new File(parent, picname);
		ImageUtil.saveBitmap(bmp, picFile.getAbsolutePath());
		return picFile.getPath();
	}

	/**
	 * 截取当前界面
	 */
	public static Bitmap getCurrentDecorView(Activity context)
	{

		WindowManager manager = context.getWindowManager();
		Display display = manager.getDefaultDisplay();

		int w = display.getWidth() / 3;
		int h = display.getHeight() / 3;
		// Returns the decor view's own cache bitmap without saving it; it belongs to the view, so
		// copy it if it must outlive later redraws.
		Bitmap xBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		View decorview = context.getWindow().getDecorView();

		decorview.setDrawingCacheEnabled(true);

		return decorview.getDrawingCache();
	}

	/**
	 * Returns true only if a 44.1 kHz mono 16-bit recorder can be created, started and stopped;
	 * any exception gives false.
	 */
	public static boolean openAudioAccess(Activity context)
	{
		boolean result = true;
		// For an unsupported configuration this returns a negative error code, and the constructor
		// then throws, which yields false.
		int minSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord mRecord = null;
		try
		{
			mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, minSize);
			mRecord.startRecording();
			mRecord.stop();
		} catch (Exception e)
		{
			result = false;
		} finally
		{
			if (mRecord != null)
			{
				// Releasing in finally frees the microphone whether or not the probe succeeded.
				mRecord.release();
			}
		}
		return result;
	}

	public static boolean openVideoAccess(Activity context)
	{
		boolean result = true;
		try
		{
			// Camera.open opens the first back-facing camera and returns null when there is none,
			// which gives false.
			Camera mCamera = Camera.open();
			if (mCamera != null)
			{
				Camera.Parameters mParameters;
				// Reading and writing back the parameters exercises the opened camera; an
				// exception at any step gives false.
				mParameters = mCamera.getParameters();
				mCamera.setParameters(mParameters);
				if (mCamera != null)
				{
					mCamera.release();
				}
			} else
			{
				result = false;
			}
		} catch (Exception e)
		{
			result = false;
		}
		return result;
	}

	/**
	 * With a null context it shows resId as a short toast; with a non-null context it returns
	 * without doing anything.
	 */
	public static void showException(Activity context, int resId, boolean finishactivity)
	{
		if (context == null)
		{
			Toaster.showShortToast(resId);
			return;
		}
	}
}
