/*
 * Test that takes one value of type T and answers true or false.
 */
package com.component.kinetic.function;

public interface Predicate<T> {
    boolean test(T t);
}
