// Host platform stand-in.
package kd.bos.logging;

public class Log {

	/**
	 * Always true here, whatever level is configured.
	 */
	public boolean isInfoEnabled() { return true; }

	public void info(String message, Object... args) { System.err.println(message + java.util.Arrays.toString(args)); }

	public void error(String message, Throwable e) { System.err.println(message + ": " + e); }
}
