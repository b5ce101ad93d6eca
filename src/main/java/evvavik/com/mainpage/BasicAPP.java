package evvavik.com.mainpage;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

public class BasicAPP {

    public static final int[][] top_area_position= new int[][]{ };

    public static final int[] bottom_area_position= new int[]{713,710};

    public static final int[][][] functionPos= new int[][][]{  };
    public static final int[] BOTTOM_BUTTON_SIZE=new int[]{77,68};

    public static final int[][][] mainPos = new int[][][]{ };

    // tag passwords by password number: 4 bytes, or 8 on the tags with 8-byte passwords
    public static final byte[][] code;
    public static final byte[][] codeIC16 = new byte[][]{ new byte[8], {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00} };
    public static final int[][][][] mainViewPos = new int[][][][] {
            new int[][][]{
                    new int[][]{},
                    new int[][]{},
                    new int[][]{},
                    new int[][]{},
                    new int[][]{},
                    new int[][]{},
                    new int[][]{}
            },
            new int[][][]{
                    new int[][]{},
                    new int[][]{},
                    new int[][]{},
                    new int[][]{},
                    new int[][]{},
                    new int[][]{},
                    new int[][]{}
            }
    };

    public static final int[][][] trendPos = new int[][][]{ };
    public static final int[][] userIcon = new int[][]{ };

    public static final int[][] timePOS = new int[][]{ };
    public static final int[][] datePOS = new int[][]{ };

    public static final int[][] logoPOS = new int[][]{ };
    public static final int[][] namePOS = new int[][]{ };
    // [portrait 480x800, landscape 800x480]: {x, y, width, height} or {x, y}
    public static final int[][] hospitalPOS = new int[][]{ {390, 20, 70, 70}, {710, 20, 70, 70} };
    public static final int[][] walgreensPOS = new int[][]{ {20, 630, 140, 60}, {20, 390, 140, 60} };
    public static final int[][] walgreensLogoPOS = new int[][]{ {320, 630, 140, 60}, {640, 390, 140, 60} };
    public static final int[][] versionPOS = new int[][]{ {470, 790}, {790, 470} };

    public static final int[][] titlePOS = new int[][]{ {47, 115}, {49, 110} };

    public static final int[] titleImg = new int[]{91,68};
    public static final int dialogWidth = 400;

    public static final int[] userImg = new int[]{45,60};

    static public String HOSPITAL_URL = "https://portal.example";

    public static void RestoreStreamVolume(Activity activity) {
        AudioManager mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 14) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ProductRef.MediaVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    public static void SetRingMute(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        mAudioManager.setStreamMute(AudioManager.STREAM_RING, true);
    }

    public static void RestoreRingVolume(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 0)
            return;
        mAudioManager.setStreamMute(AudioManager.STREAM_RING, false);
    }

    static {
        code = new byte[][] { new byte[4], {0x42, 0x47, 0x72, 0x76} };
    }

}
