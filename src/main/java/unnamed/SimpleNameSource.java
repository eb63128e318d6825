/*
 * Empty class; the tests use its instances as receivers whose simple name is taken.
 */
package unnamed;

public class SimpleNameSource {}
