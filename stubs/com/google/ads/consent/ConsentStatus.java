/*
 * Stand-in for the consent library (com.google.android.ads.consent:consent-library), which no
 * registry here serves: only the members this app calls.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN
}
