/*
 * Animates a scrolling waveform as a fixed-length list of Y values that the task keeps shifting.
 * It is started with the list length and the wave height. It fills the list with the midline, then
 * every 150 ms appends two new points and drops two from the front, so the length stays the same.
 * How far the points swing from the midline depends on ProductRef.value_pressure while
 * ProductRef.pumpOver is set. When waveLoop turns false, the task resets every point to the
 * midline, and onPostExecute then releases the list.
 */
package evvavik.kp;

import android.os.AsyncTask;

import java.util.ArrayList;

import evvavik.com.mainpage.ProductRef;

public final class WaveMoveTask extends AsyncTask<Integer, Integer, Integer> {
    /**
     * The points are public static, so their state can be seen outside the task. The list is
     * created in onPreExecute and set to null in onPostExecute.
     */
    public static ArrayList<Integer> Y_axis_List;
    public static boolean WaveMoveTaskisAlive;
    public static boolean waveLoop;
    /**
     * Number of points in the list (params[0]); the list length stays at this value while the task
     * runs.
     */
    public static int Y_axis_size;
    /**
     * Ten swing factors, taken in pairs; the signs make the wave go above and below the midline.
     */
    Float[] wave_axis;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        WaveMoveTaskisAlive = true;
        waveLoop = true;
        Y_axis_List = new ArrayList<Integer>();
        wave_axis = new Float[10];
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        int wave_times = 0;
        // params[0] is the point count and params[1] is the height in pixels. Both must be
        // present.
        Y_axis_size = params[0];
        int wave_height = params[1];
        // The midline uses integer division, so a height of 301 gives 150.
        for (int i = 0; i < Y_axis_size; i++) {
            Y_axis_List.add(wave_height / 2);
        }
        wave_axis[0] = wave_height / 150f;
        wave_axis[1] = wave_height / 100f;
        wave_axis[2] = wave_height / 150f;
        wave_axis[3] = -wave_height / 120f;
        wave_axis[4] = -wave_height / 150f;
        wave_axis[5] = -wave_height / 80f;
        wave_axis[6] = -wave_height / 100f;
        wave_axis[7] = wave_height / 80f;
        wave_axis[8] = wave_height / 100f;
        wave_axis[9] = wave_height / 150f;
        int first_idx = 0;
        int last_idx = 0;
        int wave_y_multi = 0;
        // Runs until waveLoop is cleared. An interrupted sleep is only printed, and the loop goes
        // on.
        while (waveLoop) {
            try {
                if (ProductRef.pumpOver) {
                    // The amplitude peaks at 35 when the pressure is 105. It falls to 1 at 139 and
                    // at 71, and it is 0 outside that range; for example, 120 gives 20 and 90
                    // gives 20. If pumpOver is false, the last amplitude is kept.
                    if (ProductRef.value_pressure >= 105
                            && ProductRef.value_pressure < 140)
                        wave_y_multi = 140 - ProductRef.value_pressure;
                    else if (ProductRef.value_pressure < 105
                            && ProductRef.value_pressure > 70)
                        wave_y_multi = ProductRef.value_pressure - 70;
                    else
                        wave_y_multi = 0;
                }
                wave_times++;
                // each step shifts in the next pair of wave points
                first_idx = wave_times % (wave_axis.length / 2) * 2;
                last_idx = first_idx + 2;
                for (int i = first_idx; i < last_idx; i++) {
                    Y_axis_List.add(wave_height / 2 + (int) (wave_axis[i]
                            * wave_y_multi));
                    Y_axis_List.remove(0);
                }
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Replaces each point with the midline, one at a time, so the list length stays
        // Y_axis_size throughout.
        for (int i = 0; i < Y_axis_size; i++) {
            Y_axis_List.remove(0);
            Y_axis_List.add(wave_height / 2);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        WaveMoveTaskisAlive = false;
        Y_axis_List = null;
        wave_axis = null;
    }
}
