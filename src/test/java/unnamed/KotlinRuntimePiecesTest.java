/*
 * Exercises the coroutine support classes directly. A completion records what each machine
 * delivers, and an operation that always suspends records the frame it was given, so the test can
 * resume that frame by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.Dispatchers;

import org.junit.Test;

public class KotlinRuntimePiecesTest {
  /**
   * The marker a suspending call returns in place of a value.
   */
  private final Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
  private final List<Object> completed = new ArrayList<>();
  private final Continuation<Object> completion = new Continuation<Object>() {
    @Override
    public CoroutineContext getContext() {
      return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public void resumeWith(Object result) {
      completed.add(result);
    }
  };
  /** The frame each suspending operation was called with. */
  private final List<Continuation<Object>> frames = new ArrayList<>();
  /**
   * Always suspends and leaves its frame in frames; nothing completes until the test resumes that
   * frame.
   */
  private final Function2<Object, Continuation<Object>, Object> suspend = (receiver, frame) -> {
    frames.add(frame);
    return suspended;
  };

  @Test
  public void stepFunctionsFoldCoerceDiscardAndHandOn() {
    final CoroutineContext context = new CoroutineName("updates").plus(Dispatchers.getUnconfined());
    // Folding with opCall from the empty context gives back an equal context, here one made of a
    // name plus a dispatcher.
    assertEquals(context, context.fold(EmptyCoroutineContext.INSTANCE, StepFunction.opCall));
    // opCoerceBoolean rejects null with NullPointerException, opDiscard throws
    // IllegalStateException, and opState returns its first argument.
    assertThrows(NullPointerException.class, () -> StepFunction.opCoerceBoolean.invoke(null, null));
    assertThrows(IllegalStateException.class, () -> StepFunction.opDiscard.invoke("value", null));
    final FoldState state = new FoldState();
    assertSame(state, StepFunction.opState.invoke(state, null));
  }

  @Test
  public void suspendLambdaInvokerCompletesWithTheResultOrTheResumedValue() {
    // An operation that returns at once completes the invoker with its result, here "done" plus
    // "!".
    new SuspendLambdaInvoker(completion, EmptyCoroutineContext.INSTANCE, (receiver, frame) -> receiver + "!", "done").resumeWith(Unit.INSTANCE);
    assertEquals(List.of("done!"), completed);

    final SuspendLambdaInvoker invoker = new SuspendLambdaInvoker(completion, EmptyCoroutineContext.INSTANCE, suspend, "r");
    // This time the operation suspends, so the first resume delivers nothing. The second resume's
    // value completes the invoker, and a later invokeSuspend is refused.
    invoker.resumeWith(Unit.INSTANCE);
    assertEquals(1, completed.size());
    invoker.resumeWith("resumed");
    assertEquals("resumed", completed.get(1));
    assertEquals("This coroutine had already completed",
        assertThrows(IllegalStateException.class, () -> invoker.invokeSuspend(Unit.INSTANCE)).getMessage());

    final Object failure = ResultKt.createFailure(new RuntimeException("broken"));
    // A failure passed in is handed to the completion without calling the operation, so frames
    // still holds only the earlier frame.
    new SuspendLambdaInvoker(completion, EmptyCoroutineContext.INSTANCE, suspend, "r").resumeWith(failure);
    assertEquals(failure, completed.get(2));
    assertEquals(1, frames.size());
  }

  @Test
  public void suspendingFunctionsDeliverTheResumedValueToTheCompletion() {
    // Both calls return the suspension marker, and KtRuntime's frame keeps the flag it was given.
    assertSame(suspended, SuspendCalls.invokeSuspending(suspend, "r", completion));
    assertSame(suspended, KtRuntime.continueSuspended(suspend, "r", true, completion));
    assertEquals(true, ((ResumeContinuation) frames.get(1)).flag);

    // Resuming each frame passes its value on to the shared completion, in the order the frames
    // are resumed.
    frames.get(0).resumeWith("first");
    frames.get(1).resumeWith("second");
    assertEquals(List.of("first", "second"), completed);
  }

  @Test
  public void classSimpleNameReferenceNamesItsReceiverAndComparesWhole() {
    final SimpleNameSource source = new SimpleNameSource();
    final ClassSimpleNameReference reference = new ClassSimpleNameReference(source);
    // invoke gives the receiver's simple class name. Equality follows the receiver, so a second
    // SimpleNameSource instance makes the references differ.
    assertEquals("SimpleNameSource", reference.invoke());
    assertEquals(reference, new ClassSimpleNameReference(source));
    assertNotEquals(reference, new ClassSimpleNameReference(new SimpleNameSource()));
    assertEquals("property classSimpleName (Kotlin reflection is not available)", reference.toString());
  }
}
