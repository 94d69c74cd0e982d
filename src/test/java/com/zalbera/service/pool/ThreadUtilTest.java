/*
 * Checks ThreadUtil's pools. With a one-thread, zero-queue pool, a task submitted while the thread
 * is busy still completes, on that same thread. synExecute runs its work on a thread other than
 * the caller's. The test also runs TestThreadPool.main with System.out captured and compares what
 * it printed.
 */
package com.zalbera.service.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.zalbera.service.pool.core.AbstractPoolParameter;
import com.zalbera.service.pool.core.IServiceTask;
import com.zalbera.service.pool.interfaces.ICallableExecuteWork;
import com.zalbera.service.pool.interfaces.IPoolParameter;
import com.zalbera.test.TestThreadPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilTest {

    /** One thread and no queue: a second task is rejected while the first runs, parked, and run once the thread is free. */
    @Test(timeout = 10000)
    public void taskRejectedByAFullPoolRunsWhenAThreadFrees() {
        // Core and maximum are both 1 and the queue size is 0, so while the first task waits on
        // gate the pool has no room for the second.
        IPoolParameter oneThread = new AbstractPoolParameter() {
            public int getCorePoolSize() { return 1; }
            public int getMaximumPoolSize() { return 1; }
            public long getKeepAliveTime() { return 1000; }
            public int getPoolQueueSize() { return 0; }
            public boolean isAllowCoreThreadTimeOut() { return false; }
        };
        // Holds the first task on the pool's only thread until both tasks have been submitted.
        final CountDownLatch gate = new CountDownLatch(1);
        IServiceTask<String> first = ThreadUtil.execute(new ICallableExecuteWork<String>() {
            public String run() {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    return "interrupted";
                }
                return Thread.currentThread().getName();
            }
        }, oneThread);
        IServiceTask<String> second = ThreadUtil.execute(new ICallableExecuteWork<String>() {
            public String run() {
                return Thread.currentThread().getName();
            }
        }, oneThread);
        // Opened only after the second submission, so that submission met a busy thread.
        gate.countDown();

        // Equal thread names show that the second task ran on the pool's one thread once the first
        // had freed it; the test timeout bounds these waits.
        assertEquals(first.get(), second.get());
        // The work must run on a thread other than the test's own.
        assertNotEquals(Thread.currentThread().getName(), ThreadUtil.synExecute(new ICallableExecuteWork<String>() {
            public String run() {
                return Thread.currentThread().getName();
            }
        }));
    }

    @Test
    public void testThreadPoolPrintsItsPayloadAsJson() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush, so each println reaches the buffer at once.
        System.setOut(new PrintStream(printed, true));
        try {
            TestThreadPool.main(new String[0]);
        } finally {
            // Restored in finally, so a throwing main does not leave later tests printing into the
            // buffer.
            System.setOut(out);
        }
        // trim drops the line separator that println adds.
        assertEquals("{\"value\":\"123\"}", printed.toString().trim());
    }
}
