package com.sylavel.readAssets;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;

public class AssetsUtil {

	public static String getGameDwPath(Context context,String gPaht) {
		
		AssetManager am = context.getAssets();
		
		String path = "shansu";
		String ImagePath="";
		String list[] = new String[0];
		try {
			list = am.list(path);
		}catch (IOException e) {
			e.printStackTrace();
		}
		// If the folder cannot be listed, the list stays empty and the method returns "". An
		// unmatched gPaht also yields "", never null.
		for (int i = 0, len = list.length; i < len; i++) {
			// gPaht must include the "shansu/" prefix, for example "shansu/SSQuickPackLogo.png".
			// Only direct children of the folder can match.
			if ((path+"/"+list[i]).equals(gPaht)) {
				ImagePath="file:///android_asset/" + path + "/" + list[i];
			} 
		}
		return ImagePath;
	}

}
