/*
 * UserUtil.getEnumSex maps PPUserSexMale to 1 and PPUserSexFemal to 0.
 */
package com.norveto.ppscale.vo;

public enum PPUserSex {
    PPUserSexFemal, PPUserSexMale
}
