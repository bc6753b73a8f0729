/*
 * Callback that takes one value of type T and returns nothing.
 */
package com.component.kinetic.function;

public interface Consumer<T> {
    void accept(T t);
}
