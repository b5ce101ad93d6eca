package com.norveto.ppscale.business.device;

/** Weight units in the order of the app's unit setting: kilogram, pound, stone. */
public enum PPUnitType {
    Unit_KG, Unit_LB, Unit_ST
}
