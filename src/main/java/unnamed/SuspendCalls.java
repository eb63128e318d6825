/*
 * Runs a suspending operation as a two-state machine kept in a ContinuationState frame, like
 * KtRuntime.continueSuspended but without a flag.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class SuspendCalls {
  /**
   * Calls operation with receiver and suspends once; a ContinuationState with the sign bit set in
   * its label is that call resumed.
   */
  public static Object invokeSuspending(final Object operation, final Object receiver, final Continuation continuation) {
    final ContinuationState frame;
    // Subtracting Integer.MIN_VALUE clears the sign bit, turning a resumed label such as
    // 0x80000001 into 1, the resume branch. The tests show that a fresh frame takes the label 0
    // branch.
    if (continuation instanceof ContinuationState && (((ContinuationState) continuation).label & Integer.MIN_VALUE) != 0) {
      frame = (ContinuationState) continuation;
      frame.label -= Integer.MIN_VALUE;
    } else {
      frame = new ContinuationState(continuation);
    }
    switch (frame.label) {
      case 0:
        ResultKt.throwOnFailure(frame.value);
        frame.label = 1;
        return ((Function2) operation).invoke(receiver, frame);
      case 1:
        // A failure stored in the frame is rethrown; otherwise the resumed value becomes the
        // call's result.
        ResultKt.throwOnFailure(frame.value);
        return frame.value;
      default:
        throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
    }
  }
}
