package com.norveto.ppscale.vo;

public class PPBodyEnum {

    /** body build by BMI */
    public enum PPBodyGrade {
        PPBodyGradeThin, PPBodyGradeLThinMuscle, PPBodyGradeMuscular, PPBodyGradeLackofexercise
    }

    /** obesity grade by BMI */
    public enum PPBodyFatGrade {
        PPBodyGradeFatOne, PPBodyGradeLFatTwo, PPBodyGradeFatThree, PPBodyGradeFatFour
    }

    /** health assessment by body score */
    public enum PPBodyHealthAssessment {
        PPBodyAssessment1, PPBodyAssessment2, PPBodyAssessment3, PPBodyAssessment4, PPBodyAssessment5, PPBodyAssessmentError
    }

    /** the first input out of range, if any */
    public enum PPBodyfatErrorType {
        PPBodyfatErrorTypeNone, PPBodyfatErrorTypeImpedance, PPBodyfatErrorTypeAge, PPBodyfatErrorTypeWeight, PPBodyfatErrorTypeHeight
    }
}
