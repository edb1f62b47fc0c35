// Host platform stand-in: nothing to roll back in memory.
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

	/**
	 * Does nothing here, unlike the platform, where it makes close roll back the transaction.
	 */
	public void markRollback() {}

	public void close() {}
}
