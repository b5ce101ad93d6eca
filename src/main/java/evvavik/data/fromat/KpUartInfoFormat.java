/*
 * Parses a device info reply. A reply whose byte 0 is 45 and byte 6 is 65 yields the user count,
 * the measurable-point count and the maximum count; anything else, including null, leaves it
 * invalid.
 */
package evvavik.data.fromat;

import android.util.Log;

import evvavik.com.nfc.Helper;

public class KpUartInfoFormat {

    private int max_user; //最大users
    private int point;    //可量測的點數
    private int max;      //最大量測數
    private boolean isVailed = false; //驗證是否為正確的資料
    private int cur_user; //現在的USER

    /**
     * Once data is non-null, at least seven bytes are needed; bytes 1, 2 and 4 are read as
     * unsigned, so byte 4 = 3 gives getMax_user() 3.
     */
    public KpUartInfoFormat(byte[] data) {
        Log.d("KPData123", "KpUartInfoFormat: " + Helper.getHexStr(data));
        if (data == null) {
            setVailed(false);
            return;
        }

        int[] it = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            it[i] = data[i] & 0xFF;
            System.out.println(i + " " + it[i]);
        }

        if (it[0] == 45 && it[6] == 65) {
            setMax_user(it[4]);
            setPoint(it[1]);
            setMax(it[2]);
            setVailed(true);
            return;
        }

        setVailed(false);
    }


    public int getMax_user() {
        return this.max_user;
    }

    public void setMax_user(int max_user) {
        this.max_user = max_user;
    }

    public int getPoint() {
        return this.point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getMax() {
        return this.max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public boolean isVailed() {
        return this.isVailed;
    }

    public void setVailed(boolean isVailed) {
        this.isVailed = isVailed;
    }

    public int getCur_user() {
        return this.cur_user;
    }

    /**
     * Accepts the user number only when entries 3, 5 and 9 agree, and otherwise marks the object
     * invalid. The constructor does not call it, so cur_user stays 0 until a caller passes an
     * unsigned array of at least ten entries.
     */
    public void setCur_user(int[] it) {
        if ((it[3] == it[5]) && (it[5] == it[9])) {
            this.cur_user = it[3];
            return;
        }
        setVailed(false);
    }

}
