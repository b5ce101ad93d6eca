package evvavik.com.mainpage;

import evvavik.PID;
import evvavik.SCREEN_TYPE;

public class SleepTime {
    public static int getDelay(int SysStatus){
        int sleepTime = 500;

        switch(SCREEN_TYPE.values()[SysStatus])
        {
            case MEASURE:
            case RESULT:
                switch (PID.values()[ProductRef.select_type]) {
                    case KP:
                    case HOSPITAL:
                        sleepTime = 100;
                        break;
                }
                break;
            case HISTORY_TO_RESULT:
                switch (PID.values()[ProductRef.select_type]) {
                    case KP:
                    case HOSPITAL:
                        sleepTime = 100;
                        break;
                }
                break;
            case PRODUCT:
                if(Evvavik.count > (Evvavik.piDiv+5))
                    sleepTime = 500;
                else
                    sleepTime = 10;
                break;
            default:
                break;
        }

        return sleepTime;
    }

}
