/*
 * Runs a suspending operation as a two-state machine kept in a ResumeContinuation frame, and
 * stores flag in the frame before making the call.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class KtRuntime {
  /**
   * Keeps flag, calls operation with receiver and suspends once; a ResumeContinuation with the
   * sign bit set in its label is that call resumed.
   */
  public static Object continueSuspended(final Object operation, final Object receiver, final boolean flag, final Continuation continuation) {
    final ResumeContinuation frame;
    // A resumed frame is recognised by its sign bit. Subtracting Integer.MIN_VALUE clears that
    // bit, so a label of 0x80000001 becomes 1 and the switch takes the resume branch.
    if (continuation instanceof ResumeContinuation && (((ResumeContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
      frame = (ResumeContinuation) continuation;
      frame.label -= Integer.MIN_VALUE;
    } else {
      frame = new ResumeContinuation(continuation);
    }
    switch (frame.label) {
      case 0:
        ResultKt.throwOnFailure(frame.result);
        frame.flag = flag;
        frame.label = 1;
        // The operation receives the frame as its continuation, and whatever it returns, the
        // suspension marker included, goes straight back to the caller.
        return ((Function2) operation).invoke(receiver, frame);
      case 1:
        ResultKt.throwOnFailure(frame.result);
        return frame.result;
      default:
        throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
    }
  }
}
