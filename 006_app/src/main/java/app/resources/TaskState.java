package app.resources;

/**
 * 状态
 */
public final class TaskState {
	/**
	 * 初始
	 */
	public static final int	STATE_NONE		= 0;

	/**
	 * 候队列中
	 */
	public static final int	STATE_SCHEDULED	= 1;

	/**
	 * 运行中
	 */
	public static final int	STATE_RUNNING		= 2;
	
	/**
	 * 执行完成
	 */
	public static final int	STATE_DONE	= 3;
}
