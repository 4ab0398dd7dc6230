/*
 * Applies a function to the result of an input future and completes this handle with the future
 * that function returns. run() reads the input, calls the function, publishes the returned future
 * in the volatile chained field and attaches a dispatch listener to it, and sends failures to the
 * inherited completer. cancel() cancels the delegate first, hands the interrupt flag to run()
 * through a one-slot queue, and then cancels the input and chained futures. Both get() methods
 * wait in the same order: the input future, the latch that run() releases when it ends, the
 * chained future, and then the delegate.
 */
package unnamed;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

import com.google.common.util.concurrent.ListenableFuture;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A {@link TaskHandle} that chains to another {@link ListenableFuture}.
 */
public final class ChainingFuture extends TaskHandle implements Runnable {
    /**
     * Used once by run(), which sets it to null in its finally block.
     */
    public FutureFunction function;
    public ListenableFuture inputFuture;
    /**
     * Volatile so cancel() and get() on other threads see the future that run() stores here. run()
     * resets it to null if the delegate was already cancelled.
     */
    public volatile ListenableFuture chained;
    /**
     * Holds at most one interrupt flag. cancel() puts it here, and run() takes it only when it
     * finds the delegate cancelled after it has created the chained future.
     */
    public final LinkedBlockingQueue cancelQueue = new LinkedBlockingQueue(1);
    /**
     * Counted down once, in run()'s finally block, on every path, so get() can tell that chained
     * has been set or never will be.
     */
    public final CountDownLatch doneLatch = new CountDownLatch(1);

    public ChainingFuture(FutureFunction function, ListenableFuture input) {
        this.function = function;
        if (input == null) {
            throw new NullPointerException();
        }
        this.inputFuture = input;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.concurrent.Future#cancel(boolean)
     */
    @Override
    public final boolean cancel(boolean interruptIfRunning) {
        // Only a call that actually cancels the delegate goes on, so under normal Future rules a
        // single flag enters the one-slot queue.
        if (delegate.cancel(interruptIfRunning)) {
            boolean interrupted = false;
            try {
                // put() blocks while the slot is full. An interruption is remembered and the put
                // is retried, and the thread's interrupt status is restored afterwards.
                for (;;) {
                    try {
                        cancelQueue.put(interruptIfRunning);
                        break;
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
            // Read into locals because run() may null the fields at the same time.
            Future inputFuture = this.inputFuture;
            if (inputFuture != null) {
                inputFuture.cancel(interruptIfRunning);
            }
            Future chained = this.chained;
            if (chained != null) {
                chained.cancel(interruptIfRunning);
            }
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.concurrent.Future#get(long, java.util.concurrent.TimeUnit)
     */
    @Override
    public final Object get(long timeout, TimeUnit units) throws InterruptedException, ExecutionException, TimeoutException {
        if (!delegate.isDone()) {
            // Works in nanoseconds so that each stage can take its elapsed nanoTime from the
            // budget. For example, 2 seconds becomes 2,000,000,000 ns, and if the input get takes
            // 500,000,000 ns, then 1,500,000,000 ns remain for the latch.
            if (units != TimeUnit.NANOSECONDS) {
                timeout = TimeUnit.NANOSECONDS.convert(timeout, units);
                units = TimeUnit.NANOSECONDS;
            }
            Future inputFuture = this.inputFuture;
            if (inputFuture != null) {
                long start = System.nanoTime();
                inputFuture.get(timeout, units);
                // Math.max keeps a measured elapsed time from adding to the budget.
                timeout -= Math.max(0, System.nanoTime() - start);
            }

            long start = System.nanoTime();
            if (!this.doneLatch.await(timeout, units)) {
                throw new TimeoutException();
            }
            timeout -= Math.max(0, System.nanoTime() - start);
            
            Future chained = this.chained;
            if (chained != null) {
                chained.get(timeout, units);
            }
        }
        // Reads the result from the delegate with whatever time is left, or at once if it was
        // already done.
        return delegate.get(timeout, units);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.concurrent.Future#get()
     */
    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        // Untimed form of the same wait order, with no budget to track.
        if (!delegate.isDone()) {
            Future future = this.inputFuture;
            if (future != null) {
                future.get();
            }
            this.doneLatch.await();
            future = this.chained;
            if (future != null) {
                future.get();
            }
        }
        return delegate.get();
    }
    
    /**
     * Blocks until the queue yields an element. It keeps retrying through interruptions and sets
     * the interrupt flag again before returning.
     */
    public static Object takeUninterruptibly(LinkedBlockingQueue queue) {
        boolean interrupted = false;
        try {
            for (;;) {
                try {
                    return queue.take();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        try {
            Object input;
            try {
                // A cancelled input cancels this handle without interrupting. A failed input
                // passes its unwrapped cause to the completer, and nothing is reported if the
                // completer is null.
                input = FutureResults.getResult(inputFuture);
            } catch (CancellationException e) {
                this.cancel(false);
                return;
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                Completer l = this.completer;
                if (l != null) {
                    l.setException(cause);
                }
                return;
            }
            ListenableFuture chained = function.apply(input);
            // Published before the cancellation check. A concurrent cancel() then either sees this
            // future and cancels it, or has already cancelled the delegate, in which case the
            // branch below waits for its flag and cancels it.
            this.chained = chained;
            if (delegate.isCancelled()) {
                chained.cancel(((Boolean) takeUninterruptibly(cancelQueue)).booleanValue());
                this.chained = null;
            } else {
                chained.addListener(new DispatchTask(this, chained, 8, false), Schedulers.immediate());
            }
        } catch (UndeclaredThrowableException e) {
            Throwable cause = e.getCause();
            Completer l = this.completer;
            if (l != null) {
                l.setException(cause);
            }
        } catch (Exception e) {
            Completer l = this.completer;
            if (l != null) {
                l.setException(e);
            }
        } catch(Error e) {
            Completer l = this.completer;
            if (l != null) {
                l.setException(e);
            }
        } finally {
            // Drops the function and input references and releases the latch, even after an early
            // return or a failure.
            function = null;
            inputFuture = null;
            doneLatch.countDown();
        }
    }
}
