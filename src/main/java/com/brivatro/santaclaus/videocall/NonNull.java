package com.brivatro.santaclaus.videocall;

/**
 * Denotes that a parameter, field or method return value should not be null.
 */
public @interface NonNull {}
