package com.calvatra.yiqian.util;

/**
 * Gesture node states, as passed to GesturePoint.setState.
 */
public class GestureState {

    /** 普通状态 （无触点） */
    public static final int STATE_NORMAL = 0;

    /** 触碰选中状态 （有触点） */
    public static final int STATE_PRESSED = 0x1;

    /** 错误状态 （有触点） */
    public static final int STATE_WRONG = 0x2;

}
