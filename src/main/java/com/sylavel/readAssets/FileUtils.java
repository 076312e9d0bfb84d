package com.sylavel.readAssets;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	
	/**
	 * Copies a single asset file to gamePath. Returns true only if open, read
	 * and write all finished without an IOException.
	 */
	public static boolean copyAssetFile(Context context, String imagePath , String gamePath) {
		
		boolean ok = false ;
		InputStream is = null ;
		AssetManager am = context.getAssets();
		try {
			is = am.open(imagePath);
			FileUtils.copyAssetFileToFiles(is,gamePath);
			ok = true ;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ok ;
	}
	
	/**
	 * The parent directory must exist before the target file is created, so createParentDir runs
	 * first.
	 */
	private static void copyAssetFileToFiles(InputStream is,String path) throws IOException {

		createParentDir(path);
		// The whole asset is read into one buffer sized by available(). A single read call is
		// assumed to fill it.
		byte[] buffer = new byte[is.available()];
		is.read(buffer);
		is.close();

		File of = new File(path);
		of.createNewFile();
		FileOutputStream os = new FileOutputStream(of);
		os.write(buffer);
		os.close();
	}

	// creates the parent directory of the target file
	private static void createParentDir(String path){
		
		String resDir = "";
		// For "/data/x/img.png" this builds "/data/x/". Only the last missing level is created,
		// because mkdir does not create ancestors.
		String[] strs = path.split("/");
		for (int i = 0; i < strs.length-1; i++) {
			resDir = resDir + strs[i] + "/";
		}
		File fileDir = new File(resDir);
		if (!fileDir.exists()) {
			fileDir.mkdir();
		}
	}
}
