/*
 * Declares five plain constants with no fields or methods.
 */
package com.gallavia.base.bean.enums;

public enum TypeWeibo {
    FIRST,
    FORWARD,
    COMMENT,
    BOTH,
    ERROR

}
