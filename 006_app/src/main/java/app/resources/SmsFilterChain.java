package app.resources;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import pelmelix.common.module.aresengine.AbstractSmsEntity;
import pelmelix.common.module.aresengine.WriteTask;

/**
 * 过滤器执行链条。 <br>
 * <br>
 * 调用{@link #dispatch(AbstractSmsEntity, Object...)}触发拦截流程 <br>
 * 
 */
public abstract class SmsFilterChain<T extends AbstractSmsEntity> {

	private Object lock = new Object();
	/**
	 * ConcurrentLinkedQueue lets filters be added or removed while dispatch runs. Its iterator is
	 * weakly consistent, so a filter added mid-dispatch may or may not see the current entity.
	 */
	private ConcurrentLinkedQueue<SmsFilter<T>> filters;
	private FilterBase<T> policy;

	/**
	 * 依次交给列表中的每一个过滤器，一遇到丢弃的过滤器马上停止；未被丢弃时交给拦截策略处理
	 * 
	 * @param entity
	 *            待分析的数据
	 * @param args
	 *            附加的拦截条件
	 * @return 返回过滤结果
	 */
	public final WriteTask dispatch(T entity, Object... args) {
		// A null entity skips the filters, onDispatch and the policy, and an empty WriteTask is
		// returned.
		if (entity != null) {
			boolean state = false;
			if (filters.size() > 0) {
				Iterator<SmsFilter<T>> iterator = filters.iterator();
				while (iterator.hasNext()) {
					SmsFilter<T> filter = iterator.next();
					filter.handle(entity);
					// state takes each filter's aborted flag, and the first filter that has
					// aborted stops the loop, so later filters never run.
					if (!(state = filter.aborted)) {
						continue;
					} else {
						break;
					}
				}
			}
			// onDispatch runs whether or not a filter aborted, and always before the policy.
			onDispatch(state, entity, args);
			if (!state) {
				// The policy is read under the same lock as setPolicy and clearPolicy. When it is
				// null, or the entity was aborted, an empty WriteTask is returned.
				synchronized (lock) {
					if (policy != null) {
						return policy.process(entity, args);
					}
				}
			}
			return new WriteTask();
		} else {
			return new WriteTask();
		}
	}

	/**
	 * 向拦截队列加入一个过滤器
	 * 
	 * @param filter
	 *            待加入的过滤器
	 */
	public final void addFilter(SmsFilter<T> filter) {
		filters.add(filter);
	}

	/**
	 * 从拦截队列移除一个过滤器
	 * 
	 * @param filter
	 *            待移除的过滤器
	 */
	public final void removeFilter(SmsFilter<T> filter) {
		filters.remove(filter);
	}

	public void setEnabled(boolean enable) {
	}

	/**
	 * 配置拦截策略
	 * 
	 * @param policy
	 *            指定的拦截策略
	 */
	public void setPolicy(FilterBase<T> policy) {
		synchronized (lock) {
			this.policy = policy;
		}
	}

	/**
	 * 清除之前设置的拦截策略
	 */
	public void clearPolicy() {
		synchronized (lock) {
			this.policy = null;
		}
	}

	/**
	 * 过滤器执行完毕后调用，可由子类实现
	 * 
	 * @param state
	 *            是否有过滤器丢弃了该数据
	 * @param entity
	 *            当前待处理的数据
	 * @param args
	 *            附加的数据
	 */
	protected void onDispatch(boolean state, T entity, Object... args) {

	}

	public SmsFilterChain() {
		filters = new ConcurrentLinkedQueue<SmsFilter<T>>();
	}

	/**
	 * 过滤器 <br>
	 * <br>
	 * 通过在执行链条调用addFilter(SmsFilter)注册
	 * 
	 */
	public static abstract class SmsFilter<T extends AbstractSmsEntity> {

		private boolean aborted = false;

		/**
		 * 用于丢弃该条数据，之后的过滤器和拦截策略不再处理
		 */
		public void abort() {
			aborted = true;
		}

		/**
		 * 子类实现的处理。
		 * 
		 * @param entity
		 *            待处理的数据
		 */
		public abstract void handle(T entity);
	}

}
