/*
 * Holds three lookup tables that map a bar state number, used as the outer array index, to a row
 * of five button slots. In each slot, element 0 is an R.drawable resource id, followed by one
 * integer flag in the two main bar tables or two in subBarGroup. No methods are declared, so
 * callers read or change the public arrays directly. The tables are aligned by index: entry 22 is
 * a zero-length row in all three, so code that reads slot positions for a state must check the
 * row's length first, or index 22 throws ArrayIndexOutOfBoundsException.
 */
package evvavik.bar;

import com.evvavik.dev.R;

/**
 * The fields are instance fields, so each new mainBarKL builds its own arrays, and changing a flag
 * in one instance leaves the others unchanged. mainBarGroup and subBarGroup each have 37 rows
 * (indices 0 to 36), and mainBarGroup1 has 38. mainBarGroup1 matches mainBarGroup at indices 0 to
 * 33 apart from the last slot's drawable; from index 34 the two tables differ, so a state index
 * can pick different rows depending on which table is read. Flags are 0 or 1 everywhere except
 * subBarGroup index 10, slot 3, which holds {function_init, 1, 3}. Most populated main bar rows
 * have exactly one slot flagged 0.
 */
public class mainBarKL
{
	// One row of five buttons per bar state; each button is {drawable, flag}
	public int[][][] mainBarGroup =
	{
		{{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}},

		{{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}},

		{{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}},

		{{R.drawable.function_8170,1}		,		{R.drawable.view_history,1}		,		{R.drawable.view_data,0}			,		{R.drawable.view_setting,1},{R.drawable.view_data_set,1}			},

		{{R.drawable.function_8170,1}		,		{R.drawable.view_history,1}		,		{R.drawable.view_data,1}		,		{R.drawable.view_setting,0}	,	{R.drawable.view_data_set,1}},

		{{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}				,		{R.drawable.function_empty,0}	,	{R.drawable.function_empty,0}},

		{{R.drawable.view_measure,1}		,		{R.drawable.view_history,1}		,		{R.drawable.view_data,1}		,		{R.drawable.view_setting,1}	,	{R.drawable.view_data_set,1}},

		{{R.drawable.function_8170,1}			,		{R.drawable.view_history,1}		,		{R.drawable.view_data,1}			,		{R.drawable.view_setting,0}				,		{R.drawable.view_data_set,1}},

		{{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}				,		{R.drawable.function_empty,0}	,	{R.drawable.function_empty,0}},

		{{R.drawable.function_8170,1}			,		{R.drawable.view_history,1}		,		{R.drawable.view_data,1}			,		{R.drawable.view_setting,0}				,		{R.drawable.view_data_set,1}},

		{{R.drawable.function_8170,1}			,		{R.drawable.view_history,1}		,		{R.drawable.view_data,1}	        ,		{R.drawable.view_setting,0}				,		{R.drawable.view_data_set,1}},

		{{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}				,		{R.drawable.function_empty,0}	,	{R.drawable.function_empty,0}},

		{{R.drawable.function_empty,1}		,		{R.drawable.function_empty,1}		,		{R.drawable.function_empty,1}				,		{R.drawable.function_empty,1}	,	{R.drawable.function_empty,1}},

		{{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}				,		{R.drawable.function_empty,0}	,	{R.drawable.function_empty,0}},

		{{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}				,		{R.drawable.function_empty,0}	,	{R.drawable.function_empty,0}},

		{{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}				,		{R.drawable.function_empty,0}	,	{R.drawable.function_empty,0}},

		{{R.drawable.function_8170,1}		,		{R.drawable.view_history,1}		,		{R.drawable.view_data,0}			,		{R.drawable.view_setting,1}				,		{R.drawable.view_data_set,1}},

		{{R.drawable.function_8170,1}		,		{R.drawable.view_history,1}		,		{R.drawable.view_data,0}			,		{R.drawable.view_setting,1}				,		{R.drawable.view_data_set,1}},

		{{R.drawable.function_empty,0}			,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}	        ,		{R.drawable.function_empty,0}			,		{R.drawable.function_empty,0}},

		{{R.drawable.function_empty,0}			,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}	        ,		{R.drawable.function_empty,0}			,		{R.drawable.function_empty,0}},

		{{R.drawable.function_empty,0}			,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}	        ,		{R.drawable.function_empty,0}			,		{R.drawable.function_empty,0}},

		{{R.drawable.function_empty,0}			,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}	        ,		{R.drawable.function_empty,0}			,		{R.drawable.function_empty,0}},

		new int[][]{},

		{{R.drawable.function_empty,0}			,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}	        ,		{R.drawable.function_empty,0}			,		{R.drawable.function_empty,0}},

		{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

		{{R.drawable.function_empty,0}			,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}	        ,		{R.drawable.function_empty,0}			,		{R.drawable.function_empty,0}},

		{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

		{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

		{{R.drawable.function_empty,0}			,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}	        ,		{R.drawable.function_empty,0}			,		{R.drawable.function_empty,0}},

		{{R.drawable.view_measure,1}	,		{R.drawable.view_history,0}		,		{R.drawable.view_data,1}	        ,		{R.drawable.view_setting,1}				,		{R.drawable.view_data_set,1}},

		{{R.drawable.view_measure,1}	,		{R.drawable.view_history,0}		,		{R.drawable.view_data,1}		,		{R.drawable.view_setting,1}				,		{R.drawable.view_data_set,1}},

		{{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}				,		{R.drawable.function_empty,0}	,	{R.drawable.function_empty,0}},

		{{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}				,		{R.drawable.function_empty,0}	,	{R.drawable.function_empty,0}},

		{{R.drawable.view_measure,0}	,		{R.drawable.view_history,1}		,		{R.drawable.view_data,1}	        ,		{R.drawable.view_setting,0}				,		{R.drawable.view_data_set,1}},

		{{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}		,		{R.drawable.function_empty,0}				,		{R.drawable.function_empty,0}	,	{R.drawable.function_empty,0}},

		{{R.drawable.view_measure,1}	,		{R.drawable.view_history,0}		,		{R.drawable.view_data,1}	        ,		{R.drawable.view_setting,1}				,		{R.drawable.view_data_set,1}},

		{{R.drawable.view_measure,1}	,		{R.drawable.view_history,0}		,		{R.drawable.view_data,1}	        ,		{R.drawable.view_setting,1}				,		{R.drawable.view_data_set,1}},

	};

	// Same layout as mainBarGroup, with the device button in the last slot
	public int[][][] mainBarGroup1 =
			{
					{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

					{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

					{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

					{{R.drawable.function_8170, 1}, {R.drawable.view_history, 1}, {R.drawable.view_data, 0}, {R.drawable.view_setting, 1}, {R.drawable.device, 1}},

					{{R.drawable.function_8170, 1}, {R.drawable.view_history, 1}, {R.drawable.view_data, 1}, {R.drawable.view_setting, 0}, {R.drawable.device, 1}},

					{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

					{{R.drawable.view_measure, 1}, {R.drawable.view_history, 1}, {R.drawable.view_data, 1}, {R.drawable.view_setting, 1}, {R.drawable.device, 1}},

					{{R.drawable.function_8170, 1}, {R.drawable.view_history, 1}, {R.drawable.view_data, 1}, {R.drawable.view_setting, 0}, {R.drawable.device, 1}},

					{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

					{{R.drawable.function_8170, 1}, {R.drawable.view_history, 1}, {R.drawable.view_data, 1}, {R.drawable.view_setting, 0}, {R.drawable.device, 1}},

					{{R.drawable.function_8170, 1}, {R.drawable.view_history, 1}, {R.drawable.view_data, 1}, {R.drawable.view_setting, 0}, {R.drawable.device, 1}},

					{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

					{{R.drawable.function_empty, 1}, {R.drawable.function_empty, 1}, {R.drawable.function_empty, 1}, {R.drawable.function_empty, 1}, {R.drawable.function_empty, 1}},

					{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

					{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

					{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

					{{R.drawable.function_8170, 1}, {R.drawable.view_history, 1}, {R.drawable.view_data, 0}, {R.drawable.view_setting, 1}, {R.drawable.device, 1}},

					{{R.drawable.function_8170, 1}, {R.drawable.view_history, 1}, {R.drawable.view_data, 0}, {R.drawable.view_setting, 1}, {R.drawable.device, 1}},

					{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

					{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

					{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

					{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

					new int[][]{},

					{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

					{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

					{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

					{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

					{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

					{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

					{{R.drawable.view_measure, 1}, {R.drawable.view_history, 0}, {R.drawable.view_data, 1}, {R.drawable.view_setting, 1}, {R.drawable.device, 1}},

					{{R.drawable.view_measure, 1}, {R.drawable.view_history, 0}, {R.drawable.view_data, 1}, {R.drawable.view_setting, 1}, {R.drawable.device, 1}},

					{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

					{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

					{{R.drawable.view_measure, 0}, {R.drawable.view_history, 1}, {R.drawable.view_data, 1}, {R.drawable.view_setting, 0}, {R.drawable.device, 1}},

					{{R.drawable.view_measure, 1}, {R.drawable.view_history, 1}, {R.drawable.view_data, 1}, {R.drawable.view_setting, 0}, {R.drawable.device, 1}},

					{{R.drawable.view_measure, 1}, {R.drawable.view_history, 0}, {R.drawable.view_data, 1}, {R.drawable.view_setting, 1}, {R.drawable.device, 1}},

					{{R.drawable.view_measure, 1}, {R.drawable.view_history, 0}, {R.drawable.view_data, 1}, {R.drawable.view_setting, 1}, {R.drawable.device, 1}},

					{{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},

		};

	// One row of five buttons per sub bar state; each button is {drawable, flag, flag}
	public int[][][] subBarGroup =
	{
			{{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_password, 1, 1},{R.drawable.function_second_user, 1, 1},{R.drawable.function_init, 1, 1}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0}},
	
			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_risk, 1, 1},{R.drawable.function_trend, 1, 1},{R.drawable.function_who, 0, 0}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_tran_setting, 1, 1},{R.drawable.function_lang, 0, 0},{R.drawable.function_next, 1, 1}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_scale, 1, 1},{R.drawable.function_balance, 1, 1},{R.drawable.function_mode2, 1, 1}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_user, 0, 0},{R.drawable.function_email, 1, 1},{R.drawable.function_next, 1, 1}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0},{R.drawable.ok, 1, 1}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_user, 1, 1},{R.drawable.function_email, 0, 0},{R.drawable.function_next, 1, 1}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_sms, 0, 0},{R.drawable.function_init, 1, 3},{R.drawable.function_next, 1, 1}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0},{R.drawable.ok, 1, 1}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_empty, 1, 1},{R.drawable.function_email_send, 1, 1},{R.drawable.function_sms_send, 1, 1}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_delete, 1, 1},{R.drawable.function_email_send, 1, 1},{R.drawable.function_sms_send, 1, 1}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_empty, 1, 1},{R.drawable.function_empty, 1, 1},{R.drawable.function_empty, 1, 1}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_empty, 1, 1},{R.drawable.function_empty, 1, 1},{R.drawable.function_empty, 1, 1}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0},{R.drawable.function_mode2, 1, 1}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_risk, 1, 1},{R.drawable.function_trend, 0, 0},{R.drawable.function_who, 1, 1}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_password, 1, 1},{R.drawable.function_second_user, 1, 1},{R.drawable.function_init, 1, 1}},

			{{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0}},

	        new int[][]{},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0},{R.drawable.ok, 1, 1}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0},{R.drawable.ok, 1, 1}},

		{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0},{R.drawable.ok, 1, 1}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0}},

	    {{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0}},

	    {{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_delete, 1, 1},{R.drawable.function_save, 1, 1},{R.drawable.function_next, 1, 1}},

	    {{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_calendar, 1, 1},{R.drawable.function_delete, 1, 1},{R.drawable.function_next, 1, 1}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0},{R.drawable.ok, 1, 1}},
			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0},{R.drawable.ok, 1, 1}},
			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_tran_setting, 0, 0},{R.drawable.function_lang, 1, 1},{R.drawable.function_next, 1, 1}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_delete, 1, 1},{R.drawable.function_save, 1, 1},{R.drawable.function_next, 1, 1}},
			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_calendar, 1, 1},{R.drawable.function_delete, 1, 1},{R.drawable.function_next, 1, 1}},

			{{R.drawable.function_back, 1, 1},{R.drawable.function_info, 1, 1},{R.drawable.function_empty, 0, 0},{R.drawable.function_empty, 0, 0},{R.drawable.ok, 1, 1}},


			};
	
}
