/*
 * Holds one MaskManager, created along with each Snippet instance.
 */
package com.gallavia.ksing.huajiao.effsurpport;

public class Snippet {

    MaskManager mask_manager = new MaskManager();
}
