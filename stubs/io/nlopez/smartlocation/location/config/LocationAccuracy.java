// Stand-in for the SmartLocation library (not served here).
package io.nlopez.smartlocation.location.config;

public enum LocationAccuracy {
    HIGH, MEDIUM
}
