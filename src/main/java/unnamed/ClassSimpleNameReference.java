/*
 * A property reference whose invoke returns the simple class name of the bound receiver. Equality,
 * hashing and text are built from the owner, name and signature passed to the superclass.
 * getReflected stores this object in the inherited reflected field and returns it. Whenever
 * getReflected yields this object, toString falls back to the "Kotlin reflection is not available"
 * text.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ClassSimpleNameReference extends CallableRef
  implements Function0, ReflectedProperty
{
  public ClassSimpleNameReference(SimpleNameSource owner)
  {
    super(owner, ClassNames.class, "classSimpleName", "getClassSimpleName(Ljava/lang/Object;)Ljava/lang/String;", true);
    // Fixing the flag at false sends every getReflected call into the caching branch.
    reflectionUnavailable = false;
  }

	@Override
	public final Object invoke()
	{
		return receiver.getClass().getSimpleName();
	}

	public final ReflectedProperty getReflected()
	{
		if (reflectionUnavailable)
			return this;
		else
		{
			ReflectedProperty cached = reflected;
			if (cached == null)
			{
				// getClass throws NullPointerException if instance is null. Its result is
				// discarded.
				ReflectionSupport.instance.getClass();
				reflected = this;
				cached = this;
			}

			return cached;
		}
	}

	@Override
	public final boolean equals(Object other)
	{
		if (other != this)
		{
			boolean same;
			if (other instanceof ClassSimpleNameReference)
			{
				// References are equal only when owner, name, signature and bound receiver all
				// match. A null receiver on this side throws here.
				if (getOwner().equals(((ClassSimpleNameReference)other).getOwner()) && name.equals(((ClassSimpleNameReference)other).name) && signature.equals(((ClassSimpleNameReference)other).signature) && receiver.equals(((ClassSimpleNameReference)other).receiver))
				{
					same = true;
				}
				else
				{
					same = false;
				}
			}
			else if (other instanceof ClassSimpleNameReference)
			{
				same = other.equals(getReflected());
			}
			else
			{
				same = false;
			}

			if (!same)
			{
				return false;
			}
		}

		return true;
	}

	@Override
	public final int hashCode()
	{
		// The receiver is left out of the hash. Equal objects already share owner, name and
		// signature, so the hash still agrees with equals.
		return (getOwner().hashCode() * 31 + name.hashCode()) * 31 + signature.hashCode();
	}

	@Override
	public final String toString()
	{
		ReflectedProperty property = getReflected();
		String text;
		if (property != this)
		{
			text = property.toString();
		}
		else
		{
			text = "property " + name + " (Kotlin reflection is not available)";
		}

		return text;
	}

	public final boolean reflectionUnavailable;
}
