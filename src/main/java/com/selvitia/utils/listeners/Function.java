package com.selvitia.utils.listeners;

/**
 * Maps a T to an R.
 */
public interface Function<R, T> {

    R apply(T value);
}
