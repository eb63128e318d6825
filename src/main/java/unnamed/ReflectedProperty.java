/*
 * Marker interface that types CallableRef's reflected field; it declares no methods.
 */
package unnamed;

public interface ReflectedProperty {}
