package com.sylavel.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Packs request fields into the text the callers Base64 into "param": each field URL-encoded,
 * all joined by commas and, when signed, the MD5 of that text plus the sign key appended as the
 * last field (as RequsetInit does). Null arrays are left out; no encryption is applied.
 */
public class RSAUtils {

	private static final String SIGN_KEY = "YOUR_SIGN_KEY";

	/** head, fields, then tail, in order. */
	public static String getRegisterAndLoginParams(String[] head, String[] fields, String[] tail, boolean signed) {
		List<String> list = new ArrayList<String>();
		append(list, head);
		append(list, fields);
		append(list, tail);
		return join(list, signed);
	}

	/** fields, the device fields, then the token, in order. */
	public static String getPhoneRegistParams(String[] fields, String[] device, String token, boolean signed) {
		List<String> list = new ArrayList<String>();
		append(list, fields);
		append(list, device);
		// A null token still adds one field, unlike a null array.
		append(list, new String[] { token });
		return join(list, signed);
	}

	/** The fields in order, unsigned. */
	public static String getDecodeParams(String[] fields) {
		List<String> list = new ArrayList<String>();
		append(list, fields);
		return join(list, false);
	}

	private static void append(List<String> list, String[] values) {
		if (values != null) {
			for (String value : values) {
				// Encoding each field first keeps a comma inside a value from splitting it: "a,b"
				// becomes "a%2Cb".
				list.add(Utils.toURLEncoded(value));
			}
		}
	}

	private static String join(List<String> list, boolean signed) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(list.get(i));
		}
		String text = sb.toString();
		if (signed) {
			// The digest covers the joined text, not the raw fields: fields a and b are signed
			// with the MD5 of "a,b" followed by the key.
			text = text + "," + Utils.getMD5(text + SIGN_KEY);
		}
		return text;
	}
}
