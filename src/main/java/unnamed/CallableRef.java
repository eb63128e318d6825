/*
 * Base for property references that keep a receiver together with an owner class, a name and a
 * signature. Subclasses supply the behaviour, and getOwner exposes the owner, which is held in a
 * private field.
 */
package unnamed;

/** A property reference bound to its receiver, named by its owner, name and JVM signature. */
public abstract class CallableRef {
  public final Object receiver;
  public final String name;
  public final String signature;
  public ReflectedProperty reflected;
  private final Class owner;

  public CallableRef(final Object receiver, final Class owner, final String name, final String signature, final boolean isTopLevel) {
    this.receiver = receiver;
    this.owner = owner;
    this.name = name;
    this.signature = signature;
  }

  public Class getOwner() {
    return owner;
  }
}
