/*
 * Plain mutable point with public float x and y, both starting at 0.
 */
package com.gallavia.ksing.imageprocessing.acface;

public class ACPoint {

    public float x;
    public float y;

    public ACPoint() {

    }
}
