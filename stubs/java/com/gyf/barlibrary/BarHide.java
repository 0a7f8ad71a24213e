/*
 * Stand-in for the ImmersionBar library (2.x API): which system bar to hide.
 */
package com.gyf.barlibrary;

public enum BarHide {
    FLAG_HIDE_STATUS_BAR
}
