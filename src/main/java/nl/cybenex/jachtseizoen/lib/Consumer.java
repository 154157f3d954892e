/*
 * A callback that takes one value; andThen runs a second callback after this one.
 */
package nl.cybenex.jachtseizoen.lib;

public interface Consumer<T> {

	void accept(T t);

	default Consumer<T> andThen(Consumer<? super T> after) {
		return (T t) -> {
			accept(t);
			after.accept(t);
		};
	}
}
