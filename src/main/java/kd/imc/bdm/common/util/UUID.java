/*
 * Returns a random UUID as 32 hex characters with the hyphens removed.
 */
package kd.imc.bdm.common.util;

public class UUID {
	public static String next() { return java.util.UUID.randomUUID().toString().replace("-", ""); }
}
