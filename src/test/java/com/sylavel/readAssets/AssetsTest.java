package com.sylavel.readAssets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.AssetManager;

import com.sylavel.SdkTestBase;
import com.sylavel.sdk.SDKEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AssetsTest extends SdkTestBase {

	/**
	 * Ships a file in the game's assets for this test only: a package holding assets/NAME is
	 * added to the app's asset manager, as the game's apk would carry it.
	 */
	public static void ship(String name, byte[] data) {
		try {
			File apk = File.createTempFile("assets", ".apk");
			apk.deleteOnExit();
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk));
			out.putNextEntry(new ZipEntry("assets/" + name));
			out.write(data);
			out.close();
			AssetManager am = RuntimeEnvironment.getApplication().getAssets();
			// addAssetPath is hidden from the public SDK, so it is called by reflection.
			AssetManager.class.getMethod("addAssetPath", String.class).invoke(am, apk.getPath());
		} catch (Exception e) {
			// Any failure while building or adding the package fails the test at once.
			throw new AssertionError(e);
		}
	}

	@Test
	public void assetPathsAndCopiesFollowTheShippedFiles() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		SDKEntry sdk = SDKEntry.getSdkInstance();
		File dir = Files.createTempDirectory("game").toFile();
		assertEquals("", sdk.getGameLogoPath(c));
		assertEquals("", sdk.getGameLoadingPath(c));
		assertFalse(sdk.setGameLogoPath(c, dir + "/res/logo.png"));

		byte[] logo = new byte[5000], loading = "loading".getBytes("UTF-8");
		// Filling the logo with i * 7 cut to a byte, such as index 40 giving 280 stored as 24,
		// makes the byte-for-byte copy check meaningful.
		for (int i = 0; i < logo.length; i++) logo[i] = (byte) (i * 7);
		ship("shansu/SSQuickPackLogo.png", logo);
		ship("shansu/SSQuickPackLoading.png", loading);
		assertEquals("file:///android_asset/shansu/SSQuickPackLogo.png", sdk.getGameLogoPath(c));
		assertEquals("file:///android_asset/shansu/SSQuickPackLoading.png", sdk.getGameLoadingPath(c));

		assertTrue(sdk.setGameLogoPath(c, dir + "/res/logo.png"));
		assertArrayEquals(logo, Files.readAllBytes(new File(dir, "res/logo.png").toPath()));
		assertTrue(sdk.setGameLoadingPath(c, dir + "/loading.png"));
		assertArrayEquals(loading, Files.readAllBytes(new File(dir, "loading.png").toPath()));
	}
}
