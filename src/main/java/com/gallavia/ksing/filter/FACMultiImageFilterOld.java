package com.gallavia.ksing.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import cn.symetix.gallavia.aichangkey.ACkey;

import com.gallavia.ksing.utils.ULog;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.helper.ImageHelper;

/**
 * Same extra-texture scheme as FACMultiImageFilter, but textures load on the first
 * passShaderValues rather than in initShaderHandles, and shaders are read through ACkey.urldecode.
 */
public class FACMultiImageFilterOld extends BasicFilter {

	private int filterInputTextureUniform2; // This does assume a name of "inputImageTexture2" for an extra input texture in the fragment shader
	private int filterInputTextureUniform3; // This does assume a name of "inputImageTexture3" for an extra input texture in the fragment shader
	private int filterInputTextureUniform4; // This does assume a name of "inputImageTexture4" for an extra input texture in the fragment shader
	private int filterInputTextureUniform5; // This does assume a name of "inputImageTexture5" for an extra input texture in the fragment shader
	private int filterInputTextureUniform6; // This does assume a name of "inputImageTexture6" for an extra input texture in the fragment shader

	private Bitmap mBitmap[];
	public int filterSourceTexture2 = -1; // texture id loaded from mBitmap, -1 while not loaded
	public int filterSourceTexture3 = -1;
	public int filterSourceTexture4 = -1;
	public int filterSourceTexture5 = -1;
	public int filterSourceTexture6 = -1;
	private int vertexShaderId = -1;
	int shadeRes;
	protected Context context;

	public FACMultiImageFilterOld(Context context, int res) {
		this.shadeRes = res;
		this.context = context;
	}

	/**
	 * A vertex id of zero or below keeps the BasicFilter default vertex shader.
	 */
	public FACMultiImageFilterOld(Context context, int res, int vertex) {
		this.shadeRes = res;
		this.context = context;
		if(vertex > 0)vertexShaderId = vertex;
	}

	@Override
	public void destroy() {
		// Each loaded texture is deleted and reset to -1, so the next passShaderValues loads it
		// again from mBitmap.
		super.destroy();
		if (filterSourceTexture2 != -1) {
			int[] textures = new int[1];
			textures[0] = filterSourceTexture2;
			GLES20.glDeleteTextures(1, textures, 0);
			filterSourceTexture2 = -1;
		}
		if (filterSourceTexture3 != -1) {
			int[] textures = new int[1];
			textures[0] = filterSourceTexture3;
			GLES20.glDeleteTextures(1, textures, 0);
			filterSourceTexture3 = -1;
		}
		if (filterSourceTexture4 != -1) {
			int[] textures = new int[1];
			textures[0] = filterSourceTexture4;
			GLES20.glDeleteTextures(1, textures, 0);
			filterSourceTexture4 = -1;
		}
		if (filterSourceTexture5 != -1) {
			int[] textures = new int[1];
			textures[0] = filterSourceTexture5;
			GLES20.glDeleteTextures(1, textures, 0);
			filterSourceTexture5 = -1;
		}
		if (filterSourceTexture6 != -1) {
			int[] textures = new int[1];
			textures[0] = filterSourceTexture6;
			GLES20.glDeleteTextures(1, textures, 0);
			filterSourceTexture6 = -1;
		}
	}

	/**
	 * The full decoded shader source is logged on every read.
	 */
	private String getRawShader(int res) {
		byte[] shaderbyte = RawResourceReader.readFileFromRawResource(res);
		String shader =  ACkey.urldecode(shaderbyte);
		ULog.d("chenyudecode", shader);
		return shader;
	}

	@Override
	protected String getFragmentShader() {
		return getRawShader(shadeRes);
	}

	@Override
	protected String getVertexShader() {
		return vertexShaderId > 0 ? getRawShader(vertexShaderId) : super.getVertexShader();
	}

	@Override
	protected void passShaderValues() {
		super.passShaderValues();
		// textures are loaded lazily on the first pass
		int size = mBitmap.length;
		if(size > 0 && filterSourceTexture2 == -1){
			filterSourceTexture2 = ImageHelper.loadTexture(mBitmap[0], -1, true);
		}
		if(size > 1 && filterSourceTexture3 == -1){
			filterSourceTexture3 = ImageHelper.loadTexture(mBitmap[1], -1, true);
		}
		if(size > 2 && filterSourceTexture4 == -1){
			filterSourceTexture4 = ImageHelper.loadTexture(mBitmap[2], -1, true);
		}
		if(size > 3 && filterSourceTexture5 == -1){
			filterSourceTexture5 = ImageHelper.loadTexture(mBitmap[3], -1, true);
		}
		if(size > 4 && filterSourceTexture6 == -1){
			filterSourceTexture6 = ImageHelper.loadTexture(mBitmap[4], -1, true);
		}
		// bind the extra textures and pass them to the fragment shader
		if (filterSourceTexture2 != -1) {
			// The texture unit and the value given to the uniform must match, for example
			// GL_TEXTURE3 with 3.
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
			GLES20.glUniform1i(filterInputTextureUniform2, 3);
		}

		if (filterSourceTexture3 != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture3);
			GLES20.glUniform1i(filterInputTextureUniform3, 4);
		}

		if (filterSourceTexture4 != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture4);
			GLES20.glUniform1i(filterInputTextureUniform4, 5);
		}

		if (filterSourceTexture5 != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture5);
			GLES20.glUniform1i(filterInputTextureUniform5, 6);
		}

		if (filterSourceTexture6 != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture6);
			GLES20.glUniform1i(filterInputTextureUniform6, 7);
		}
	}

	@Override
	protected void initShaderHandles() {
		super.initShaderHandles();
		// Only uniform locations are looked up here; the textures themselves load in
		// passShaderValues.
		filterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
		filterInputTextureUniform3 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
		filterInputTextureUniform4 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture4");
		filterInputTextureUniform5 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture5");
		filterInputTextureUniform6 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture6");

	}


	private int getProgram() {
		return programHandle;
	}

	/**
	 * Kept as given, not copied; its length decides how many slots load.
	 */
	public void setBitmap(Bitmap[] bitmap) {
		this.mBitmap = bitmap;
	}
}
