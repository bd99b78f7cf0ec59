/*
 * Parsing a non-number throws NumberFormatException, so initialising this class fails with
 * ExceptionInInitializerError.
 */
package com.ad.sdk.broken;

/**
 * A class in the package that AdManager.init scans, whose static initialiser throws, as one whose
 * library is missing fails to load. The scan must skip it and go on.
 */
public class FailsToInitialise {
    static final int VALUE = Integer.parseInt("missing");
}
