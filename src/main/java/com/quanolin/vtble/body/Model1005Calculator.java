package com.quanolin.vtble.body;

/**
 * Calculator of model 1005: the bridge impedance formulas of FormulaBodyCalculator.
 */
public class Model1005Calculator extends FormulaBodyCalculator {

    protected static Model1005Calculator instance1005;

    public static Model1005Calculator getInstance() {
        if (instance1005 == null) {
            instance1005 = new Model1005Calculator();
        }
        return instance1005;
    }
}
