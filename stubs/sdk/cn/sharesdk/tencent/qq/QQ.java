// Stand-in for Mob ShareSDK (QQ platform name).
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
