/*
 * Converts strings or objects to primitive values and strings, returning 0, false or "" instead of
 * throwing when the input is null or has the wrong type or format.
 */
package com.gallavia.base.utils;

public class ParseUtils {


    /**
     * Null or non-numeric input, or a value outside the int range such as "3000000000", returns 0.
     */
    public static int parseInt(String s) {
        int result = 0;
        try {
            result = Integer.parseInt(s);
        } catch (Exception ignored) {
        }

        return result;
    }

    public static long parseLong(String s) {
        long result = 0;
        try {
            result = Long.parseLong(s);
        } catch (Exception ignored) {
        }
        return result;
    }


    public static boolean parseBool(Object s) {
        boolean result = false;
        try {
            // Unboxing needs a Boolean. For anything else, including the String "true", the
            // ClassCastException is swallowed and false is returned.
            result = (boolean)s;
        } catch (Exception ignored) {
        }
        return result;
    }

    public static float parseFloat(Object s) {
        float result = 0.0f;
        try {
            // Only a Float unboxes. A Double or Integer argument throws ClassCastException, so the
            // result stays 0.0f.
            result = (float)s;
        } catch (Exception ignored) {
        }
        return result;
    }


    public static long parseLong(Object s) {
        long result = 0;
        try {
            // Goes through toString, so Integer 5 or "5" both give 5L. A null argument throws
            // NullPointerException, which is caught, and the result is 0.
            result = Long.parseLong(s.toString());
        } catch (Exception ignored) {
        }

        return result;
    }


    public static String parseString(Object s) {
        String result = "";
        try {
            // Null gives "". A non-String object fails the cast and also ends up as "" rather than
            // its toString.
            result = s == null ? "" : (String) s;
        } catch (Exception ignored) {
        }
        return result;
    }

}
