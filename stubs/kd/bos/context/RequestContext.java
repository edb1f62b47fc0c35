// Host platform stand-in: who is calling.
package kd.bos.context;

public class RequestContext {

	/**
	 * One context is shared by all threads here, unlike the platform, whose context belongs to the
	 * current request.
	 */
	private static final RequestContext CONTEXT = new RequestContext();

	private String tenantId, tenantName, accountId, clientFullContextPath;

	public static RequestContext get() { return CONTEXT; }

	public void set(String tenantId, String tenantName, String accountId, String clientFullContextPath) {
		this.tenantId = tenantId;
		this.tenantName = tenantName;
		this.accountId = accountId;
		this.clientFullContextPath = clientFullContextPath;
	}

	public String getTenantId() { return tenantId; }

	public String getAccountId() { return accountId; }

	public String getClientFullContextPath() { return clientFullContextPath; }

	public TenantInfo getTenantInfo() { return new TenantInfo(); }

	public class TenantInfo {
		public String getName() { return tenantName; }
	}
}
