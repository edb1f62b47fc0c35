/*
 * Returns the MD5 digest of the text's UTF-8 bytes as 32 lowercase hex characters; any failure, a
 * null argument included, is rethrown as IllegalStateException.
 */
package kd.imc.bdm.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

public class EncrypteUtil {
	public static String enc2Hex(String value) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
