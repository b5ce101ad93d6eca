/*
 * Turns a blood-pressure record given as an int array into systolic, diastolic, pulse and IPD
 * values. It also rebuilds when the measurement happened, relative to the device clock.
 */
package evvavik.data.fromat;

import java.util.Date;

public class KpFormat_sp {


    private boolean IPD = false;
    private boolean isValided = false;


    private int Systolic;
    private int Diastolic;
    private int Pulse;

    private Date sys_date = new Date();
    private Date display_date = new Date();

    private Date measure_time = new Date();
    private Date device_time = new Date();


    public KpFormat_sp (int[] data )
    {
        boolean check_data = false;

        // Accepts only a systolic value of 41-299, a diastolic value below both systolic minus 15
        // and 300, and a non-zero pulse below 300. For example, 120/80/70 passes because 80 < 105.
        // An invalid record keeps the zero defaults.
        check_data = ((data[1] > 40) && (data[2] < ((data[1] - 15))) && (data[3] != 0) && (data[1] < 300) && (data[2] < 300) && (data[3] < 300));
        setValided(check_data);

        for(int i=0; i<data.length;i++)
        {
            System.out.println(i + " " + data[i]);
        }

        if(isValided())
        {
            this.setSystolic(data[1]);
            this.setDiastolic(data[2]);
            this.setPulse(data[3]);
            // IPD is set when the high nibble of data[4] is 0x8; the low nibble of the same entry
            // is the month read by setMeasure_time.
            this.setIPD(((data[4]&0xf0)==0x80)?true:false);
            this.setDevice_time(data);
            this.setMeasure_time(data);
        }
    }

    public int getSystolic() {
        return Systolic;
    }

    public void setSystolic(int systolic) {
        Systolic = systolic;
    }

    public int getDiastolic() {
        return Diastolic;
    }

    public void setDiastolic(int diastolic) {
        Diastolic = diastolic;
    }

    public int getPulse() {
        return Pulse;
    }

    public void setPulse(int pulse) {
        Pulse = pulse;
    }

    public boolean isIPD() {
        return IPD;
    }


    public void setIPD(boolean ipd) {
        this.IPD = ipd;
    }

    public boolean isValided() {
        return isValided;
    }

    public void setValided(boolean isValided) {
        this.isValided = isValided;
    }

    /**
     * Shifts the construction time back by device time minus measure time, so a record measured at
     * 10:00 and read with the device at 10:30 displays 30 minutes before sys_date. The same
     * display_date object is updated and returned on each call.
     */
    public Date getDate() {

        setDate(device_time.getTime() - measure_time.getTime());
        return display_date;
    }

    public void setDate(long time) {
        this.display_date.setTime(this.sys_date.getTime() - time);
    }

    public Date getMeasure_time() {
        return measure_time;
    }

    /**
     * Year and seconds keep their construction-time values. The day is set to 1 first so that
     * changing the month cannot roll over, for example from the 31st into a 30-day month.
     */
    public void setMeasure_time(int[] data) {
        measure_time.setDate(1);
        measure_time.setMonth((data[4] & 0x0F) - 1);
        measure_time.setDate(data[5]);
        measure_time.setHours(data[6]);
        measure_time.setMinutes(data[7]);
    }

    public Date getDevice_time() {
        return device_time;
    }

    public void setDevice_time(int[] data) {
        device_time.setDate(1);
        device_time.setMonth((data[8] & 0x0F) - 1);
        device_time.setDate(data[9]);
        device_time.setHours(data[10]);
        device_time.setMinutes(data[11]);
    }
}
