/*
 * Declares the application's Spring executors, each with its own size, queue and rejection rule,
 * plus one task scheduler, and @EnableAsync turns on Spring's asynchronous method support. When
 * every thread is busy and the queue is full, the pools take different actions. Some run the task
 * on the submitting thread, some throw RejectedExecutionException through AbortPolicy, and one
 * drops the oldest queued task. Each custom handler throws only after shutdown.
 */
package com.lanlavo.admin.configuration.threadpool;

import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

/**
 * 多线程配置
 *
 */
@Configuration
@EnableAsync
public class ThreadPoolConfig {
	
	/**
	 * Shared by the custom rejection handlers to warn when a pool overflows.
	 */
	private EnhancedLogger logger = EnhancedLogger.getOtherLogger();
	
	@Bean(name = "threadPoolTaskExecutor")
	@Primary
	public ThreadPoolTaskExecutor build() {
		ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
		// Core equals max, so the pool never grows past 20 threads. With 20 tasks running and 200
		// queued, the 221st task goes to the rejection handler.
		executor.setCorePoolSize(20);
		executor.setMaxPoolSize(20);
		executor.setQueueCapacity(200);
		// Keep-alive only ends threads above the core size, and this pool has none.
		executor.setKeepAliveSeconds(60);
		executor.setThreadNamePrefix("pool-brms-admin");
		// While the pool is still open, a rejected task runs on the submitting thread, which slows
		// the caller instead of losing the task.
		executor.setRejectedExecutionHandler((r, e) -> {
			if (!e.isShutdown()) {
				logger.warn(" The thread_system_pool is full, and the interface will be sync excute");
				r.run();
			} else {
				throw new RejectedExecutionException("The thread_system_pool is shutdown Task " + r.toString() + " rejected from " + e.toString());
			}
		});
		// On shutdown the executor blocks for up to 60 seconds while remaining tasks finish.
		executor.setAwaitTerminationSeconds(60);
		// initialize creates the underlying ThreadPoolExecutor, so every setting must be applied
		// before this call.
		executor.initialize();
		return executor;
	}
	
	@Bean(name = "alarmThreadPool")
	public ThreadPoolTaskExecutor buildAlarmPool() {
		ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
		// Threads above the core 2 are created only once the 10000-slot queue is full. The
		// rejection handler is reached only with 5 running and 10000 queued.
		executor.setCorePoolSize(2);
		executor.setMaxPoolSize(5);
		executor.setQueueCapacity(10000);
		executor.setThreadNamePrefix("brms_alarm_pool_");
		executor.setAwaitTerminationSeconds(60);
		// Logs twice, then runs the task on the submitting thread unless the pool is shut down.
		executor.setRejectedExecutionHandler((r, e) -> {
			logger.info("original alarm queue is full!!");
			if (!e.isShutdown()) {
				logger.warn(" The alarmThreadPool is full, and the interface will be sync excute");
				r.run();
				
			} else {
				throw new RejectedExecutionException("The alarmThreadPool is shutdown Task " + r.toString() + " rejected from " + e.toString());
			}
		});
		executor.initialize();
		return executor;
	}
	
	@Bean(name = "heatPreciseMapHandlePool")
	public ThreadPoolTaskExecutor buildHeatPreciseMapHandlePool() {
		ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
		executor.setCorePoolSize(1);
		executor.setMaxPoolSize(2);
		executor.setThreadNamePrefix("pro_heatPrecise_map_pool_");
		// AbortPolicy throws RejectedExecutionException to the submitter once 2 threads are busy
		// and 2000 tasks are queued.
		executor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
		executor.setAwaitTerminationSeconds(60);
		// Setting the queue after the handler is harmless because nothing takes effect until
		// initialize.
		executor.setQueueCapacity(2000);
		executor.initialize();
		return executor;
	}
	
	@Bean(name = "heatmapCompenHandlePool")
	public ThreadPoolTaskExecutor buildHeatmapCompenHandlePool() {
		ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
		executor.setCorePoolSize(1);
		// A single thread means tasks run one at a time, in the order they were queued.
		executor.setMaxPoolSize(1);
		executor.setThreadNamePrefix("pro_heatmapCompen_pool_");
		executor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
		executor.setAwaitTerminationSeconds(60);
		executor.setQueueCapacity(2000);
		executor.initialize();
		return executor;
	}
    @Bean(name = "vdpPushThreadPool")
    public ThreadPoolTaskExecutor buildAliPushVdpThreadPool() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(3);
        executor.setMaxPoolSize(3);
        executor.setQueueCapacity(50000);
        executor.setKeepAliveSeconds(60);
        executor.setThreadNamePrefix("pro_vdp_push_pool_");
		// Same caller-runs behaviour as the primary pool, but with 3 threads and a 50000-task
		// queue.
		executor.setRejectedExecutionHandler((r, e) -> {
			if (!e.isShutdown()) {
				logger.warn(" The pro_vdp_push_pool is full, and the messge will be sync excute");
				r.run();
			} else {
				throw new RejectedExecutionException("The pro_vdp_push_pool is shutdown Task " + r.toString() + " rejected from " + e.toString());
			}
		});
        executor.setAwaitTerminationSeconds(60);
        executor.initialize();
        return executor;
    }
    
    @Bean(name = "mobilePushThreadPool")
    public ThreadPoolTaskExecutor buildAliPushMobileThreadPool() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(3);
        executor.setMaxPoolSize(3);
        executor.setQueueCapacity(50000);
        executor.setKeepAliveSeconds(60);
        executor.setThreadNamePrefix("pro_agile_push_pool_");
        // On overflow, poll removes the task at the head of the queue, the oldest one waiting,
        // which never runs. The new task is then submitted again.
        executor.setRejectedExecutionHandler((r, e) -> {
			if (!e.isShutdown()) {
				logger.warn(" The pro_agile_push_pool is full, and the old message will be discard");
				e.getQueue().poll();
				e.execute(r);
			} else {
				throw new RejectedExecutionException("The pro_agile_push_pool is shutdown Task " + r.toString() + " rejected from " + e.toString());
			}
		});
        executor.setAwaitTerminationSeconds(60);
        executor.initialize();
        return executor;
    }
	@Bean(name = "collectionDeleteHandlePool")
	public ThreadPoolTaskExecutor buildCollectionDeleteHandlePool() {
		ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
		executor.setCorePoolSize(1);
		executor.setMaxPoolSize(2);
		executor.setThreadNamePrefix("pro_collectionDelete_pool_");
		// Over 2 running and 200 queued tasks, submission throws RejectedExecutionException.
		executor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
		executor.setAwaitTerminationSeconds(60);
		executor.setQueueCapacity(200);
		executor.initialize();
		return executor;
	}

	@Bean(name = "omcDataDeleteHandlePool")
	public ThreadPoolTaskExecutor buildOmcDataDeleteHandlePool() {
		ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
		executor.setCorePoolSize(1);
		//最大线程数
		executor.setMaxPoolSize(2);
		executor.setThreadNamePrefix("pro_omc_dataDelete_Pool");
		//拒绝策略
		executor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
		//线程池关闭时最多等待60秒
		executor.setAwaitTerminationSeconds(60);
		//队列大小
		executor.setQueueCapacity(200);
		executor.initialize();
		return executor;
	}
	
	//定时任务调度器
	@Bean(name = "threadPoolTaskScheduler")
	public ThreadPoolTaskScheduler threadPoolTaskScheduler() {
		ThreadPoolTaskScheduler threadPoolTaskScheduler = new ThreadPoolTaskScheduler();
		// Six threads are shared by all scheduled tasks. No initialize call is made here, so the
		// scheduler is started by Spring's bean initialization.
		threadPoolTaskScheduler.setPoolSize(6);
		threadPoolTaskScheduler.setThreadNamePrefix("schedule-TaskExecutor-");
		return threadPoolTaskScheduler;
	}
}
