/*
 * Holds fixed lookup tables that describe the buttons of a five-slot main bar and a five-slot sub
 * bar for each screen, with the screen number as the first index into every table. Each button is
 * an int array whose first element is an Android drawable resource id from R.drawable and whose
 * remaining elements are small integer flags. The class has no methods and no logic, so any reader
 * of these tables picks the row by screen number and walks its slots. The only state is the three
 * public arrays, which any holder of an instance can read or change.
 */
package evvavik.bar;

import com.evvavik.dev.R;

/**
 * Because the tables are non-static instance fields, every new mainBarKE builds its own copies of
 * all three arrays. A change made through one instance is seen by everyone sharing that instance,
 * but not by other instances. mainBarGroup and mainBarGroup1 each have 38 rows (0 to 37), while
 * subBarGroup has 37 rows (0 to 36). Row 22 is a zero-length array in all three tables, so code
 * that assumes five slots per row must check the length before indexing. In most populated
 * main-bar rows, exactly one slot carries flag 0 and the others carry 1. For example, row 3 flags
 * view_data with 0.
 */
public class mainBarKE {

    // Bar layouts indexed by screen; each button is {drawable, flag}.
    public int[][][] mainBarGroup = {
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_8170, 1},
                    {R.drawable.view_history, 0},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 1},
                    {R.drawable.view_data_set, 1}
            },
            {
                    {R.drawable.function_8170, 1},
                    {R.drawable.view_history, 1},
                    {R.drawable.view_data, 0},
                    {R.drawable.view_setting, 1},
                    {R.drawable.view_data_set, 1}
            },
            {
                    {R.drawable.function_8170, 1},
                    {R.drawable.view_history, 1},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 0},
                    {R.drawable.view_data_set, 1}
            },
            {
                    {R.drawable.function_8170, 1},
                    {R.drawable.view_history, 1},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 1},
                    {R.drawable.view_data_set, 0}
            },
            {
                    {R.drawable.view_measure, 1},
                    {R.drawable.view_history, 1},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 1},
                    {R.drawable.view_data_set, 1}
            },
            {
                    {R.drawable.function_8170, 1},
                    {R.drawable.view_history, 1},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 0},
                    {R.drawable.view_data_set, 1}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_8170, 1},
                    {R.drawable.view_history, 1},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 0},
                    {R.drawable.view_data_set, 1}
            },
            {
                    {R.drawable.function_8170, 1},
                    {R.drawable.view_history, 1},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 0},
                    {R.drawable.view_data_set, 1}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 1},
                    {R.drawable.function_empty, 1},
                    {R.drawable.function_empty, 1},
                    {R.drawable.function_empty, 1},
                    {R.drawable.function_empty, 1}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_8170, 1},
                    {R.drawable.view_history, 1},
                    {R.drawable.view_data, 0},
                    {R.drawable.view_setting, 1},
                    {R.drawable.view_data_set, 1}
            },
            {
                    {R.drawable.function_8170, 1},
                    {R.drawable.view_history, 1},
                    {R.drawable.view_data, 0},
                    {R.drawable.view_setting, 1},
                    {R.drawable.view_data_set, 1}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            // 22: no buttons
            new int[0][],
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.view_measure, 1},
                    {R.drawable.view_history, 0},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 1},
                    {R.drawable.view_data_set, 1}
            },
            {
                    {R.drawable.view_measure, 1},
                    {R.drawable.view_history, 0},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 1},
                    {R.drawable.view_data_set, 1}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.view_measure, 0},
                    {R.drawable.view_history, 1},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 0},
                    {R.drawable.view_data_set, 1}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.view_measure, 1},
                    {R.drawable.view_history, 0},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 1},
                    {R.drawable.view_data_set, 1}
            },
            {
                    {R.drawable.view_measure, 1},
                    {R.drawable.view_history, 0},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 1},
                    {R.drawable.view_data_set, 1}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            }

    };
    /**
     * Matches mainBarGroup row for row in its flag pattern, with two differences. Most populated
     * rows put R.drawable.device in the fifth slot where mainBarGroup uses view_data_set. Row 5 is
     * the exception: it keeps view_data_set with flag 0 there. Row 34 holds real buttons here
     * (measure, history, data and device with flag 1, setting with 0), while the same row in
     * mainBarGroup is all function_empty with flag 0. Row 12, like in mainBarGroup, is all
     * function_empty but flagged 1, unlike the other empty rows, so a flag check alone cannot tell
     * an empty row from a populated one.
     */
    public int[][][] mainBarGroup1 = {
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_8170, 1},
                    {R.drawable.view_history, 0},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 1},
                    {R.drawable.device, 1}
            },
            {
                    {R.drawable.function_8170, 1},
                    {R.drawable.view_history, 1},
                    {R.drawable.view_data, 0},
                    {R.drawable.view_setting, 1},
                    {R.drawable.device, 1}
            },
            {
                    {R.drawable.function_8170, 1},
                    {R.drawable.view_history, 1},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 0},
                    {R.drawable.device, 1}
            },
            {
                    {R.drawable.function_8170, 1},
                    {R.drawable.view_history, 1},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 1},
                    {R.drawable.view_data_set, 0}
            },
            {
                    {R.drawable.view_measure, 1},
                    {R.drawable.view_history, 1},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 1},
                    {R.drawable.device, 1}
            },
            {
                    {R.drawable.function_8170, 1},
                    {R.drawable.view_history, 1},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 0},
                    {R.drawable.device, 1}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_8170, 1},
                    {R.drawable.view_history, 1},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 0},
                    {R.drawable.device, 1}
            },
            {
                    {R.drawable.function_8170, 1},
                    {R.drawable.view_history, 1},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 0},
                    {R.drawable.device, 1}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 1},
                    {R.drawable.function_empty, 1},
                    {R.drawable.function_empty, 1},
                    {R.drawable.function_empty, 1},
                    {R.drawable.function_empty, 1}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_8170, 1},
                    {R.drawable.view_history, 1},
                    {R.drawable.view_data, 0},
                    {R.drawable.view_setting, 1},
                    {R.drawable.device, 1}
            },
            {
                    {R.drawable.function_8170, 1},
                    {R.drawable.view_history, 1},
                    {R.drawable.view_data, 0},
                    {R.drawable.view_setting, 1},
                    {R.drawable.device, 1}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            // 22: no buttons
            new int[0][],
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.view_measure, 1},
                    {R.drawable.view_history, 0},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 1},
                    {R.drawable.device, 1}
            },
            {
                    {R.drawable.view_measure, 1},
                    {R.drawable.view_history, 0},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 1},
                    {R.drawable.device, 1}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
            {
                    {R.drawable.view_measure, 0},
                    {R.drawable.view_history, 1},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 0},
                    {R.drawable.device, 1}
            },
            {
                    {R.drawable.view_measure, 1},
                    {R.drawable.view_history, 1},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 0},
                    {R.drawable.device, 1}
            },
            {
                    {R.drawable.view_measure, 1},
                    {R.drawable.view_history, 0},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 1},
                    {R.drawable.device, 1}
            },
            {
                    {R.drawable.view_measure, 1},
                    {R.drawable.view_history, 0},
                    {R.drawable.view_data, 1},
                    {R.drawable.view_setting, 1},
                    {R.drawable.device, 1}
            },
            {
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0},
                    {R.drawable.function_empty, 0}
            },
    };

    // Sub bar layouts indexed by screen; each button is {drawable, flag, flag}.
    public int[][][] subBarGroup = {
            {
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.main_ki_8160, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_mode2, 1, 1},
                    {R.drawable.function_email_send, 1, 1},
                    {R.drawable.function_next, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_risk, 1, 1},
                    {R.drawable.function_trend, 1, 1},
                    {R.drawable.function_who, 0, 0}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_tran_setting, 1, 1},
                    {R.drawable.function_lang, 0, 0},
                    {R.drawable.function_next, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_scale, 1, 1},
                    {R.drawable.function_balance, 1, 1},
                    {R.drawable.function_mode2, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_user, 0, 0},
                    {R.drawable.function_email, 1, 1},
                    {R.drawable.function_next, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.ok, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_user, 1, 1},
                    {R.drawable.function_email, 0, 0},
                    {R.drawable.function_next, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_sms, 0, 0},
                    {R.drawable.function_init, 1, 3},
                    {R.drawable.function_next, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.ok, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_empty, 1, 1},
                    {R.drawable.function_email_send, 1, 1},
                    {R.drawable.function_sms_send, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_delete, 1, 1},
                    {R.drawable.function_email_send, 1, 1},
                    {R.drawable.function_sms_send, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_empty, 1, 1},
                    {R.drawable.function_empty, 1, 1},
                    {R.drawable.function_empty, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_empty, 1, 1},
                    {R.drawable.function_empty, 1, 1},
                    {R.drawable.function_empty, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_mode2, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_risk, 1, 1},
                    {R.drawable.function_trend, 0, 0},
                    {R.drawable.function_who, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0}
            },
            {
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0}
            },
            {
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0}
            },
            // 22: no buttons
            new int[0][],
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.ok, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.ok, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.ok, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_delete, 1, 1},
                    {R.drawable.function_save, 1, 1},
                    {R.drawable.function_next, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_calendar, 1, 1},
                    {R.drawable.function_delete, 1, 1},
                    {R.drawable.function_next, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.ok, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.ok, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_tran_setting, 0, 0},
                    {R.drawable.function_lang, 1, 1},
                    {R.drawable.function_next, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_delete, 1, 1},
                    {R.drawable.function_save, 1, 1},
                    {R.drawable.function_next, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_calendar, 1, 1},
                    {R.drawable.function_delete, 1, 1},
                    {R.drawable.function_next, 1, 1}
            },
            {
                    {R.drawable.function_back, 1, 1},
                    {R.drawable.function_info, 1, 1},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.function_empty, 0, 0},
                    {R.drawable.ok, 1, 1}
            }
    };
}
