/*
 * Contract for an ordered collection of network load tasks. Tasks can be added singly or in bulk,
 * a batch can be inserted at an index, tasks can be removed singly or in bulk, and the current
 * tasks can be read back. Each mutator returns a boolean.
 */
package app.resources;

import java.util.List;

import pelmelix.common.module.networkload.NetworkLoadTask;

public abstract interface NetworkTaskQueue<T extends NetworkLoadTask> {
  public abstract boolean add(T t);
  
  public abstract boolean addAll(List<T> tasks);
  
  public abstract boolean insertAll(List<T> tasks, int index);
  
  public abstract boolean remove(T task);
  
  public abstract boolean removeAll(List<T> tasks);
  
  public abstract List<T> getTasks();
}
