/*
 * Checks that InitUtil.ControlKFSwitch turns on the features whose bits are set and leaves earlier
 * ones on.
 */
package com.sylavel.init;

import static org.junit.Assert.assertEquals;

import com.sylavel.SdkTestBase;
import com.sylavel.util.SDKSettings;

import org.junit.Test;

public class InitUtilTest extends SdkTestBase {

	/** email, user pro, customer service, logo */
	private static String flags() {
		return "" + SDKSettings.isShowEmail + SDKSettings.isShowUserPro + SDKSettings.isShowKF + SDKSettings.isShowLogo;
	}

	@Test
	public void bswitchBitsTurnTheirFeaturesOnAndNeverOff() {
		// 16 sets only bit 4, which turns on none of the four; 5 sets bits 0 and 2, turning on
		// email and customer service.
		InitUtil.ControlKFSwitch(16);
		assertEquals("falsefalsefalsefalse", flags());
		InitUtil.ControlKFSwitch(5);
		assertEquals("truefalsetruefalse", flags());
		// 0b11010 sets bits 1, 3 and 4, adding user pro and logo; 0 clears nothing.
		InitUtil.ControlKFSwitch(0b11010);
		assertEquals("truetruetruetrue", flags());
		InitUtil.ControlKFSwitch(0);
		assertEquals("truetruetruetrue", flags());
	}
}
