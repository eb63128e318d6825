package unnamed;

public final class MainThreadDispatcher extends TaskDispatcher {
    public static final MainThreadDispatcher instance = new MainThreadDispatcher();

    // Hands every block to the shared worker pool.
    @Override
    public final void dispatch(ExecutionContext context, Runnable block) {
        // The context argument is ignored; every block always goes to the worker pool.
        WorkerScheduler.instance.pool.dispatch(block, TaskContexts.dispatchContext);
    }
}
