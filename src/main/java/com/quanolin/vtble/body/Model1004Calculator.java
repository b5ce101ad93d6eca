package com.quanolin.vtble.body;

/**
 * Calculator of model 1004: the bridge impedance formulas of FormulaBodyCalculator.
 */
public class Model1004Calculator extends FormulaBodyCalculator {

    protected static Model1004Calculator instance1004;

    public static Model1004Calculator getInstance() {
        if (instance1004 == null) {
            instance1004 = new Model1004Calculator();
        }
        return instance1004;
    }
}
