package com.quanolin.vtble.body;

/**
 * Calculator of model 1001: the bridge impedance formulas of FormulaBodyCalculator.
 */
public class Model1001Calculator extends FormulaBodyCalculator {

    protected static Model1001Calculator instance1001;

    public static Model1001Calculator getInstance() {
        if (instance1001 == null) {
            instance1001 = new Model1001Calculator();
        }
        return instance1001;
    }
}
