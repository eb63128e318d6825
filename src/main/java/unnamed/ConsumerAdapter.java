/*
 * A Consumer that routes each LayoutInfo by kind. Kind 0 sends it to a DisplayFeatureView, and any
 * other kind sends it to a LayoutInfoListener. A wrapped object of the wrong type fails with
 * ClassCastException.
 */
package unnamed;

import java.util.function.Consumer;

public final class ConsumerAdapter implements Consumer<Object> {
	public ConsumerAdapter(int kind, Object wrapped) {
		this.kind = kind;
		this.wrapped = wrapped;
	}

	@Override
	public final void accept(Object value) {
		switch(kind) {
			case 0:
				((DisplayFeatureView) wrapped).setWindowInfoListenerDisplayFeatures((LayoutInfo ) value);
				break;
			default:
				((LayoutInfoListener) wrapped).onLayoutInfo((LayoutInfo ) value);
				return;
		}
	}

	public final Object wrapped;

	public final int kind;
}
