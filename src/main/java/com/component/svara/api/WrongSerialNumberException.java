package com.component.svara.api;

/**
 * A serial number that names no unit.
 */
public class WrongSerialNumberException extends Exception {
}
