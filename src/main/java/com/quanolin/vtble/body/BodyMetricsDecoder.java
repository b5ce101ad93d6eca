/*
 * Decodes a body-composition frame from a scale into metric values, and derives scores and
 * categories from them on top of an inherited calculator. decodeBytes copies the frame into
 * unsigned ints and passes the original bytes to the parent's loadFromBytes. It then sets
 * measureError and the result's error code from bytes 6 and 7. The overridden getters read
 * big-endian 16-bit fields or single bytes from rawData, mostly in tenths, and combine them with
 * the inherited weight, height, age and gender. Many getters return 0 while measureError is set,
 * and derived values that call them inherit that zero. getInstance hands out one shared object, so
 * each decode replaces the state that every caller's later getter calls read.
 */
package com.quanolin.vtble.body;

import com.quanolin.vtble.Scale.ScaleInfo;
import com.quanolin.vtble.Scale.ScaleUserInfo;

public class BodyMetricsDecoder extends BodyMetricsCalculator3 {
    /**
     * Unsigned copy of the last decoded frame, each entry 0..255; the getters read indices 6
     * through 16, so the frame must hold at least 17 bytes.
     */
    private int[] rawData;
    /**
     * Set or cleared on every decode, and checked by the getters on each call rather than stored
     * into their values.
     */
    private boolean measureError = false;

    /**
     * Created lazily on the first getInstance call; later calls return the same object.
     */
    protected static BodyMetricsDecoder instance;
    public static BodyMetricsDecoder getInstance()
    {
        if(null == instance){
            instance = new BodyMetricsDecoder();
        }
        return instance;
    }

    /**
     * Takes a body-fat percent and blends the inherited age with a term built from lean mass.
     * Gender 0 uses factor 0.2, gender 1 keeps factor 0.1, and any other gender uses factor 0.2
     * with fixed Y and fatTerm of 0.1. Example, gender 0, weight 70, height 170, fat 20, age 30:
     * the mass factor is about 1.764 and H is 56, so Y is about 29.18 and fatTerm is about 35.77.
     * The result is 0.8*30 + 0.2*(29.18+35.77)/2, about 30.49.
     */
    protected double calcBodyAge(double result){
        double H = (1.0 - result / 100.0) * weight;
        // The float literals here and below widen to double with small rounding, so 0.1f is
        // slightly above 0.1.
        double factor = 0.1f;
        double Y = 0.1;
        double fatTerm;
        if (gender == 0) {
            Y = (34.668 - H / calcBodyMassFactor(weight, height))
                    / 0.1f;
            factor = 0.2f;
            fatTerm = (result - 10.74) / 0.2589;
        } else if (gender == 1) {
            Y = (28.746 - H / calcBodyMassFactor(weight, height))
                    / 0.032f;
            fatTerm = (result - 21.99) / 0.097;
        } else {
            factor = 0.2;
            fatTerm = 0.1;
        }
        return (1.0 - factor) * age + factor * (Y + fatTerm) / 2.0;
    }

    @Override
    public BodyMetricsCalculator3 loadFromBytes(ScaleUserInfo userInfo, byte[] data) {
        return decodeBytes(userInfo, data);
    }

    @Override
    protected double getDefaultValue() {
        // Reference weight at a ratio of 24.2 (male) or 20.0 to height squared over 10000.
        // Example: a male of height 170 gives 24.2*28900/10000, about 69.94; a height of 0 gives
        // 0.
        return (isMale() ? 24.2f : 20.0f) * height * height / 10000.0;
    }

    public BodyMetricsDecoder decodeBytes(ScaleUserInfo userInfo, byte[] data) {
            // The frame is copied into unsigned ints before the parent is called, so later getters
            // read this frame's bytes. A frame shorter than 8 bytes throws
            // ArrayIndexOutOfBoundsException at the check below.
            rawData = new int[data.length];
            for(int i=0; i<data.length; i++)
            {
                rawData[i] = (0xff&data[i]);
            }

            super.loadFromBytes(userInfo, data);

            // Only the body-fat field is checked, but the flag it sets zeroes many other decoded
            // fields as well.
            if(rawData[6] == 0xFF || rawData[7] == 0xFF){
                result.setErrorCode(0x0FA1);       //body fat measure error
                measureError = true;
            }else {
                measureError = false;
                result.setErrorCode(0);
            }

        return this;
    }

    @Override
    protected double getBodyFatPercent() {
        // Big-endian 16-bit value in tenths, e.g. bytes 0x00,0xC8 give 200, which is 20.0 percent.
        double result = (double) (rawData[6] * 256 + rawData[7]);
        return measureError? 0:result / 10.0;
    }

    @Override
    protected double getBodyFatMass() {
        // Becomes 0 under measureError because the percent does.
        return weight * getBodyFatPercent() / 100.0;
    }

    /**
     * Scaling term used only by calcBodyAge. Example: weight 70 and height 170 give about
     * 6.595*30.11*88.83/10000, roughly 1.764.
     */
    protected double calcBodyMassFactor(double weight, double height)
    {
        double fm, fa;
        fm = Math.pow(weight, 0.444);
        fa = Math.pow(height, 0.663);
        return fm * fa * 88.83 / 10000.0;
    }

    @Override
    protected double getBoneMass() {
        // Bytes 8 and 9, big-endian, in tenths.
        double result = (double) (rawData[8] * 256 + rawData[9]);
        return measureError? 0:result / 10.0;
    }

    @Override
    protected double getProtein() {
        // Treats the bytes 8–9 value as a percentage of weight.
        return weight * getBoneMass() / 100;
    }

    @Override
    protected double getVisceralFat() {
        // Bytes 10 and 11, big-endian, in tenths.
        double result = (double) (rawData[10] * 256 + rawData[11]);
        return measureError? 0:result / 10.0;
    }

    @Override
    protected double getMusclePercent() {
        // Bytes 12 and 13, big-endian, in tenths; getWaterPercent reads the same field.
        double result = (double) (rawData[12] * 256 + rawData[13]);
        return measureError? 0:result / 10.0;
    }

    @Override
    protected double getMuscleMass() {
        return weight * getMusclePercent() / 100;
    }

    @Override
    protected double getWaterPercent() {
        double result = (double) (rawData[12] * 256 + rawData[13]);
        // Scales the muscle field by 0.625, e.g. a raw value of 400 is 40.0, which gives 25.0.
        return measureError? 0:(result / 10.0 * 0.625);
    }

    @Override
    protected double getProteinPercent() {
        // A fixed value that reads no byte and ignores measureError.
        return -10000.0f;
    }

    @Override
    protected int getBodyAge() {
        // Bytes 15 and 16, big-endian, returned unscaled.
        int result = rawData[15] * 256 + rawData[16];
        return measureError? 0:result;
    }

    @Override
    protected int getBodyScore() {
        // Truncates calcBodyAge toward zero, e.g. 30.49 becomes 30.
        return measureError? 0:(int)calcBodyAge(getBodyFatPercent());
    }

    @Override
    protected int getBodyType() {
        // Byte 14 is also used as the visceral-fat amount in getSubcutaneousFatPercent.
        int result = rawData[14];
        if (measureError) {
            result = 0;
        }
        // Values below 1 are raised to 1, so a measure error reports type 1 rather than 0.
        return result <1? 1:result;
    }

    @Override
    protected ScaleInfo.ObesityLevel getObesityLevel() {
        // Percent above the reference weight, e.g. reference 69.94 and weight 84 give about 20.1,
        // which is OVERWEIGHT. Each upper bound is inclusive.
        double obesity = (weight - getDefaultValue()) / getDefaultValue()*100;

        if(obesity <=15)
        {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
        }else if(obesity <= 32)
        {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
        }else if(obesity <= 52)
        {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD;
        }else if(obesity <= 74)
        {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
        }else if(obesity <=100)
        {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
        }else if(obesity >100)
        {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MORBID;
        }else {
            // Reached only when obesity is NaN, e.g. weight and height both 0 give 0/0. A positive
            // weight with height 0 gives +Infinity, which is MORBID.
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_INVALID;
        }

    }

    @Override
    protected double getSubcutaneousFatPercent() {
        double bodyFat = getBodyFatPercent();
        // Byte 14 is subtracted as is, e.g. fat 20.0 and byte 14 of 5 give 15.0.
        double visceralFat = (double) rawData[14];
        return  measureError? 0:(bodyFat-visceralFat);
    }

    @Override
    protected double getMetabolicAge()
    {
        // Lean mass, e.g. weight 70 at 20 percent fat gives 56; under measureError it returns 0,
        // not the weight.
        double result =  weight * (1.0 - getBodyFatPercent() / 100.0);
        return measureError? 0:result;
    }

    @Override
    protected double getBoneRate() {
        // Zero under measureError because muscle mass is.
        return  getMuscleMass() * 0.71f;

    }

    @Override
    protected double getNutritionScore(){
        // Signed gap to the reference weight; negative when below it.
        return weight - getDefaultValue();
    }

    @Override
    protected double getFatScore(){
        double fatRate = 17.0;

        // Ages under 10 miss the first bracket and take the over-60 rate with the last branch.
        if (isMale()){
            if(age >= 10 && age <=17){
                fatRate =17;
            }else if(age>17 && age <=30){
                fatRate =18;
            }else if(age>30 && age <=40){
                fatRate =18.4f;
            }else if(age>40 && age <=60){
                fatRate =19;
            }else{
                fatRate =19.4f;
            }

        }else{
            if(age >= 10 && age <=17){
                fatRate =22;
            }else if(age>17 && age <=30){
                fatRate =23;
            }else if(age>30 && age <=40){
                fatRate =23.4f;
            }else if(age>40 && age <=60){
                fatRate =24;
            }else{
                fatRate =24.4f;
            }

        }

        double subVlue = (weight*fatRate)/100;
        double fatScore = getBodyFatMass() - subVlue;

        // Fat mass above the age and sex allowance, floored at 0. Example: a male of 30 weighing
        // 70 at 20 percent fat has 14 of fat mass against 12.6, which gives 1.4.
        return fatScore < 0 ? 0 : fatScore;
    }

    @Override
    protected double getWaterScore(){
        double water = 0;
        if(isMale()){
            if(age <18){
                water = weight * 0.3f;
            }else{
                water = weight * 0.25f;
            }
        }else{
            if(age <18){
                water = weight * 0.25f;
            }else{
                water = weight * 0.2f;
            }
        }

        // Negative shortfall of muscle mass below the threshold, otherwise 0. Example: an adult
        // male weighing 70 has a threshold of 17.5, so any muscle percent of 25 or more gives 0.
        // Under measureError muscle mass is 0, which gives -17.5.
        double waterScore = getMuscleMass() < water ? getMuscleMass() - water : 0;

        return  waterScore;
    }

    @Override
    protected ScaleInfo.BodyShape getBodyShape(){
        double bodyFat = getBodyFatPercent();
        double musclePercent = getMusclePercent();



        // Each state is 1 below the lower bound (strict), 2 up to the upper bound (inclusive) and
        // 3 above it, chosen by sex and age bracket.
        int bodyFatState = 0;
        int muscleState =0;

        if (isMale()){
            if(age <= 18){
                if(bodyFat <9){
                    bodyFatState =1;
                }else if(bodyFat <=21) {
                    bodyFatState =2;
                }else{
                    bodyFatState =3;
                }
            }else if(age <=40){
                if(bodyFat <10){
                    bodyFatState =1;
                }else if(bodyFat <=21) {
                    bodyFatState =2;
                }else{
                    bodyFatState =3;
                }
            }else if(age <=60){
                if(bodyFat <11){
                    bodyFatState =1;
                }else if(bodyFat <=22) {
                    bodyFatState =2;
                }else{
                    bodyFatState =3;
                }
            }else{
                if(bodyFat <13){
                    bodyFatState =1;
                }else if(bodyFat <=24) {
                    bodyFatState =2;
                }else{
                    bodyFatState =3;
                }
            }
        }else{
            if(age <= 18){
                if(bodyFat <19){
                    bodyFatState =1;
                }else if(bodyFat <=33) {
                    bodyFatState =2;
                }else{
                    bodyFatState =3;
                }
            }else if(age <=40){
                if(bodyFat <20){
                    bodyFatState =1;
                }else if(bodyFat <=34) {
                    bodyFatState =2;
                }else{
                    bodyFatState =3;
                }
            }else if(age <=60){
                if(bodyFat <21){
                    bodyFatState =1;
                }else if(bodyFat <=35) {
                    bodyFatState =2;
                }else{
                    bodyFatState =3;
                }
            }else{
                if(bodyFat <22){
                    bodyFatState =1;
                }else if(bodyFat <=36) {
                    bodyFatState =2;
                }else{
                    bodyFatState =3;
                }
            }
        }



        // Muscle brackets split only at age 18, unlike the four fat brackets.
        if (isMale()){
            if(age <= 18){
                if(musclePercent <30){
                    muscleState =1;
                }else if(musclePercent <=75) {
                    muscleState =2;
                }else{
                    muscleState =3;
                }
            }else{
                if(musclePercent <25){
                    muscleState =1;
                }else if(musclePercent <=55) {
                    muscleState =2;
                }else{
                    muscleState =3;
                }
            }
        }else{
            if(age <= 18){
                if(musclePercent <25){
                    muscleState =1;
                }else if(musclePercent <=65) {
                    muscleState =2;
                }else{
                    muscleState =3;
                }
            }else{
                if(musclePercent <20){
                    muscleState =1;
                }else if(musclePercent <=55) {
                    muscleState =2;
                }else{
                    muscleState =3;
                }
            }
        }



        // The two states pick a cell of a 3x3 grid. Example: a male of 30 with fat 20 and muscle
        // 40 gets 2 and 2, which is FIT. Under measureError both values are 0, which gives
        // SLENDER.
        if(bodyFatState ==1 && muscleState ==1 ){
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLENDER;
        }else if(bodyFatState ==1 && muscleState ==2 ){
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_LEAN;
        }else if(bodyFatState ==1 && muscleState ==3 ){
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
        }else if(bodyFatState ==2 && muscleState ==1 ){
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLIM;
        }else if(bodyFatState ==2 && muscleState ==2 ){
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_FIT;
        }else if(bodyFatState ==2 && muscleState ==3 ){
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ATHLETIC;
        }else if(bodyFatState ==3 && muscleState ==1 ){
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
        }else if(bodyFatState ==3 && muscleState ==2 ){
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_CHUBBY;
        }else if(bodyFatState ==3 && muscleState ==3 ){
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_BEEFY;
        }else {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ERROR;
        }

    }

    @Override
    protected ScaleInfo.NutritionState getNutritionState(){
        double bmi = getBmi();
        // Upper bounds are inclusive, e.g. BMI 24.0 is NORMAL and 24.01 is OVERNUTRITION.
        if(bmi <=16 ){
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
        }else if(bmi<=17.5){
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
        }else if(bmi <=18.5){
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
        }else if(bmi <=24){
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_NORMAL;
        }else if(bmi <=28){
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
        }else{
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
        }
    }

    @Override
    protected int getBodyIndex(){
        double bmi = getBmi();
        double bodyFat = getBodyFatPercent();
        // each part scores: base + (1 - distance to reference / reference span) * points
        double bmiMin =18.5;
        double bmiMiddle =22;
        double bmiMax =25;
        double bmiBasic =30;
        double bmiPoint =34;
        double bmiSectionPoint =54;
        double min =0;
        double max =16;
        double basic =50;
        double point =84;
        double mbmi = 0;
        // The low band runs from 50 at BMI 0 to 84 at 18.5. The middle band peaks at 100 at 22.
        // The high band starts at 84 at 25, falls to 30 at 50 and keeps falling beyond.
        if(bmi<=bmiMin){
            mbmi = basic+(1-Math.abs(bmiMin-bmi)/Math.abs(bmiMin-min))*bmiPoint;

        }else if(bmi<bmiMax){
            mbmi = point+(1-Math.abs(bmiMiddle-bmi)/Math.abs(bmiMiddle-bmiMin))*max;
        }else {
            mbmi = bmiBasic+(1-Math.abs(bmiMax-bmi)/Math.abs(bmiMax-min))*bmiSectionPoint;
        }

        double fm;
        // Brackets depend on age only, not sex; ages under 10 fall to the age-30 bracket.
        if(age>=10&&age<=17){
            if(bodyFat <= 12.1){
                fm = 50+(1-(Math.abs(12.1f-bodyFat)/Math.abs(12.1f-0.0)))*34;
            }else if(bodyFat<17){
                fm = 84+(1-(Math.abs(14.5-bodyFat)/Math.abs(14.5-17.0)))*16;
            }else{
                fm = 30+(1-(Math.abs(17.0-bodyFat)/Math.abs(17.0-0.0)))*54;
            }
        }else if(age<=30){
            if(bodyFat <= 12.5){
                fm = 50+(1-(Math.abs(12.5-bodyFat)/Math.abs(12.5-0.0)))*34;
            }else if(bodyFat<18){
                fm = 84+(1-(Math.abs(15.0-bodyFat)/Math.abs(15.0-18.0)))*16;
            }else{
                fm = 30+(1-(Math.abs(18.0-bodyFat)/Math.abs(18.0-0.0)))*54;
            }
        }else if(age<=40){
            if(bodyFat <= 13.1){
                fm = 50+(1-(Math.abs(13.1f-bodyFat)/Math.abs(13.1f-0.0)))*34;
            }else if(bodyFat<18.4){
                fm = 84+(1-(Math.abs(15.5-bodyFat)/Math.abs(15.5-18.4f)))*16;
            }else{
                fm = 30+(1-(Math.abs(18.4f-bodyFat)/Math.abs(18.4f-0.0)))*54;
            }
        }else if(age<=60){
            if(bodyFat <= 13.5){
                fm = 50+(1-(Math.abs(13.5-bodyFat)/Math.abs(13.5-0.0)))*34;
            }else if(bodyFat<19){
                fm = 84+(1-(Math.abs(16.0-bodyFat)/Math.abs(16.0-19.0)))*16;
            }else{
                fm = 30+(1-(Math.abs(19.0-bodyFat)/Math.abs(19.0-0.0)))*54;
            }
        }else{
            if(bodyFat <= 14.1){
                fm = 50+(1-(Math.abs(14.1f-bodyFat)/Math.abs(14.1f-0.0)))*34;
            }else if(bodyFat<19.4){
                fm = 84+(1-(Math.abs(16.5-bodyFat)/Math.abs(16.5-19.4f)))*16;
            }else{
                fm = 30+(1-(Math.abs(19.4f-bodyFat)/Math.abs(19.4f-0.0)))*54;
            }
        }

        double ratio =0.5;
        double ratio2 =0.5;
        // Equal-weight mean truncated to int. Example: BMI 24.2 gives about 89.94 and age 25 with
        // fat 20 gives 78, so the result is 83.
        return (int)((mbmi*ratio2)+(fm*ratio));
    }
}
