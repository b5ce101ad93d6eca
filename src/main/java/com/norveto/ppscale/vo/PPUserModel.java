/*
 * Built through Builder: each setter returns the builder for chaining, and build() copies the
 * current values into a new model, so one builder can produce several models and later setter
 * calls leave models already built unchanged.
 */
package com.norveto.ppscale.vo;

/** The person measured; the builder's defaults are an 18-year-old man of 180 cm. */
public class PPUserModel {
    /**
     * These fields are public and not final, so code that holds a model can still change them
     * after build().
     */
    public PPUserSex sex;
    public double userHeight;
    public int age;
    public int groupNum;

    private PPUserModel(Builder builder) {
        sex = builder.sex;
        userHeight = builder.height;
        age = builder.age;
        groupNum = builder.groupNum;
    }

    @Override
    public String toString() {
        return "PPUserModel{sex=" + sex + ", userHeight=" + userHeight + ", age=" + age + ", groupNum=" + groupNum + '}';
    }

    public static class Builder {
        private PPUserSex sex = PPUserSex.PPUserSexMale;
        /**
         * Used as given: no setter checks ranges, so any height or age reaches the model
         * unchanged.
         */
        private double height = 180;
        private int age = 18;
        private int groupNum = 0;

        public Builder setSex(PPUserSex sex) {
            this.sex = sex;
            return this;
        }

        public Builder setHeight(double height) {
            this.height = height;
            return this;
        }

        public Builder setAge(int age) {
            this.age = age;
            return this;
        }

        /** the user's memory slot on the scale */
        public Builder setGroupNum(int groupNum) {
            this.groupNum = groupNum;
            return this;
        }

        public PPUserModel build() {
            return new PPUserModel(this);
        }
    }
}
