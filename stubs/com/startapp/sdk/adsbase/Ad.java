/*
 * Stand-in for the StartApp SDK (com.startapp), which no registry here serves: only the members
 * this app calls.
 */
package com.startapp.sdk.adsbase;

public class Ad {
}
