/*
 * Holds one shared pool, which getThreadPool returns as null before createThreadPool runs; each
 * later create call replaces the stored pool.
 */
package com.cynorex.net.common;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadHelper {
	
	private static ThreadPoolExecutor ThreadPool;
	
	/**
	 * 创建启动线程池
	 * @param coreSize 核心线程数，同时也是队列容量
	 * @param maxiSize 最大线程数
	 * @param timeOut 空闲线程存活秒数
	 */
	public static void createThreadPool(int coreSize,int maxiSize,long timeOut){
		// When the queue is full and maxiSize threads are busy, the oldest queued task is silently
		// dropped.
		ThreadPool = new ThreadPoolExecutor(coreSize, maxiSize, timeOut, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(coreSize), new ThreadPoolExecutor.DiscardOldestPolicy());
	}
	
	/**
	 * 获取线程池
	 */
	public static ThreadPoolExecutor getThreadPool(){
		return ThreadPool;
	}
	
}
