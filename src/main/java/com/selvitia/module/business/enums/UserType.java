package com.selvitia.module.business.enums;

/**
 * Who uses the app; stored by ordinal, so END_USER (the default) stays first.
 */
public enum UserType {
    END_USER,
    COMMISSIONER
}
