/*
 * Holds three fixed lookup tables of five-slot button bars, each slot keyed by an Android drawable
 * resource id. The class has no methods, so callers create an instance and index the public arrays
 * directly as table[screen][slot][field]. In mainBarGroup and mainBarGroup1 each slot is
 * {drawable, flag}. In subBarGroup each slot is {drawable, a, b}. The a and b values are equal in
 * every slot except function_init, which carries {1,3} in two rows. In all three tables, outer
 * index 22 is an empty row {}, so reading any slot there throws ArrayIndexOutOfBoundsException.
 */
package evvavik.bar;

import com.evvavik.dev.R;

/**
 * Every field is an instance array, so each instance has its own copy of the tables. An edit made
 * to one instance's table is not seen through another instance.
 */
public class mainBarKB {
	
	/**
	 * mainBarGroup has 41 rows (indices 0 to 40) and mainBarGroup1 has 38 (0 to 37). For indices 0
	 * to 37 the two tables hold identical rows, so an index of 38 to 40 works only here and throws
	 * on mainBarGroup1. Rows that use view_* drawables always keep the order measure, history,
	 * data, setting, data_set, and exactly one of their five flags is 0. For example, row 2 zeroes
	 * history and row 4 zeroes setting. Row 12 alone sets flag 1 on five function_empty slots.
	 */
	public int[][][] mainBarGroup={

			/* for 洗手台bar */
			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },
					
			/*1. for 初始化bar*/
		    { {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },
					
			/*2. for 量測及歷史bar*/
		    { {R.drawable.view_measure,1}, {R.drawable.view_history,0}, {R.drawable.view_data,1}, {R.drawable.view_setting,1},  {R.drawable.view_data_set,1} },

			/*3. for 量測及資料bar*/
		    { {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,0}, {R.drawable.view_setting,1},  {R.drawable.view_data_set,1} },

	        /*4. for 量測及設定bar*/
		    { {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0},  {R.drawable.view_data_set,1} },

	        /*5. for 量測及資料分享bar*/
		    { {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,1},  {R.drawable.view_data_set,0} },
					
			/*6. for 準備中bar*/
	        { {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },
			
			/*7. for 量測及設定屬於ok   */
			{ {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0},{R.drawable.view_data_set,1} },
					
			/*8. for back bar*/
		    { {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },
					
			/*9. for 美化bar*/
		    { {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0},  {R.drawable.view_data_set,1} },

	        { {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0},  {R.drawable.view_data_set,1} },

	        { {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },

			{ {R.drawable.function_empty,1}, {R.drawable.function_empty,1}, {R.drawable.function_empty,1}, {R.drawable.function_empty,1}, {R.drawable.function_empty,1} },

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,0}, {R.drawable.view_setting,1},  {R.drawable.view_data_set,1} },

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,0}, {R.drawable.view_setting,1},  {R.drawable.view_data_set,1} },

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },

			{ },

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,0}, {R.drawable.view_data,1}, {R.drawable.view_setting,1},  {R.drawable.view_data_set,1} },

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,0}, {R.drawable.view_data,1}, {R.drawable.view_setting,1},  {R.drawable.view_data_set,1} },

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0},  {R.drawable.view_data_set,1} },

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0},  {R.drawable.view_data_set,1} },

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,0}, {R.drawable.view_data,1}, {R.drawable.view_setting,1},  {R.drawable.view_data_set,1} },

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,0}, {R.drawable.view_data,1}, {R.drawable.view_setting,1},  {R.drawable.view_data_set,1} },

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,0}, {R.drawable.view_setting,1},  {R.drawable.view_data_set,1} },

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,0}, {R.drawable.view_setting,1},  {R.drawable.view_data_set,1} },

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,0}, {R.drawable.view_setting,1},  {R.drawable.view_data_set,1} },

	};
	
	//自定義
	public int[][][] mainBarGroup1={

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },// no_fuction
					
			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },// no_fuction

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,0}, {R.drawable.view_data,1}, {R.drawable.view_setting,1},  {R.drawable.view_data_set,1} },// no_chart

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,0}, {R.drawable.view_setting,1},  {R.drawable.view_data_set,1} },// no_chart

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0},  {R.drawable.view_data_set,1} },// no_setting

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,1},  {R.drawable.view_data_set,0} },// no_share

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },// no_fuction

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0},  {R.drawable.view_data_set,1} },// no_setting

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },// no_fuction

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0},  {R.drawable.view_data_set,1} },// no_setting

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0},  {R.drawable.view_data_set,1} },// no_setting

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },// no_fuction

			{ {R.drawable.function_empty,1}, {R.drawable.function_empty,1}, {R.drawable.function_empty,1}, {R.drawable.function_empty,1}, {R.drawable.function_empty,1} },

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },// no_fuction

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },// no_fuction

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },// no_fuction

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,0}, {R.drawable.view_setting,1},  {R.drawable.view_data_set,1} },// no_chart

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,0}, {R.drawable.view_setting,1},  {R.drawable.view_data_set,1} },// no_chart

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },// no_fuction

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },// no_fuction

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },// no_fuction

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },// no_fuction
			
		    { },
			
			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },// no_fuction
					
			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },// no_fuction

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },// no_fuction
					
			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },// no_fuction

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },// no_fuction

	        { {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },// no_fuction

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,0}, {R.drawable.view_data,1}, {R.drawable.view_setting,1},  {R.drawable.view_data_set,1} },// no_chart

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,0}, {R.drawable.view_data,1}, {R.drawable.view_setting,1},  {R.drawable.view_data_set,1} },// no_chart

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },// no_fuction

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },// no_fuction

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0},  {R.drawable.view_data_set,1} },// no_setting

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0},  {R.drawable.view_data_set,1} },// no_setting

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,0}, {R.drawable.view_data,1}, {R.drawable.view_setting,1},  {R.drawable.view_data_set,1} },// no_chart

			{ {R.drawable.view_measure,1}, {R.drawable.view_history,0}, {R.drawable.view_data,1}, {R.drawable.view_setting,1},  {R.drawable.view_data_set,1} },// no_chart

			{ {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} },// no_fuction

	};
	
	/*子選單*/
	/*sub_function */
	public int[][][] subBarGroup={
					
			{ {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0} },//null fuction group
			
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0},  {R.drawable.main_kn,1,1}},//main function group  
					
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_save,1,1}, {R.drawable.function_email_send,1,1},  {R.drawable.function_delete,1,1}},// his_group
					
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_risk,1,1}, {R.drawable.function_trend,1,1},  {R.drawable.function_who,0,0}},// data_group
					
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_tran_setting,1,1}, {R.drawable.function_lang,0,0},  {R.drawable.function_next,1,1} },// setting_group
					
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_transfer,0,0}  },// share_group
					
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}  },// camera_group
			
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_user,0,0}, {R.drawable.function_email,1,1}, {R.drawable.function_next,1,1} },// user_group
			
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0},  {R.drawable.ok,1,1}},// SN_Group
			
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_user,1,1}, {R.drawable.function_email,0,0}, {R.drawable.function_next,1,1} },// Mail_group
			
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_sms,0,0}, {R.drawable.function_init,1,3}, {R.drawable.function_next,1,1} },// LOGIN_group
			
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0},  {R.drawable.ok,1,1} },// OK_group  
			
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_d_data,1,1}, {R.drawable.function_email_send,1,1},  {R.drawable.function_sms_send,1,1}},// data_group_cloud
					
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_delete,1,1}, {R.drawable.function_email_send,1,1},  {R.drawable.function_sms_send,1,1}},// data_group_pc
					
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_empty,1,1}, {R.drawable.function_empty,1,1},  {R.drawable.function_empty,1,1}},
					
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_empty,1,1}, {R.drawable.function_empty,1,1},  {R.drawable.function_empty,1,1}},
					
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_weight,0,0}, {R.drawable.function_bmi,1,1},  {R.drawable.function_next,1,1} },// weight_group
			
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_risk,1,1}, {R.drawable.function_trend,0,0}, {R.drawable.function_who,1,1} },// data_group2
					
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0} },// back_group
					
			{ {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0},  {R.drawable.function_empty,0,0}},// data_group_del_test
					
			{ {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0},  {R.drawable.function_empty,0,0}},// uploaded
					
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_download_from_cloud,1,1},  {R.drawable.function_update_to_cloud,1,1}},// data_group_pc
					
			{ }, // 報告
			
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0},  {R.drawable.ok,1,1}},// Creat_Clinic
					
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0},  {R.drawable.ok,1,1}},// Creat_record
					
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0},  {R.drawable.ok,1,1}},// Creat_record_Doctor
					
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0} },
					
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0} },
					
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0} },
						
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_delete,1,1}, {R.drawable.function_save,1,1},  {R.drawable.function_next,1,1} },// Creat_record1		
					
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_calendar,1,1}, {R.drawable.function_delete,1,1},  {R.drawable.function_next,1,1} },// data_group_del
			
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0},  {R.drawable.ok,1,1} },// Set SN Complete. 
			
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0},  {R.drawable.ok,1,1} },// Set SN Save ID.
			
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_tran_setting,0,0}, {R.drawable.function_lang,1,1},  {R.drawable.function_next,1,1} },// Set Lang.
			
			{  {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_sms,0,0}, {R.drawable.function_init,1,3}, {R.drawable.function_next,1,1} },// Set ID.
			
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_server,0,0}, {R.drawable.function_next,1,1} }, // set NCouldServer
			
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_server,0,0}, {R.drawable.function_next,1,1} }, // set NCouldServer2
			
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.ok,1,1} },// 建立病歷
						
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_weight,1,1}, {R.drawable.function_bmi,0,0}, {R.drawable.function_next,1,1} },// 成人 身高 體重
					
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_fat,0,0}, {R.drawable.function_visfat,1,1}, {R.drawable.function_next,1,1} },// 身體脂肪
					
			{ {R.drawable.function_back,1,1}, {R.drawable.function_info,1,1}, {R.drawable.function_fat,1,1}, {R.drawable.function_visfat,0,0}, {R.drawable.function_next,1,1} },// 內臟脂肪
					
	      };
	
}
