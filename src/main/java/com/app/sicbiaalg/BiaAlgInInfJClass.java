package com.app.sicbiaalg;

import com.app.hwbiaalg.HwBiaAlgInInfJClass;

/**
 * The algorithm's input (age, height, impedance, location, sex, weight): the same fields as
 * HwBiaAlgInInfJClass, whose members it inherits.
 */
public class BiaAlgInInfJClass extends HwBiaAlgInInfJClass {
}
