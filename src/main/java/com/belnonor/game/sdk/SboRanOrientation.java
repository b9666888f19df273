/*
 * Screen orientation constants, where 0 means landscape and 1 means portrait.
 */
package com.belnonor.game.sdk;

/**
 * 屏幕旋转方向
 */
public class SboRanOrientation {
    public static final int LANDSCAPE = 0;
    public static final int PORTRAIT = 1;

}
