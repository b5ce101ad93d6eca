/*
 * Native bridge: loading this class loads the library behind HwBiaAlgJCLink.
 */
package com.app.hwbiaalg;

public class HwBiaAlgJCLinker {
    public static native HwBiaAlgOutInfJClass HwBiaAlgJCLink(HwBiaAlgInInfJClass hwBiaAlgInInfJClass);

    static {
        System.loadLibrary("TjHwBiaAlg");
    }
}
