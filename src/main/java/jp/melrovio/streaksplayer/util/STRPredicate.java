package jp.melrovio.streaksplayer.util;

import java.util.Objects;

/**
 * {@link java.util.function.Predicate} compatible interface.
 */
public interface STRPredicate<T> {

    /**
     * The single abstract method lets a lambda implement this interface.
     */
    boolean test(T t);

    /**
     * Returns a predicate that tests equality with the given object, or null if the object is null.
     */
    static <T> STRPredicate<T> isEqual(Object targetRef) {
        // Unlike java.util.function.Predicate.isEqual, a null target gives a null predicate rather
        // than a null test, so callers must check the result before use. equals is called on the
        // target, so t may be null.
        return (null == targetRef)
                ? null
                : (T t) -> targetRef.equals(t);
    }

    /**
     * Returns a composed predicate that represents a short-circuiting logical AND of this predicate and another.
     * When evaluating the composed predicate, if this predicate is false, then the other predicate is not evaluated.
     * @param predicate a predicate that will be logically-ANDed with this predicate
     * @return a composed predicate that represents the short-circuiting logical AND of this predicate and the predicate.
     * @throws NullPointerException if predicate is null
     */
    default STRPredicate<T> and(STRPredicate<? super T> predicate) {
        // Checked when the predicates are combined, so a null argument fails here rather than
        // later on test.
        Objects.requireNonNull(predicate);
        return (t) -> test(t) && predicate.test(t);
    }

    /**
     * Returns a predicate that represents the logical negation of this predicate.
     *
     * @return a predicate that represents the logical negation of this predicate
     */
    default STRPredicate<T> negate() {
        return (t) -> !test(t);
    }

    /**
     * Returns a composed predicate that represents a short-circuiting logical OR of this predicate and another.
     * When evaluating the composed predicate, if this predicate is true, then the other predicate is not evaluated.
     * @param predicate a predicate that will be logically-ORed with this predicate
     * @return a composed predicate that represents the short-circuiting logical OR of this predicate and the the predicate
     * @throws NullPointerException if predicate is null
     */
    default STRPredicate<T> or(STRPredicate<? super T> predicate) {
        // Checked when the predicates are combined, so a null argument fails here rather than
        // later on test.
        Objects.requireNonNull(predicate);
        return (t) -> test(t) || predicate.test(t);
    }
}
