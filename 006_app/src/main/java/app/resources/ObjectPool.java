/*
 * A fixed-capacity LIFO pool of Resettable objects: obtain pops the most recently recycled object
 * and resets it, or creates a new one when the pool is empty, and recycle drops objects once the
 * pool is full.
 */
package app.resources;

public abstract class ObjectPool<T extends Resettable> {
	private final Object mLock = new Object();

	private T [] pool;
	private int size;

	public ObjectPool(int maxPoolSize) {
		// newArray runs from this constructor before subclass fields are set, so overrides must
		// not read them.
		pool = newArray(maxPoolSize);
	}

	public final T obtain() {
		T t = pollPooled();
		if (t == null) {
			t = createInstance();
		} else {
			t.reset();
		}
		return t;
	}

	public final void recycle(T t) {
		synchronized (mLock) {
			if (size < pool.length) {
				pool[size++] = t;
			}
		}
	}

	private T pollPooled() {
		T res = null;
		synchronized (mLock) {
			if (size > 0) {
				res = pool[--size];
				pool[size] = null;
			}
		}
		return res;
	}

	protected abstract T [] newArray(int length);

	protected abstract T createInstance();
}
