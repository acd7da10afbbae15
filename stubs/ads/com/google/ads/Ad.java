/*
 * Stand-in for the ad SDK (no ad network is reached here): an ad that the listener is told about.
 */
package com.google.ads;

public interface Ad {
}
