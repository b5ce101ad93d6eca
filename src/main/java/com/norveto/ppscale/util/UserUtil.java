package com.norveto.ppscale.util;

import com.norveto.ppscale.vo.PPUserSex;

public class UserUtil {

    /** sex code of the body-fat algorithms: 1 male, 0 female */
    public static int getEnumSex(PPUserSex sex) {
        return sex == PPUserSex.PPUserSexMale ? 1 : 0;
    }
}
