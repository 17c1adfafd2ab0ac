/*
 * Holds up to four point indices, with -1 meaning unused, filled according to a P95Type layout.
 */
package com.gallavia.ksing.imageprocessing.acface;

public class P95Idx {
    int x1 = -1;
    int y1 = -1;
    int x2 = -1;
    int y2 = -1;

    enum P95Type {
        I,//INPUT->OUTPUT
        N,//NEW POINT
        X,//REVERSE POINT
        L,//LINE
        R//RECT
    }

    public P95Idx(int i, P95Type ptype) {

        switch (ptype) {
            case N: {
                x1 = i;
                x2 = i + 1;
                break;
            }
            case I: {
                x1 = i;
                break;
            }
            case X: {
                x1 = i;
                x2 = i - 1;
                break;
            }
        }
    }

    /**
     * L puts i and j in x1 and x2; R fills all four as i, i+1, j, j+1; other types leave every
     * field at -1.
     */
    public P95Idx(int i, int j, P95Type ptype) {
        switch (ptype) {
            case L: {
                x1 = i;
                x2 = j;
                break;
            }
            case R: {
                x1 = i;
                x2 = i + 1;
                y1 = j;
                y2 = j + 1;
                break;
            }
        }
    }

    /**
     * Returns the position, 0 to 3, of the first unused field in x1, x2, y1, y2 order, e.g. N with
     * i 4 gives 2; it also returns 0 when all are set.
     */
    public int firstIndex() {
        if (x1 < 0)
            return 0;
        if (x2 < 0)
            return 1;
        if (y1 < 0)
            return 2;
        if (y2 < 0) {
            return 3;
        }
        return 0;
    }

    /**
     * True when any field is negative, so only R with i and j both at least 0 passes.
     */
    public boolean isError() {
        if (x1 < 0 || x2 < 0 || y1 < 0 || y2 < 0) {
            return true;
        }
        return false;
    }


}
