/*
 * Turns the latest reading held in ProductRef's static fields into an int array and sends it to a
 * speech service through the given Messenger as a Message, with arg1 naming a PID and arg2 a
 * LANGUAGE ordinal. Each public method first sends STOP_COMMAND, sleeps 500 ms, then returns
 * without speaking when ProductRef.voiceStatus is false. send picks the device from
 * ProductRef.select_type, sendWithDDC from its argument, and sendTemperatureHumidity always speaks
 * as KD with a humidity value added. Most readings are checked against an exclusive window and
 * split into tens and units, so a value outside its window is not spoken.
 */
package evvavik.misc;

import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import java.util.Arrays;

import evvavik.LANGUAGE;
import evvavik.PID;
import evvavik.STATUS;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ki.KiRef;
import evvavik.kw.KwRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class SpeakVoice {
    private static final String TAG = "SpeakVoice";
    Context context;//用于获取share语言的信息

    public SpeakVoice(Context c) { this.context = c; }

    /**
     * Speaks the KD reading plus ProductRef.Humidity in ENIGISH whatever language is saved, with
     * no range check; for example, Scale true, Systolic 365 and Humidity 60 give data {0, 36, 5,
     * 60}.
     */
    public void sendTemperatureHumidity(Messenger messenger_voice, STATUS mode) throws RemoteException {
        LANGUAGE lang = LANGUAGE.ENIGISH;
        int data[] = new int[4];

        if (messenger_voice == null)
             return;
        try {
            // The stop goes out even when voice is off, so a running announcement is cut short; a
            // RemoteException here is only logged, while one from the final send propagates to the
            // caller.
            messenger_voice.send(Message.obtain(null, STATUS.STOP_COMMAND.ordinal()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Blocks the calling thread for 500 ms between the stop and the new announcement.
        SystemClock.sleep(500);
        if( ProductRef.voiceStatus == false) return ;
        int temp=0, integ=0 , decimal =0;

        // data[0] flag: 1 when Scale is false, in which case Diastolic is read instead of
        // Systolic.
        if( ProductRef.Scale == false) temp=1 ;


        if( ProductRef.Scale == true ){
            integ = ProductRef.Systolic/10 ;
            decimal = ProductRef.Systolic%10 ;
        }else {
            integ = ProductRef.Diastolic/10 ;
            decimal = ProductRef.Diastolic%10 ;
        }
        int humidity=ProductRef.Humidity;
        data[0] = temp ;
        data[1] = integ ;
        data[2] = decimal ;
        data[3] = humidity ;

        messenger_voice.send(Message.obtain(null, STATUS.VOICE_RESULT.ordinal(), PID.KD.ordinal(), lang.ordinal(), data));
    }

    /**
     * Speaks the reading for the device in ProductRef.select_type in the saved language, and
     * returns silently on a null messenger. KP, KB and the low-range default branch use mode as
     * the message's what; the other branches use STATUS.VOICE_RESULT.
     */
    public void send(Messenger messenger_voice, STATUS mode) throws RemoteException {
        int[] data;
        PID VoicePid ;
        LANGUAGE lang ;

        Log.d("NFCA", "SpeakVoice:" + ProductRef.Scale);
        if(messenger_voice == null){
            return ;
        }
        // Hospital mode reads one shared language key; otherwise the key carries
        // ProductRef.userId. Both default to ENIGISH's ordinal, and a stored index outside
        // LANGUAGE's range throws ArrayIndexOutOfBoundsException.
        if(ProductRef.hospitalMode){
            lang = LANGUAGE.values()[SharedPrefsUtil.getValue(context,"hospital_language",LANGUAGE.ENIGISH.ordinal())];
        }else{
            Log.d("NFCA", "send: ");
            lang = LANGUAGE.values()[SharedPrefsUtil.getValue(context,"language"+ ProductRef.userId,LANGUAGE.ENIGISH.ordinal())];
        }
        int coe ;

        try {
            messenger_voice.send(Message.obtain(null, STATUS.STOP_COMMAND.ordinal()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        SystemClock.sleep(500);
        if( ProductRef.voiceStatus == false) return ;

        // A select_type outside PID's range throws ArrayIndexOutOfBoundsException.
        VoicePid = PID.values()[ProductRef.select_type];
        if(VoicePid == PID.OUWATCH){ // OUWATCH speaks as the device it currently reads
            VoicePid = KwRef.getCurPid();
        }

        int limitUpper;
        int limitLower;
        int limitUpper1;
        int limitLower1;

        int temp=0 ;
        if( ProductRef.Scale == false) temp=1 ;

        switch(VoicePid) {
            case KP:
                data = new int[3];
                data[0] = ProductRef.Systolic;
                data[1] = ProductRef.Diastolic;
                data[2] = ProductRef.Pulse;
                // Blood pressure values go out unscaled as {Systolic, Diastolic, Pulse}.
                messenger_voice.send(Message.obtain(null, mode.ordinal(), PID.KP.ordinal(), lang.ordinal(), data));
                break;
            case KB:
                data = new int[1];
                data[0] = ProductRef.getWeight(ProductRef.SayWeight);
                messenger_voice.send(Message.obtain(null, mode.ordinal(), PID.KB.ordinal(), lang.ordinal(), data));
                break;
            case KE:
                // Both bounds are exclusive: Systolic 365 passes and is sent as {0, 36, 5}, while
                // 320 or 439 returns without speaking. With Scale false, Diastolic is checked
                // against 896..1111 instead.
                if( ProductRef.Scale == true ){
                    limitLower = 320;
                    limitUpper = 439;
                    if( ProductRef.Systolic > limitLower && ProductRef.Systolic < limitUpper ) {
                    }else{
                        return ;
                    }
                    data = new int[3];
                    data[0] = temp ;
                    data[1] = ProductRef.Systolic/10 ;
                    data[2] = ProductRef.Systolic%10 ;
                    messenger_voice.send(Message.obtain(null, STATUS.VOICE_RESULT.ordinal(), VoicePid.ordinal(), lang.ordinal(), data));

                }else{
                    limitLower = 896;
                    limitUpper = 1111;
                    if( ProductRef.Diastolic > limitLower && ProductRef.Diastolic < limitUpper ) {

                    }else{
                        return ;
                    }
                    data = new int[3];
                    data[0] = temp ;
                    data[1] = ProductRef.Diastolic/10 ;
                    data[2] = ProductRef.Diastolic%10 ;
                    messenger_voice.send(Message.obtain(null, STATUS.VOICE_RESULT.ordinal(), VoicePid.ordinal(), lang.ordinal(), data));

                }
                break;
            case KD:
                boolean checkRes;
                // Only for BBT does the default window below widen tenfold, for example to
                // 3190..4400 for Systolic.
                int coefficient = KdRef.PRODUCT.BBT == KdRef.getProduct() ? 10 : 1;
                switch (KdRef.getProduct()){
                    case DTT:
                        if(ProductRef.Scale == true ){
                            coe = ProductRef.Systolic;
                            checkRes = ProductRef.Systolic > 350 && ProductRef.Systolic < 420;
                        }else{
                            coe = ProductRef.Diastolic;
                            checkRes = ProductRef.Diastolic > 950 && ProductRef.Diastolic < 1076;
                        }
                        break;
                    case NFC:
                        // For a BATH-type NFC reading with Scale true, coe comes from Pulse, so
                        // Pulse 41000 gives (41000 - 32000) * 5 / 9 = 5000; no window is checked.
                        // A non-BATH NFC reading falls through into the CBT case.
                        if(KdRef.TYPE.BATH == KdRef.getType()){
                            if(ProductRef.Scale == true ){
                                coe = (ProductRef.Pulse - 32000) * 5 / 9;
                            }else{
                                coe = ProductRef.Systolic;
                            }
                            checkRes = true;
                            System.out.println("test上KD=NFC");
                            break;
                        }
                    case CBT:
                        // without an RFC type the default range check applies
                        if (ProductRef.KdRfcType > 0) {
                            // With an RFC type set, no window is checked, and coe becomes Humidity
                            // when the type equals OUTSIDE_HUMIDITY's ordinal, otherwise Systolic
                            // or Diastolic by Scale.
                            coe = ProductRef.Scale ? ProductRef.Systolic : ProductRef.Diastolic;
                            coe = ProductRef.KdRfcType == KdRef.MODE.OUTSIDE_HUMIDITY.ordinal() ? ProductRef.Humidity : coe;
                            checkRes = true;
                            break;
                        }
                    default:
                        if(ProductRef.Scale == true ){
                            coe = ProductRef.Systolic;
                            checkRes = ProductRef.Systolic > 319 * coefficient && ProductRef.Systolic < 440 * coefficient;
                        }else{
                            coe = ProductRef.Diastolic;
                            checkRes = ProductRef.Diastolic > 896 * coefficient && ProductRef.Diastolic < 1111 * coefficient;
                        }
                        break;
                }



                // Every path through the switch above sets both coe and checkRes, so a failed
                // window check ends the call with nothing spoken.
                if(checkRes == false)
                    return ;
                // BBT gives {temp, hundreds, tens, units}, so coe 3675 becomes {temp, 36, 7, 5}.
                // BATH NFC gives {temp, thousands, hundreds}, so 5000 becomes {temp, 5, 0}. Other
                // NFC readings fall into DTT, which, like default, gives {temp, coe/10, coe%10}.
                switch (KdRef.getProduct()){
                    case BBT:
                        data = new int[4];
                        data[0] = temp;
                        data[1] = coe / 100;
                        data[2] = (coe%100) /10;
                        data[3] = coe % 10;
                        break;
                    case NFC:
                        data = new int[3];
                        if(KdRef.TYPE.BATH == KdRef.getType()){
                            data[0] = temp;
                            data[1] = coe / 1000;
                            data[2] = (coe % 1000)/100;
                            break;
                        }
                    case DTT:
                        data = new int[3];
                        data[0] = temp ;
                        data[1] = coe/10 ;
                        data[2] = coe%10 ;
                        break;
                    default:
                        data = new int[3];
                        data[0] = temp ;
                        data[1] = coe/10 ;
                        data[2] = coe%10 ;
                        break;
                }
                messenger_voice.send(Message.obtain(null,STATUS.VOICE_RESULT.ordinal(),PID.KD.ordinal(), lang.ordinal(),data));
                break;
            case KG:
                data = new int[1];
                // KG sends Systolic as one unscaled value with no range check.
                data[0] = ProductRef.Systolic;
                Log.d("VOICE_RESULT", "SpeakVoice:" + data[0]);
                Log.d("VOICE_RESULT", "result:" + Arrays.toString(data));
                messenger_voice.send(Message.obtain(null, STATUS.VOICE_RESULT.ordinal(), PID.KG.ordinal(), lang.ordinal(), data));

                break;
            case KI:
                // KiRef.SelectMode picks the exclusive windows: mode 0 uses 220..433 and
                // 716..1090, mode 2 uses 320..439 and 896..1110, and any other mode uses 0..1000
                // and 320..2120. The first pair bounds Systolic when Scale is true; the second
                // bounds Diastolic.
                if(KiRef.SelectMode == 0) {
                    limitLower = 220;
                    limitUpper = 433;
                    limitLower1 = 716;
                    limitUpper1 = 1090;
                }
                else if(KiRef.SelectMode != 2){
                    limitLower = 0;
                    limitUpper = 1000;
                    limitLower1 = 320;
                    limitUpper1 = 2120;
                }
                else{
                    limitLower = 320;
                    limitUpper = 439;
                    limitLower1 = 896;
                    limitUpper1 = 1110;
                }

                if(ProductRef.Scale == true ){
                    if((ProductRef.Systolic > limitLower && ProductRef.Systolic < limitUpper)){

                    }else{
                        return ;
                    }
                    data = new int[3];
                    data[0] = temp ;
                    data[1] = ProductRef.Systolic/10 ;
                    data[2] = ProductRef.Systolic%10 ;
                    messenger_voice.send(Message.obtain(null, STATUS.VOICE_RESULT.ordinal(), VoicePid.ordinal(), lang.ordinal(), data));

                }else{
                    if((ProductRef.Diastolic > limitLower1 && ProductRef.Diastolic < limitUpper1)){

                    }else{
                        return ;
                    }
                    data = new int[3];
                    data[0] = temp ;
                    data[1] = ProductRef.Diastolic/10 ;
                    data[2] = ProductRef.Diastolic%10 ;
                    messenger_voice.send(Message.obtain(null, STATUS.VOICE_RESULT.ordinal(), VoicePid.ordinal(), lang.ordinal(), data));
                }
                break;
            default :
                // Systolic from 2 to 249 is sent unscaled as PID.HOSPITAL with {Systolic,
                // Diastolic, Pulse}, which ends the case.
                if( ( ProductRef.Systolic ) < 250 && ( ProductRef.Systolic ) > 1 ) {
                    data = new int[3];
                    data[0] = ProductRef.Systolic;
                    data[1] = ProductRef.Diastolic;
                    data[2] = ProductRef.Pulse;
                    messenger_voice.send(Message.obtain(null, mode.ordinal(), PID.HOSPITAL.ordinal(), lang.ordinal(), data));
                    break ;
                }

                // With Scale false, nothing further is sent here. Otherwise Systolic 365 goes out
                // as KI {0, 36, 5} and 3650 as KD {0, 365, 0}, while a value between the two
                // windows, such as 1000, sends nothing.
                if( ProductRef.Scale == true ){
                    if(ProductRef.Scale == true ){
                        if( (ProductRef.Systolic > 320) || (ProductRef.Systolic > 3190 && ProductRef.Systolic < 439) ||
                                (ProductRef.Systolic < 4400) ) {
                        }else{
                            return ;
                        }
                    }else{
                        if( (ProductRef.Diastolic > 896) || (ProductRef.Diastolic > 8960 && ProductRef.Diastolic < 1111) ||
                                (ProductRef.Diastolic < 11110) ) {
                        }else{
                            return ;
                        }
                    }

                    // 320..439 is spoken as a KI value, 3190..4400 as a KD value
                    if( (ProductRef.Systolic > 320 && ProductRef.Systolic < 439) ){
                        data = new int[3];
                        data[0] = temp ;
                        data[1] = ProductRef.Systolic/10 ;
                        data[2] = ProductRef.Systolic%10 ;
                        messenger_voice.send(Message.obtain(null, STATUS.VOICE_RESULT.ordinal(), PID.KI.ordinal(), lang.ordinal(), data));

                    }else if((ProductRef.Systolic > 3190 && ProductRef.Systolic < 4400) ){
                        data = new int[3];
                        data[0] = temp ;
                        data[1] = ProductRef.Systolic/10 ;
                        data[2] = ProductRef.Systolic%10 ;
                        messenger_voice.send(Message.obtain(null, STATUS.VOICE_RESULT.ordinal(), PID.KD.ordinal(), lang.ordinal(), data));
                    }
                }

                break;
        }
    }

    /**
     * Works like send but reads the device from the select_type argument, with no OUWATCH
     * remapping, and every message's what is mode. PIDs other than KP, KB, KD and KG send nothing
     * after the stops. The messenger must be non-null, as it is used without a check.
     */
    public void sendWithDDC(Messenger messenger_voice, STATUS mode, int select_type) throws RemoteException {
        int[] data;
        LANGUAGE lang;
        int temp;

        try {
            // VOICE_STOP goes out before the language lookup and STOP_COMMAND after it; each
            // RemoteException is only logged.
            messenger_voice.send(Message.obtain(null, STATUS.VOICE_STOP.ordinal()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        //取 Share 的值(有無開hospitalMode模式)
        if (ProductRef.hospitalMode) {
            // The default stored index here is 0 rather than ENIGISH's ordinal.
            lang = LANGUAGE.values()[SharedPrefsUtil.getValue(context, "hospital_language", 0)];
            Log.i("lang", "11111");
        } else {
                lang = LANGUAGE.values()[SharedPrefsUtil.getValue(context, "language" + ProductRef.userId, 0)];
            Log.i("lang", "22222");
        }
        Log.i("lang", ProductRef.hospitalMode+"  lang mode    "+lang.ordinal());

        try {
            messenger_voice.send(Message.obtain(null, STATUS.STOP_COMMAND.ordinal()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        SystemClock.sleep(500);
        temp = 0;
        if (ProductRef.Scale == false) temp = 1;

        if(ProductRef.voiceStatus == false) return ;
        switch (PID.values()[select_type]) {

            case KP: // Blood Pressure
                data = new int[3];
                data[0] = ProductRef.Systolic;
                data[1] = ProductRef.Diastolic;
                data[2] = ProductRef.Pulse;
                messenger_voice.send(Message.obtain(null, mode.ordinal(), PID.KP.ordinal(), lang.ordinal(), data));
                break;



            case KB: // Weight
                data = new int[1];
                data[0] = (int)(ProductRef.Weight);
                messenger_voice.send(Message.obtain(null, mode.ordinal(), PID.KB.ordinal(), lang.ordinal(), data));
                break;
            case KD: // Temper
                Log.i("rob", "temper:" + ProductRef.Temperature + " scale:"+ ProductRef.Scale);
                // temp is forced to 0 whatever Scale is, and Temperature must lie strictly between
                // 320 and 439; 365 becomes {0, 36, 5}, and any value outside that window is not
                // spoken.
                temp = 0 ;
                if( ProductRef.Temperature>320 && ProductRef.Temperature<439 ){
                    data = new int[3];
                    data[0] = temp ;
                    data[1] = ProductRef.Temperature/10 ;
                    data[2] = ProductRef.Temperature%10 ;
                    messenger_voice.send(Message.obtain(null, mode.ordinal(), PID.KD.ordinal(), lang.ordinal(), data));
                }
                break;
            case KG: // Blood Sugar
                data = new int[1];
                // Blood_data is multiplied by 10 before sending, so 12 becomes 120.
                data[0] = ProductRef.Blood_data*10;
                messenger_voice.send(Message.obtain(null, mode.ordinal(), PID.KG.ordinal(), lang.ordinal(), data));
                break;
            default :
                break ;
        }

    }

}
