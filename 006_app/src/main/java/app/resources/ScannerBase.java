/*
 * Base for the scan variants. Each subclass supplies the engine, its ItemProvider and the request
 * format. This class keeps the callback and builds the provider in prepare.
 */
package app.resources;

import pelmelix.common.PELMELIXContext;
import pelmelix.common.tcc.DeepCleanEngine;

abstract public class ScannerBase {
	private ScanCallback listener;
	private ItemProvider provider;

	public ScanCallback getListener() {
		return listener;
	}

	public ScannerBase(ScanCallback listener) {
		this.listener = listener;
	}

	public String getRootPath() {
		// Root "/" together with isHighEndDevice is what lets CleanTask split a scan. Subclasses
		// that don't override isHighEndDevice get a single executor.
		return "/";
	}

	public abstract DeepCleanEngine createEngine(DeepCleanEngine.Callback listener);

	public abstract ItemProvider createProvider();

	// 子类调用后即可访问provider
	public void prepare() {
		// Each call replaces the provider with a fresh, initialised one. getProvider returns null
		// before the first call.
		provider = createProvider();
		provider.init(PELMELIXContext.getApplicaionContext());
	}

	public ItemProvider getProvider() {
		return provider;
	}

	public abstract String buildRequest(CleanResult result, boolean finalClean);

	public boolean isHighEndDevice() {
		return false;
	}

	// 优先级枚举值
	public int getPriority() {
		return 1;
	}
}
