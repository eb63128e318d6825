/*
 * Empty state object; the fold step opState hands an instance back unchanged.
 */
package unnamed;

public class FoldState {}
