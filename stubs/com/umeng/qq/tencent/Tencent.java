// Stand-in for the QQ share API class Tencent (com.umeng.qq.tencent, not served): only named as a field type.
package com.umeng.qq.tencent;

public class Tencent {
}
