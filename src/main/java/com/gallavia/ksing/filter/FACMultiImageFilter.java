/*
 * Draws a shader pass that samples up to five extra images besides the main input, with shader
 * source read from raw resources and passed through ACkey.decodebyte2. The caller gives the
 * bitmaps to setBitmap before the program is built. initShaderHandles then looks up the samplers
 * inputImageTexture2 to 6 and uploads one texture per bitmap, skipping any already loaded. On each
 * draw, passShaderValues binds every loaded texture to units 3 to 7 in order. destroy deletes
 * those textures and resets their ids to -1, so a later initShaderHandles uploads them again.
 */
package com.gallavia.ksing.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import cn.symetix.gallavia.aichangkey.ACkey;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.helper.ImageHelper;

public class FACMultiImageFilter extends BasicFilter {

	/**
	 * Uniform locations filled by initShaderHandles; a sampler name the shader lacks gives -1.
	 */
	private int filterInputTextureUniform2; // This does assume a name of "inputImageTexture2" for an extra input texture in the fragment shader
	private int filterInputTextureUniform3; // This does assume a name of "inputImageTexture3" for an extra input texture in the fragment shader
	private int filterInputTextureUniform4; // This does assume a name of "inputImageTexture4" for an extra input texture in the fragment shader
	private int filterInputTextureUniform5; // This does assume a name of "inputImageTexture5" for an extra input texture in the fragment shader
	private int filterInputTextureUniform6; // This does assume a name of "inputImageTexture6" for an extra input texture in the fragment shader

	/**
	 * Index 0 feeds filterSourceTexture2 and index 4 feeds filterSourceTexture6; bitmaps past
	 * index 4 are never uploaded. Must be non-null when initShaderHandles runs.
	 */
	private Bitmap mBitmap[];
	public int filterSourceTexture2 = -1; // texture id loaded from mBitmap, -1 while not loaded
	public int filterSourceTexture3 = -1;
	public int filterSourceTexture4 = -1;
	public int filterSourceTexture5 = -1;
	public int filterSourceTexture6 = -1;
	/**
	 * Raw resource id of the vertex shader; stays -1 unless a positive id was given, and then the
	 * inherited shader is used.
	 */
	private int vertexShaderId = -1;
	/**
	 * Raw resource id of the fragment shader, read on each getFragmentShader call.
	 */
	int shadeRes;

	public FACMultiImageFilter(int res) {
		this.shadeRes = res;
	}
	
	/**
	 * A vertex id of zero or below keeps the inherited vertex shader.
	 */
	public FACMultiImageFilter(int res, int vertex) {
		this.shadeRes = res;
		if(vertex > 0)vertexShaderId = vertex;
	}

	@Override
	public void destroy() {
		// Each extra texture is deleted only if loaded, then marked -1, so a second destroy does
		// nothing and a later init reloads it.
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
	 * Builds the String with the platform default charset after ACkey.decodebyte2 has run over the
	 * whole byte array.
	 */
	private String getRawShader(int res) {
		byte[] shaderbyte = RawResourceReader.readFileFromRawResource(res);
		byte[] shaderdbyte = ACkey.decodebyte2(shaderbyte, shaderbyte.length);
		return new String(shaderdbyte);
	}

	@Override
	protected String getFragmentShader() {
		return getRawShader(shadeRes);
	}

	@Override
	protected String getVertexShader() {
		// Ids of zero or below fall back to the inherited vertex shader.
		return vertexShaderId > 0 ? getRawShader(vertexShaderId) : super.getVertexShader();
	}

	@Override
	protected void passShaderValues() {
		super.passShaderValues();
		// bind the extra textures and pass them to the fragment shader
		if (filterSourceTexture2 != -1) {
			// Extra textures start at unit 3. Example: a two-bitmap array binds texture 2 to unit
			// 3 and texture 3 to unit 4, and sets each sampler uniform to that same unit number.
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
		filterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
		filterInputTextureUniform3 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
		filterInputTextureUniform4 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture4");
		filterInputTextureUniform5 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture5");
		filterInputTextureUniform6 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture6");
		// The -1 checks keep a re-init from uploading the same bitmap twice. Example: three
		// bitmaps fill textures 2, 3 and 4 and leave 5 and 6 at -1, so passShaderValues binds only
		// units 3 to 5.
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
	}


	/**
	 * Returns the inherited programHandle for the uniform lookups.
	 */
	private int getProgram() {
		return programHandle;
	}

	/**
	 * Stores the array reference only. Textures come from it at the next initShaderHandles, so a
	 * new array set after upload has no effect until destroy resets the ids.
	 */
	public void setBitmap(Bitmap[] bitmap) {
		this.mBitmap = bitmap;
	}
}
