/*
 * Loads the BSBiaAlg native library on class load and exposes its one static native entry point.
 */
package com.app.sicbiaalg;

public class BiaAlgJCLinker {

    static {
        System.loadLibrary("BSBiaAlg");
    }

    // 传入参数为算法输入信息结构体。
    public native static BiaAlgOutInfJClass BiaAlgJCLink(BiaAlgInInfJClass jclass_in);
}
