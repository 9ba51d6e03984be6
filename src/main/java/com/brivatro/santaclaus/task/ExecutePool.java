package com.brivatro.santaclaus.task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 定时的 调度器执行服务池
 * 
 */
public class ExecutePool {

	/**
	 * Two threads are shared by all immediate, delayed and repeating tasks.
	 */
	private static final ScheduledThreadPoolExecutor eventExecute = new ScheduledThreadPoolExecutor(
			2);

	/**
	 * 将需要取消的任务 类名 放入到map 中以便于 取消任务可以取到 这个future
	 */
	private static final Map<String, Future<?>> futureMap = new HashMap<String, Future<?>>();
	
	/**
	 * 判断任务是否可以执行
	 */
	private static final Map<String, Boolean> judeMap = new HashMap<String, Boolean>();

	private static ExecutePool executor = new ExecutePool();

	private ExecutePool() {

	}

	public static ExecutePool getIntance() {
		return executor;
	}

	public void executeTask(Runnable task) {
		eventExecute.execute(task);
	}

	/**
	 * 定时器 用于执行定时任务
	 * 
	 * @param clazz
	 *            此参数用于获取class 生成的key
	 * @param task
	 *            执行任务的 runnable
	 * @param delay
	 *            pass post delay
	 */
	public Future<?> executeScheduleTask(Class<?> clazz, Runnable task,
			long delay) {
		// The delay is in seconds, e.g. delay 3 runs the task once after 3 seconds.
		return executeScheduleTask(clazz, task, delay, TimeUnit.SECONDS);
	}

	/**
	 * 定时器 用于执行定时任务
	 * 
	 * @param clazz
	 *            此参数用于获取class 生成的key
	 * @param task
	 *            执行任务的 runnable
	 * @param time
	 *            delay 时间
	 * @param unit
	 *            时间单位
	 */
	public Future<?> executeScheduleTask(Class<?> clazz, Runnable task,
			long time, TimeUnit unit) {
		ScheduledFuture<?> future = eventExecute.schedule(task, time, unit);

		this.addFutureToMap(clazz, future);

		return future;
	}

	/**
	 * 定时器 用于循环执行任务
	 * 
	 * @param clazz
	 *            此参数用于获取class 生成的key
	 * @param runnable
	 *            执行任务的 runnable
	 * @param delay
	 *            delay 时间
	 * @param period
	 *            循环时间
	 */
	public Future<?> executeScheduleTask(Class<?> clazz, Runnable runnable,
			long delay, long period) {
		return executeScheduleTask(clazz, runnable, delay, period,
				TimeUnit.SECONDS);
	}

	/**
	 * 定时器 用于循环执行任务
	 * 
	 * @param clazz
	 *            此参数用于获取class 生成的key
	 * @param runnable
	 *            执行任务的 runnable
	 * @param delay
	 *            delay 时间
	 * @param period
	 *            循环时间
	 */
	public Future<?> executeScheduleTask(Class<?> clazz, Runnable runnable,
			long delay, long period, TimeUnit unit) {
		// With a fixed delay, each run starts period units after the previous run ends. E.g. delay
		// 0 and period 2 run at once, then 2 s after each finish.
		ScheduledFuture<?> future = eventExecute.scheduleWithFixedDelay(
				runnable, delay, period, unit);

		this.addFutureToMap(clazz, future);

		return future;
	}

	private String getClassName(Class<?> clazz) {
		return clazz.getSimpleName();
	}

	/**
	 * One future is kept per simple class name. Scheduling again for the same class cancels the
	 * earlier task, with interruption, before storing the new one. Classes sharing a simple name
	 * share one slot.
	 */
	private void addFutureToMap(Class<?> clazz, Future<?> future) {
		String key = this.getClassName(clazz);

		Future<?> f = futureMap.get(key);
		if (f != null) {
			f.cancel(true);
		}

		futureMap.put(key, future);
	}

	/**
	 * The key must be a simple class name used when scheduling; an unknown key does nothing.
	 */
	public void cancelTask(String key) {
		Future<?> future = futureMap.get(key);
		if (future != null) {
			future.cancel(true);
		}
	}
	
	public void addStateToMap(String key){
		judeMap.put(key, true);
	}
	
	/**
	 * Returns false and cancels the stored task once the key has been marked by addStateToMap;
	 * returns true while it is unmarked.
	 */
	public boolean isGoRun(String key){
		if(checkTaskState(key)){
			cancelTask(key);
			return false;
		}
		
		return true;		
	}
	
	/**
	 * 如果检查当前任务存在与 judgeMap 中，则表示任务执行改变状态
	 */
	public void clearStateAndCancel(String key){
		// Does nothing unless the key is marked. Otherwise it removes the mark and cancels the
		// task under that key.
		if(!checkTaskState(key)){
			return;
		}
		
		judeMap.remove(key);
		cancelTask(key);
	}
	
	public boolean checkTaskState(String key){
		Boolean res = judeMap.get(key);
		return (res != null);
	}
}
