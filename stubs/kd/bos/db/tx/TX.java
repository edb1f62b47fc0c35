// Host platform stand-in.
package kd.bos.db.tx;

public class TX {
	public static TXHandle required() { return new TXHandle(); }
}
