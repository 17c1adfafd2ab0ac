// Stand-in for ImmersionBar's BarHide (com.gyf.barlibrary), which no registry serves: which system
// bars ImmersionBar hides.
package com.gyf.barlibrary;

public enum BarHide {
    FLAG_SHOW_BAR,
    FLAG_HIDE_NAVIGATION_BAR
}
