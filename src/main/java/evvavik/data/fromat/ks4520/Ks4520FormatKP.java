/*
 * Decodes one packet into the values behind ProductRef.Systolic, Diastolic and Pulse plus a record
 * date, then switches to the result screen. The constructor only keeps the buffer and raises the
 * static isStart flag when neither static flag is set. Decoding waits until a caller runs Execute,
 * which hops through a one-shot executor onto the main looper, so the decode runs on the UI
 * thread. Several other decoded fields are only logged.
 */
package evvavik.data.fromat.ks4520;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;

public class Ks4520FormatKP {

    private byte[] buff;

    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat sf_date = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sf_time = new SimpleDateFormat("HH:mm");

    /**
     * Static and never lowered in this class; it is raised only while isFinishRead is also false.
     */
    public static boolean isStart = false;
    public static boolean isFinishRead = false;

    public Ks4520FormatKP(Activity act, Messenger mES, byte[] dataBuf) {
        this.buff = dataBuf;

        if (!isStart && !isFinishRead) {
            isStart = true;

        }
    }

    public void Execute() {

        ExecutorService executor = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // These are plain unsigned bytes, so buff[4]=0x78 gives 120.
                            int sys = buff[4] & 0xFF;
                            int dia = buff[2] & 0xFF;
                            int plus = buff[1] & 0xFF;

                            // Date bytes share their high bits with flags, so each is masked: low
                            // 7 bits of buff[8] for year, low 4 of buff[9] for month, low 5 of
                            // buff[3] for day, low 7 of buff[5] for hour and of buff[7] for
                            // minute. A masked byte is non-negative, so the int cast keeps its
                            // value.
                            byte sys_s = buff[8];
                            sys_s &= 0x7F;
                            int sys_s_int = (int) sys_s;
                            byte sys_m = buff[9];
                            sys_m &= 0x0F;
                            int sys_m_int = (int) sys_m;
                            byte sys_h = buff[3];
                            sys_h &= 0x1F;
                            int sys_h_int = (int) sys_h;
                            byte sys_mt = buff[5];
                            sys_mt &= 0x7F;
                            int sys_mt_int = (int) sys_mt;
                            byte sys_mn = buff[7];
                            sys_mn &= 0x7F;
                            int sys_mn_int = (int) sys_mn;


                            int sys_int_unit = buff[8] & 0xFF;
                            // Bit 7 of buff[8] is the unit flag.
                            boolean unit = sys_int_unit >> 7 == 1;

                            byte sys_s1 = buff[9];
                            sys_s1 = (byte) ((sys_s1 & 0xFF) >> 4);

                            byte sys_s2 = buff[3];
                            sys_s2 = (byte) ((sys_s2 & 0xFF) >> 5);

                            // Joins the high nibble of buff[9] with the top 3 bits of buff[3]:
                            // buff[9]=0x35 and buff[3]=0x4F give 3 + 2*256 = 515, while month is 5
                            // and day 15.
                            int temperature = (sys_s1 & 0xFF) + ((sys_s2 & 0xFF) * 256);

                            // Bit 7 of buff[5] and bit 7 of buff[7] are single-bit flags, each 0
                            // or 1.
                            int A_fib = buff[5] & 0xFF;
                            A_fib = A_fib >> 7;
                            int IPD = buff[7] & 0xFF;
                            IPD = IPD >> 7;

                            // Bytes 10-13 hold two little-endian counts. buff[13] is read before
                            // any ProductRef write, so a too-short buffer throws here and leaves
                            // the shared state untouched.
                            int number = (buff[11] & 0xFF) * 256 + (buff[10] & 0xFF);

                            int total = (buff[13] & 0xFF) * 256 + (buff[12] & 0xFF);


                            Date date = new Date();
                            // The day is reset to 1 first so that setMonth cannot roll over on a
                            // long current day; setYear counts from 1900, hence the +100.
                            date.setDate(1);
                            date.setYear(sys_s_int + 100);
                            date.setMonth(sys_m_int - 1);
                            date.setDate(sys_h_int);
                            date.setHours(sys_mt_int);
                            date.setMinutes(sys_mn_int);


                            ProductRef.Systolic = sys;
                            ProductRef.Diastolic = dia;
                            ProductRef.Pulse = plus;


                            ProductRef.resultDate = sf_date.format(date);
                            ProductRef.resultTime = sf_time.format(date);

                            ProductRef.select_type = PID.KP.ordinal();
                            // The result screen is selected only when the whole packet decoded.
                            ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();

                            Log.d("RunProtocol: ", "-------------------------");
                            Log.d("RunProtocol: ", "sys: " + sys);
                            Log.d("RunProtocol: ", "dia: " + dia);
                            Log.d("RunProtocol: ", "plus: " + plus);
                            Log.d("RunProtocol: ", "number: " + number);
                            Log.d("RunProtocol: ", "total: " + total);
                            Log.d("RunProtocol: ", "date: " + sf.format(date));
                            Log.d("RunProtocol: ", "unit: " + unit);
                            Log.d("RunProtocol: ", "temperature: " + temperature);
                            Log.d("RunProtocol: ", "A_fib: " + (A_fib == 1));
                            Log.d("RunProtocol: ", "IPD: " + (IPD == 1));
                            Log.d("RunProtocol: ", "-------------------------");

                        } catch (Exception ex) {
                            Log.d("RunProtocol: ", "Exception: " + ex);
                        }

                    }
                });
            }
        });
        executor.shutdown();

    }

}
