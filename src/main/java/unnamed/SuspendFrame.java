/*
 * Marker interface with no methods; implementing it demands nothing.
 */
package unnamed;

public interface SuspendFrame {}
