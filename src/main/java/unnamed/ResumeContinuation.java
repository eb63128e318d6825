/*
 * A continuation frame for KtRuntime.continueSuspended. invokeSuspend records the result, marks
 * label, and re-enters that function with null, null, false and this frame.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class ResumeContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public SuspendState state;
    public PendingElement pending;
    public boolean flag;
    public DispatchTarget dispatcher;

    public ResumeContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing in Integer.MIN_VALUE keeps the low bits intact. For example, label 1 becomes
        // 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return KtRuntime.continueSuspended(null, null, false, this);
    }
}
