/*
 * A singleton coroutine dispatcher that ignores the given context. It forwards each block to
 * WorkerScheduler.instance.pool together with TaskContexts.dispatchContext.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

public final class MainThreadDispatcher extends CoroutineDispatcher {
    public static final MainThreadDispatcher instance = new MainThreadDispatcher();

    // Hands every block to the shared worker pool.
    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        WorkerScheduler.instance.pool.dispatch(block, TaskContexts.dispatchContext);
    }
}
