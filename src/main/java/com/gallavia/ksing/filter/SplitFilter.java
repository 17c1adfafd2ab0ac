/*
 * Draws two input textures side by side in one frame, with u_ratio as the horizontal split point.
 * The constructor builds a second texture-coordinate buffer. initShaderHandles looks up that
 * attribute and the ratio uniform once the program exists. passShaderValues then re-sends the
 * ratio and binds the buffer on every draw. setRatio calls GLES20 directly, so it belongs on the
 * thread that owns the GL context.
 */
package com.gallavia.ksing.filter;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import project.android.imageprocessing.filter.MultiInputFilter;

public class SplitFilter extends MultiInputFilter {

	private static final String TAG = "SplitFilter";
	private static final String UNIFORM_RATIO = "u_ratio";
	/**
	 * Split position in texture x, from 0 to 1. It is kept so it can be re-sent to the uniform on
	 * each draw; the constructor overwrites this default.
	 */
	private float mRatio = 0.5f;
	/**
	 * Stays -1 until initShaderHandles looks up the uniform location.
	 */
	private int mRatioHandle = -1;
	private int mTwoTextureCoordinateAttribute;
	private ByteBuffer mTwoTexture2CoordinatesBuffer;

	public SplitFilter(float ratio) {
		// Declares two inputs to the multi-input base, matching the two samplers the fragment
		// shader reads.
		super(2);
		mRatio = ratio;
		
			mTwoTexture2CoordinatesBuffer = getTextureVertice();
		
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	protected String getVertexShader() {
		return "attribute vec4 position;\n" +
		"attribute vec4 inputTextureCoordinate;\n" +
		"attribute vec4 inputTextureCoordinate2;\n" +
		" \n" +
		"varying vec2 textureCoordinate;\n" +
		"varying vec2 textureCoordinate2;\n" +
		" \n" +
		"void main()\n" +
		"{\n" +
		"    gl_Position = position;\n" +
		"   textureCoordinate = inputTextureCoordinate.xy;\n" +
		"    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
		"}";
		
	}

	@Override
	protected String getFragmentShader() {
		// Pixels with x <= u_ratio sample the first texture shifted by (1-ratio)/2. Pixels with x
		// > u_ratio sample the second texture shifted by -ratio/2, so each side shows the centre
		// strip of its source. With ratio 0.5, x=0.2 reads the first texture at 0.45 and x=0.7
		// reads the second at 0.45. Alpha is always forced to 1.
		return "precision highp float;"+
				"varying highp vec2 textureCoordinate;"+
				"varying highp vec2 textureCoordinate2;"+

				 "uniform sampler2D inputImageTexture;\n"+
				 "uniform sampler2D inputImageTexture1;\n"+
				 "uniform lowp float u_ratio;"+

				"void main()"+
				"{"+
					"\t\tlowp vec4 textureColor = vec4(0.0,0.0,0.0,0.0);" +
					"\t\tlowp float off = (1.0 - u_ratio) / 2.0;" +
					"\t\tlowp float off2 = -u_ratio/2.0;" +
					"\t\tif (textureCoordinate.x <= u_ratio) {" +
					"\t\t\ttextureColor = texture2D(inputImageTexture, textureCoordinate + vec2(off, 0.0));"  +
					"\t\t}"+

					"\t\tif (textureCoordinate2.x > u_ratio) {" +
					"\t\t\ttextureColor = texture2D(inputImageTexture1, textureCoordinate2 + vec2(off2, 0.0));" +
					"\t\t}"+
				"\t\tgl_FragColor = vec4(textureColor.rgb, 1);"+
				"}";
	}

	

	@Override
	protected void initShaderHandles() {
		super.initShaderHandles();
		
		mTwoTextureCoordinateAttribute = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate2");
		mRatioHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_RATIO);
			
		// Pushes the value stored by the constructor now that the uniform handle is known.
		setRatio(mRatio);
	}

	public void setRatio(float ratio) {
		mRatio = ratio;
		GLES20.glUniform1f(mRatioHandle, mRatio);
	}

	@Override
	protected void passShaderValues() {
		super.passShaderValues();
		setRatio(mRatio);
			// Rewinds the buffer so GL reads the eight floats from the start.
			mTwoTexture2CoordinatesBuffer.position(0);
			GLES20.glVertexAttribPointer(mTwoTextureCoordinateAttribute, 2,
					GLES20.GL_FLOAT, false, 0, mTwoTexture2CoordinatesBuffer);
			GLES20.glEnableVertexAttribArray(mTwoTextureCoordinateAttribute);
	}
	
	public ByteBuffer getTextureVertice() {

		// Coordinates for a full quad as (0,0),(1,0),(0,1),(1,1), two floats per vertex to match
		// size 2 in glVertexAttribPointer.
		float textureCords[] = { 0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f };

		// GL needs direct, native-order memory. Eight floats at 4 bytes each come to 32 bytes, and
		// the byte buffer's position stays 0 because only the float view is written.
		ByteBuffer textureByteBuffer = ByteBuffer.allocateDirect(
				textureCords.length * 4).order(ByteOrder.nativeOrder());
		FloatBuffer textureBuffer = textureByteBuffer.asFloatBuffer();
		textureBuffer.put(textureCords);
		textureBuffer.flip();
		return textureByteBuffer;
	}
}
