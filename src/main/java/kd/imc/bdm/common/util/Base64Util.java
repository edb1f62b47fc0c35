/*
 * Decodes Base64 text and reads the bytes in the named charset; malformed Base64 or an unknown
 * charset name throws.
 */
package kd.imc.bdm.common.util;

import java.nio.charset.Charset;
import java.util.Base64;

public class Base64Util {
	public static String decodeToString(String value, String charset) {
		return new String(Base64.getDecoder().decode(value), Charset.forName(charset));
	}
}
