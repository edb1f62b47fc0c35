// Host platform stand-in.
package kd.bos.dataentity.resource;

public class ResManager {
	/**
	 * Returns text as given, ignoring id, project and args, unlike the platform, which looks up
	 * the localised string by id.
	 */
	public static String loadKDString(String text, String id, String project, Object... args) { return text; }
}
