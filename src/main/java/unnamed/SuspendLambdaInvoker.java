/*
 * A continuation that runs a two-argument suspending operation on a receiver. The first
 * invokeSuspend call rethrows any failure in result, checks the operation has arity 2, and calls
 * it with the receiver and this as continuation. If the operation suspends, the second call
 * rethrows a failure or returns the resumed value. Any later call is reported as already
 * completed.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.coroutines.Continuation;

public final class SuspendLambdaInvoker extends ContinuationImpl {
    public final Function2 operation;

    public final Object receiver;

    public int label;

    public SuspendLambdaInvoker(Continuation completion, CoroutineContext context, Function2 operation, Object receiver) {
        super(completion, context);
        this.operation = operation;
        this.receiver = receiver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch(label) {
            case 0:
                label = 1;
                kotlin.ResultKt.throwOnFailure(result);
                TypeIntrinsics.beforeCheckcastToFunctionOfArity(operation, 2);
                return operation.invoke(receiver, this);
            case 1:
                label = 2;
                kotlin.ResultKt.throwOnFailure(result);
                return result;
            default:
                Failures.illegalState("This coroutine had already completed");
                return null;
        }
    }
}
