package evvavik.misc;

public class UnitHelper
{

    public double convertCmToFeet(double cm)
    {
        return (cm / 2.54) / 12;

    } // public double convertCmToFeet (double cm)


    public double convertCmToInch(double cm)
    {

        return cm / 2.54;

    } // public double convertCmToInch (double cm)


    public double convertFeetToCm(double feet)
    {

        return (feet * 2.54) * 12;

    } // public double convertFeetToCm(double feet)


    public double convertInchToCm(double inch)
    {

        return inch * 2.54;

    } // public double convertInchToCm(double inch)

} // public class UnitHelper
