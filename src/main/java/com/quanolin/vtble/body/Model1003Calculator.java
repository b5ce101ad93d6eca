package com.quanolin.vtble.body;

/**
 * Calculator of model 1003: the bridge impedance formulas of FormulaBodyCalculator.
 */
public class Model1003Calculator extends FormulaBodyCalculator {

    protected static Model1003Calculator instance1003;

    public static Model1003Calculator getInstance() {
        if (instance1003 == null) {
            instance1003 = new Model1003Calculator();
        }
        return instance1003;
    }
}
