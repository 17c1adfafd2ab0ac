/*
 * Unpacks a zip archive into a target directory and can pass each file's bytes through
 * ACkey.decodebyte2 before writing them. Decompress first checks whether the target already holds
 * a matching md5 marker, and if so it does nothing. Otherwise it extracts into a sibling "_tmp"
 * directory, writes the marker there, copies that tree over the target and deletes the temp
 * directory. testdecode applies the same byte decoding to a single whole file.
 */
package com.gallavia.ksing.utils;

import android.text.TextUtils;

import cn.symetix.gallavia.aichangkey.ACkey;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
	private final static String TAG = "ZipUtils";
	private final static String MD5_FILE = "md5sum.encode";
	/**
	 * Returns true when the target is already current or extraction finished, and false on an
	 * empty argument or any exception. With an empty md5, an existing target counts as current
	 * without any check.
	 */
	public static boolean Decompress(String path, String target, boolean encode, String md5) {
		if(TextUtils.isEmpty(path) || TextUtils.isEmpty(target)) return false;
		File fout = new File(target);
		// Extraction goes to target + "_tmp", so the target is not touched until every entry has
		// been written.
		File fout_tmp = new File(String.format("%s_tmp", fout.getPath()));
		if(fout.exists()) {
			if(TextUtils.isEmpty(md5)) return true;
			File md5file = new File(fout, MD5_FILE);
			String smd5 = FileUtils.getFileContent(md5file.getPath());
			if(md5.equals(smd5)) return true;
		}
		
		ZipInputStream z = null;
		try {
			z = new ZipInputStream(new FileInputStream(path));
			BufferedInputStream zipin = new BufferedInputStream(z);
			ZipEntry z_entry;
			// The trailing separator stops a sibling path such as "x_tmp2" from passing the prefix
			// check below.
			String tmpRoot = fout_tmp.getCanonicalPath() + File.separator;
			while((z_entry = z.getNextEntry()) != null) {
				FileOutputStream out;
				BufferedOutputStream bout;
				File fout1 = new File(fout_tmp, z_entry.getName());
				// skip entries that would resolve outside the temp directory
				if(!fout1.getCanonicalPath().startsWith(tmpRoot)) {
					continue;
				}
				if(!fout1.exists()) {
					new File(fout1.getParent()).mkdirs();
				}
				
				if(z_entry.isDirectory()) {
					fout1.mkdirs();
				}
				else {
					if(fout1.exists() && fout1.isFile()) {
						fout1.delete();
					}
					out = new FileOutputStream(fout1);
					bout = new BufferedOutputStream(out);
					try {
					byte[] data;
					// Each entry is read whole into memory until its stream ends, so the decoder
					// gets the full entry at once. An empty entry still leaves an empty file.
					ByteArrayOutputStream entryBuf = new ByteArrayOutputStream();
					byte[] chunk = new byte[8192];
					int ret, hasred;
					while((ret = zipin.read(chunk, 0, chunk.length)) != -1) {
						entryBuf.write(chunk, 0, ret);
					}
					data = entryBuf.toByteArray();
					hasred = data.length;
					if(hasred>0) {
						byte[] dbuffer;
						if(encode) {
							dbuffer = ACkey.decodebyte2(data, hasred);
						}
						else {
							dbuffer = data;
						}
						bout.write(dbuffer);
					}
					
					bout.close();
					}
					finally {
						out.close();
					}
				}
			}
			// The marker is written inside the temp tree so that it is copied along with the files
			// and compared on the next call.
			if(!TextUtils.isEmpty(md5)) {
				File md5file = new File(fout_tmp, MD5_FILE);
				FileOutputStream out = new FileOutputStream(md5file);
				out.write(md5.getBytes());
				out.close();
			}
			FileUtils.copyDirectiory(fout_tmp.getPath(), target);
			FileUtils.delete(fout_tmp);
			return true;
		}
		catch(Exception e) {
			return false;
		}
		finally {
			if(z != null) {
				try { z.close(); } catch(Exception ignored) {}
			}
		}
		
	}
	
	public static byte[] testdecode(File path) throws Exception
	{
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(path));
		try {
		int length = (int) path.length();
		byte[] data = new byte[length];
		int ret;
		int hasred = 0;
		
		while((ret = in.read(data, hasred, length-hasred))>0) {
			hasred +=ret;
		}
		
		byte[] dbuffer = ACkey.decodebyte2(data, hasred);		
		return dbuffer;
		}
		finally {
			in.close();
		}
	}
	

}
