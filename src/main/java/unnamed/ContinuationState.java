/*
 * A continuation frame for a suspending call. invokeSuspend stores the resumed value, sets the
 * sign bit of label, and re-enters SuspendCalls.invokeSuspending with this frame.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class ContinuationState extends ContinuationImpl {
  public Object value;
  public SuspendFrame state;
  public int label;

  public ContinuationState(Continuation completion) {
    super(completion);
  }

  @Override
  public final Object invokeSuspend(Object value) {
    this.value = value;
    this.label |= Integer.MIN_VALUE;
    return SuspendCalls.invokeSuspending(null, null, this);
  }
}
