/*
 * Loads Android raw resources through the application's Resources, either as text or as a byte
 * array. Each method opens its own stream, closes it in a finally block, and returns null if
 * reading fails.
 */
package com.gallavia.ksing.filter;

import com.gallavia.ksing.KShareApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RawResourceReader {
	
	/**
	 * Appends a '\n' after every line, including the last. readLine strips "\n", "\r" or "\r\n",
	 * so a resource holding "a\r\nb" comes back as "a\nb\n". An empty resource gives "".
	 */
	public static String readTextFileFromRawResource(final int resourceId) { 
		final InputStream inputStream = KShareApplication.getInstance()
				.getResources().openRawResource(resourceId); 
		final InputStreamReader inputStreamReader = new InputStreamReader(
				inputStream); 
		final BufferedReader bufferedReader = new BufferedReader(
				inputStreamReader); 
		String nextLine;
		final StringBuilder body = new StringBuilder();
		try
		{ 
			while ((nextLine = bufferedReader.readLine()) != null)
			{ 
				body.append(nextLine); 
				body.append('\n'); 
			} 
		}
		catch (IOException e)
		{
			return null; 
		} 
		finally
		{
			try
			{
				// Closing the reader also closes the wrapped resource stream; a failure here is
				// ignored.
				bufferedReader.close();
			}
			catch (IOException e)
			{
			}
		}
		return body.toString(); 
	} 
	
	public static byte[] readFileFromRawResource(final int resourceId) {
		InputStream is = KShareApplication.getInstance()
				.getResources().openRawResource(resourceId); 
			    ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
			    byte[] buff = new byte[1024];
			    int rc = 0;
			    try {
					// Copies in 1024-byte chunks and stops once read returns zero or less.
					while ((rc = is.read(buff, 0, buff.length)) > 0) {
					    swapStream.write(buff, 0, rc);
					}
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			    return swapStream.toByteArray();
	}
}
