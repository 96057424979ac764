/*
 * Two no-argument callbacks: one signals that the city lookup succeeded, the other that loading
 * failed. Neither passes any data.
 */
package com.daltalor.yhdoctor.interf;

public interface OnLocationCityListener {
    void onLocationCity();
    void onLoadFail();
}
