/*
 * Implements the template on ZooKeeper with Curator's InterProcessMutex, one node per trimmed key
 * under a fixed root path. One mutex per node is cached in a concurrent map and shared by all
 * threads, so tryLock and unlock for a key reach the same instance.
 */
package com.elnotia.saber.starter.boxes.lock.zookeeper;

import com.github.rholder.retry.BlockStrategies;
import com.github.rholder.retry.Retryer;
import com.github.rholder.retry.RetryerBuilder;
import com.github.rholder.retry.StopStrategies;
import com.github.rholder.retry.WaitStrategies;
import com.elnotia.saber.starter.boxes.lock.support.AbstractLockTemplate;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.recipes.locks.InterProcessMutex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ZookeeperLock Template
 */
public class ZookeeperLockTemplate extends AbstractLockTemplate {

	private static final Logger log = LoggerFactory.getLogger(ZookeeperLockTemplate.class);
	/**
	 * 分布式锁的根路径
	 */
	public static final String DEFAULT_LOCK_ROOT_PATH = "/ROOT_DISTRIBUTE_LOCK/";
	/**
	 * 每个锁路径一个互斥锁，由所有线程共用；InterProcessMutex 自己记录持有的线程
	 */
	private final Map<String, InterProcessMutex> interProcessMutexes = new ConcurrentHashMap<>();
	private CuratorFramework curatorFramework;
	/**
	 * Retries release on any exception, making at most two attempts with a 50 ms sleep between
	 * them.
	 */
	private Retryer<Boolean> retry = RetryerBuilder.<Boolean> newBuilder().retryIfException()
			.withBlockStrategy(BlockStrategies.threadSleepStrategy()).withStopStrategy(StopStrategies.stopAfterAttempt(2))
			.withWaitStrategy(WaitStrategies.fixedWait(50, TimeUnit.MILLISECONDS)).build();

	public ZookeeperLockTemplate(CuratorFramework curatorFramework) {
		this.curatorFramework = curatorFramework;
	}

	@Override
	public boolean tryLock(String lockKey, long waitTime, long leaseTime) {
		try {
			String zkNode = buildLockKey(lockKey);
			// computeIfAbsent makes concurrent first calls for one node share a single mutex.
			InterProcessMutex interProcessMutex = interProcessMutexes.computeIfAbsent(zkNode, node -> new InterProcessMutex(curatorFramework, node));
			// Returns false once waitTime milliseconds pass without acquiring.
			return interProcessMutex.acquire(waitTime, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			// Rethrown unchecked, so execute sees the failure before marking success.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	@Override
	public void unlock(final String lockKey) {

		try {
			retry.call(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					// release the key's mutex acquired in tryLock; a fresh mutex owns no lease
					interProcessMutexes.get(buildLockKey(lockKey)).release();
					return true;
				}
			});
		} catch (Exception e) {
			// Release failures are only logged and not passed to the caller.
			log.error(e.getLocalizedMessage(), e);
		}
	}

	private String buildLockKey(String key) {
		if (StringUtils.isBlank(key)) {
			// tryLock rewraps this as a RuntimeException; unlock logs it.
			throw new NullPointerException("分布式锁Key为空");
		}
		// Example: key " order-1 " becomes /ROOT_DISTRIBUTE_LOCK/order-1.
		return DEFAULT_LOCK_ROOT_PATH + StringUtils.trim(key);
	}
}
