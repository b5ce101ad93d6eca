/*
 * Holds three fixed lookup tables that pair Android drawable resource ids with small integers, one
 * row of five slots per outer index. It has no methods, so callers read the public arrays
 * directly, picking a slot as table[index][slot] and its values as table[index][slot][column].
 * mainBarGroup and subBarGroup each have 46 outer entries (0 to 45), while mainBarGroup1 has only
 * 38 (0 to 37), so an index above 37 throws ArrayIndexOutOfBoundsException on mainBarGroup1 alone.
 * Outer entries 22, 38, 39, 40, 42 and 43 of mainBarGroup and subBarGroup, and entry 22 of
 * mainBarGroup1, are empty arrays, so reading any slot there also throws. Every other entry holds
 * exactly five slots.
 */
package evvavik.bar;

import com.evvavik.dev.R;

/**
 * Has only the implicit no-argument constructor, and the tables are non-static, non-final instance
 * fields. Each new instance therefore builds its own copies of all three arrays, and a write into
 * one instance's table is not seen by another instance. The R.drawable values are resolved from
 * the generated R class of the com.evvavik.dev package. Renaming or removing one of those
 * drawables breaks compilation here. Adding a new outer index means adding a row at the same
 * position in each table that will be read with that index, or callers on that index will fail
 * with an out-of-bounds error.
 */
public class mainBarKP {

    /**
     * One declaration creates all three public int[][][] fields. In mainBarGroup and mainBarGroup1
     * each slot is a pair {drawable id, flag}, and the flag is always 0 or 1. In subBarGroup each
     * slot is a triple {drawable id, visibility, width_weight}, matching the existing column note.
     * Where visibility is 0, weight is also 0. Weight is 1 in every other slot except three:
     * barcodereaduser at index 1 is {5,5}, and function_init at indices 10 and 34 is {1,3}. At
     * index 10 the weights are therefore 1+1+0+3+1 = 6. In the main tables, rows 2 to 5 move their
     * single 0 flag one slot right per index. Row 5 of mainBarGroup1 has all flags at 1.
     */
    public int mainBarGroup[][][] =
        {
            // index 0
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },

            // index 1
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },

            // index 2
            {
               {R.drawable.view_measure,1},{R.drawable.view_history,0},{R.drawable.view_data,1},{R.drawable.view_setting,1},{R.drawable.kp_init,1}
            },

            // index 3
            {
               {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,0},{R.drawable.view_setting,1},{R.drawable.kp_init,1}
            },

            // index 4
            {
               {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,0},{R.drawable.kp_init,1}
            },

            // index 5
            {
               {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1},{R.drawable.kp_init,0}
            },

            // index 6
            {
                {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },

            // index 7
            {
               {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,0},{R.drawable.kp_init,1}
            },

            // index 8
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },

            // index 9
            {
               {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,0},{R.drawable.kp_init,1}
            },

            // index 10
            {
               {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,0},{R.drawable.kp_init,1}
            },

            // index 11
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },

            // index 12
            {
               {R.drawable.function_empty,1},{R.drawable.function_empty,1},{R.drawable.function_empty,1},{R.drawable.function_empty,1},{R.drawable.function_empty,1}
            },

            // index 13
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },

            // index 14
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },

            // index 15
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },

            // index 16
            {
               {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,0},{R.drawable.view_setting,1},{R.drawable.kp_init,1}
            },

            // index 17
            {
               {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,0},{R.drawable.view_setting,1},{R.drawable.kp_init,1}
            },

            // index 18
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },

            // index 19
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },

            // index 20
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },

            // index 21
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },

            // index 22
            {
            },

            // index 23
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },

            // index 24
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },

            // index 25
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },

            // index 26
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },
            // index 27
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },
            // index 28
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },
            // index 29
            {
               {R.drawable.view_measure,1},{R.drawable.view_history,0},{R.drawable.view_data,1},{R.drawable.view_setting,1},{R.drawable.kp_init,1}
            },
            // index 30
            {
               {R.drawable.view_measure,1},{R.drawable.view_history,0},{R.drawable.view_data,1},{R.drawable.view_setting,1},{R.drawable.kp_init,1}
            },
            // index 31
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },
            // index 32
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },
            // index 33
            {
               {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,0},{R.drawable.kp_init,1}
            },
            // index 34
            {
               {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,0},{R.drawable.kp_init,1}
            },
            // index 35
            {
               {R.drawable.view_measure,1},{R.drawable.view_history,0},{R.drawable.view_data,1},{R.drawable.view_setting,1},{R.drawable.kp_init,1}
            },
            // index 36
            {
               {R.drawable.view_measure,1},{R.drawable.view_history,0},{R.drawable.view_data,1},{R.drawable.view_setting,1},{R.drawable.kp_init,1}
            },
            // index 37
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },
            // index 38
            {
            },
            // index 39
            {
            },
            // index 40
            {
            },
            // index 41
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },
            // index 42
            {
            },
            // index 43
            {
            },
            // index 44
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            },
            // index 45
            {
               {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
            }


        },




        mainBarGroup1[][][]=
                {
                                // index 0
                                {
                                        {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
                                },

                                // index 1
                                {
                                        {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
                                },

                                // index 2
                                {
                                        {R.drawable.view_measure,1},{R.drawable.view_history,0},{R.drawable.view_data,1},{R.drawable.view_setting,1},{R.drawable.device,1}
                                },

                                // index 3
                                {
                                        {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,0},{R.drawable.view_setting,1},{R.drawable.device,1}
                                },

                                // index 4
                                {
                                        {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,0},{R.drawable.device,1}
                                },

                                // index 5
                                {
                                        {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1},{R.drawable.device,1}
                                },

                                // index 6
                                {
                                        {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
                                },

                                // index 7
                                {
                                        {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,0},{R.drawable.device,1}
                                },

                                // index 8
                                {
                                        {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
                                },

                                // index 9
                                {
                                        {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,0},{R.drawable.device,1}
                                },

                                // index 10
                                {
                                        {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,0},{R.drawable.device,1}
                                },

                                // index 11
                                {
                                        {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
                                },

                                // index 12
                                {
                                        {R.drawable.function_empty,1},{R.drawable.function_empty,1},{R.drawable.function_empty,1},{R.drawable.function_empty,1},{R.drawable.function_empty,1}
                                },

                                // index 13
                                {
                                        {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
                                },

                                // index 14
                                {
                                        {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
                                },

                                // index 15
                                {
                                        {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
                                },

                                // index 16
                                {
                                        {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,0},{R.drawable.view_setting,1},{R.drawable.device,1}
                                },

                                // index 17
                                {
                                        {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,0},{R.drawable.view_setting,1},{R.drawable.device,1}
                                },

                                // index 18
                                {
                                        {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
                                },

                                // index 19
                                {
                                        {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
                                },

                                // index 20
                                {
                                        {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
                                },

                                // index 21
                                {
                                        {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
                                },

                                // index 22
                                {
                                },

                                // index 23
                                {
                                        {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
                                },

                                // index 24
                                {
                                        {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
                                },

                                // index 25
                                {
                                        {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
                                },

                                // index 26
                                {
                                        {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
                                },
                                // index 27
                                {
                                        {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
                                },
                                // index 28
                                {
                                        {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
                                },
                                // index 29
                                {
                                        {R.drawable.view_measure,1},{R.drawable.view_history,0},{R.drawable.view_data,1},{R.drawable.view_setting,1},{R.drawable.device,1}
                                },
                                // index 30
                                {
                                        {R.drawable.view_measure,1},{R.drawable.view_history,0},{R.drawable.view_data,1},{R.drawable.view_setting,1},{R.drawable.device,1}
                                },
                                // index 31
                                {
                                        {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
                                },
                                // index 32
                                {
                                        {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
                                },
                                // index 33
                                {
                                        {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,0},{R.drawable.device,1}
                                },
                                // index 34
                                {
                                        {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,0},{R.drawable.device,1}
                                },
                                // index 35
                                {
                                        {R.drawable.view_measure,1},{R.drawable.view_history,0},{R.drawable.view_data,1},{R.drawable.view_setting,1},{R.drawable.device,1}
                                },
                                // index 36
                                {
                                        {R.drawable.view_measure,1},{R.drawable.view_history,0},{R.drawable.view_data,1},{R.drawable.view_setting,1},{R.drawable.device,1}
                                },
                                // index 37
                                {
                                        {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}
                                }


                        },


        // subBarGroup[][][] (3 layer)
        // 1 - button, 2 - visibility, 3 - width_weight
        subBarGroup[][][] =
            {

                // index 0
                {
                    {R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}
                },

                // index 1
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.barcodereaduser,5,5},{R.drawable.bpm_maunal,1,1},{R.drawable.main_kp,1,1}
                },

                // index 2
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_tran,1,1},{R.drawable.function_email_send,1,1},{R.drawable.function_next,1,1}
                },

                // index 3
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_risk,1,1},{R.drawable.function_trend,1,1},{R.drawable.function_who,0,0}
                },

                // index 4
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_tran_setting,1,1},{R.drawable.function_lang,0,0},{R.drawable.function_next,1,1}
                },

                // index 5
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_transfer,1,1}
                },

                // index 6
                {
                    {R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}
                },

                // index 7
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_user,0,0},{R.drawable.function_email,1,1},{R.drawable.function_next,1,1}
                },

                // index 8
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.ok,1,1}
                },

                // index 9
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_user,1,1},{R.drawable.function_email,0,0},{R.drawable.function_next,1,1}
                },

                // index 10
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_sms,0,0},{R.drawable.function_init,1,3},{R.drawable.function_next,1,1}
                },

                // index 11
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.ok,1,1}
                },

                // index 12
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_server,1,1},{R.drawable.function_email_send,1,1},{R.drawable.function_sms_send,1,1}
                },

                // index 13
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_server,1,1},{R.drawable.function_email_send,1,1},{R.drawable.function_sms_send,1,1}
                },

                // index 14
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,1,1},{R.drawable.function_empty,1,1},{R.drawable.function_empty,1,1}
                },

                // index 15
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,1,1},{R.drawable.function_empty,1,1},{R.drawable.function_empty,1,1}
                },

                // index 16
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_risk,0,0},{R.drawable.function_trend,1,1},{R.drawable.function_who,1,1}
                },
                // index 17
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_risk,1,1},{R.drawable.function_trend,0,0},{R.drawable.function_who,1,1}
                },
                // index 18
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}
                },
                // index 19
                {
                    {R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}
                },
                // index 20
                {
                    {R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}
                },
                // index 21
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_server,1,1},{R.drawable.function_download_from_cloud,1,1},{R.drawable.function_update_to_cloud,1,1}
                },

                // index 22
                {
                },

                // index 23
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.ok,1,1}
                },

                // index 24
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.ok,1,1}
                },

                // index 25
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.ok,1,1}
                },

                // index 26
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}
                },

                // index 27
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}
                },

                // index 28
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}
                },
                // index 29
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_delete,1,1},{R.drawable.function_save,1,1},{R.drawable.function_next,1,1}
                },
                // index 30
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_calendar,1,1},{R.drawable.function_delete,1,1},{R.drawable.function_next,1,1}
                },
                // index 31
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.ok,1,1}
                },
                // index 32
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.ok,1,1}
                },
                // index 33
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_tran_setting,0,0},{R.drawable.function_lang,1,1},{R.drawable.function_next,1,1}
                },
                // index 34
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_sms,0,0},{R.drawable.function_init,1,3},{R.drawable.function_next,1,1}
                },
                // index 35
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_server,1,1},{R.drawable.function_next,1,1}
                },
                // index 36
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_server,1,1},{R.drawable.function_next,1,1}
                },
                // index 37
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.ok,1,1}
                },
                // index 38
                {
                },
                // index 39
                {
                },
                // index 40
                {
                },
                // index 41
                {
                    {R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}
                },
                // index 42
                {
                },
                // index 43
                {
                },
                // index 44
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}
                },
                // index 45
                {
                    {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}
                }
            };
}
