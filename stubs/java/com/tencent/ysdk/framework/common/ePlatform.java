// Stand-in for Tencent YSDK's ePlatform (com.tencent.ysdk.framework.common), not the real library.
package com.tencent.ysdk.framework.common;

/**
 * The login platforms the code asks for.
 */
public enum ePlatform {
    QQ(1),
    WX(2);

    private final int value;

    ePlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}
