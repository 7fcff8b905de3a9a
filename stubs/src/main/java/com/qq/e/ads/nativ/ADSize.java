// Stand-in for the Tencent GDT ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
