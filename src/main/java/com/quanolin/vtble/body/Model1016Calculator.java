package com.quanolin.vtble.body;

/**
 * Calculator of model 1016: the bridge impedance formulas of FormulaBodyCalculator.
 */
public class Model1016Calculator extends FormulaBodyCalculator {

    protected static Model1016Calculator instance1016;

    public static Model1016Calculator getInstance() {
        if (instance1016 == null) {
            instance1016 = new Model1016Calculator();
        }
        return instance1016;
    }
}
