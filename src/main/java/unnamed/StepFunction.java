/*
 * A two-argument lambda whose behaviour is chosen by mode, with five shared instances. Mode 0 adds
 * a context element to a CoroutineContext, 1 returns the value as a Boolean, 2 returns the value,
 * 3 accepts only null, and 4 casts to FoldState. Any other mode acts like mode 0. The second
 * argument is used only by mode 0 and that default.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class StepFunction extends Lambda implements Function2 {
  public static final StepFunction opCall = new StepFunction(2, 0);
  public static final StepFunction opCoerceBoolean = new StepFunction(2, 1);
  public static final StepFunction opIdentity = new StepFunction(2, 2);
  public static final StepFunction opDiscard = new StepFunction(2, 3);
  public static final StepFunction opState = new StepFunction(2, 4);
  public final int mode;

  public StepFunction(int arity, int mode) {
    super(arity);
    this.mode = mode;
  }

  @Override
  public final Object invoke(Object value, Object argument) {
    switch (mode) {
      case 0:
        return ((CoroutineContext) value).plus((CoroutineContext.Element) argument);
      case 1:
        Boolean flag = (Boolean) value;
        // getClass throws NullPointerException on null, so a null value never comes back as a
        // Boolean.
        flag.getClass();
        return flag;
      case 2:
        return value;
      case 3:
        if (value == null) {
          return null;
        } else {
          // A non-null value goes to Failures.fail. The null that follows is returned only if fail
          // returns normally.
          Failures.fail();
          return null;
        }
      case 4:
        return (FoldState) value;
      default:
        return ((CoroutineContext) value).plus((CoroutineContext.Element) argument);
    }
  }
}
