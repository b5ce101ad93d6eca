/*
 * Holds three fixed lookup tables. Each table pairs Android drawable resource ids with small
 * integer flags, laid out as rows of five slots, and the class has no methods that read or change
 * them. mainBarGroup and mainBarGroup1 store two ints per slot, while subBarGroup stores three.
 * All three tables have 38 rows, numbered 0 to 37 by their trailing comments, and each leaves row
 * 22 as an empty array, so an index from 0 to 37 picks a row in every table. Callers read the
 * arrays straight off an instance, and nothing here checks indexes or keeps the tables in step
 * when one is edited.
 */
package evvavik.bar;

import com.evvavik.dev.R;

/**
 * The class declares no constructor, so the default one runs the three field initializers and each
 * new instance builds fresh copies of every table; editing an entry in one instance leaves other
 * instances unchanged. The fields are public and not final, so any holder of an instance can
 * replace a whole table or overwrite single ints. An entry is reached as table[row][slot][part],
 * where part 0 is the drawable id and later parts are flags. For row 22, table[22].length is 0, so
 * table[22][0] throws ArrayIndexOutOfBoundsException, while a loop bounded by the row's length
 * runs zero times.
 */
public class mainBarKG {

	/**
	 * Each non-empty row has five slots of {drawable id, flag}, with every flag 0 or 1. Rows 2 to
	 * 5 share the same five view icons and differ only in which of slots 1 to 4 has flag 0: row 2
	 * sets slot 1 to 0, row 3 slot 2, row 4 slot 3 and row 5 slot 4, while slot 0 stays 0
	 * throughout. Rows 7, 9, 10 and 33 repeat row 4, rows 16 and 17 repeat row 3, and rows 29, 30,
	 * 35 and 36 repeat row 2. Row 12 keeps flag 0 on slot 0 and 1 elsewhere; other placeholder
	 * rows are all zero.
	 */
	public int mainBarGroup[][][]= {
			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 0

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 1

			{ {R.drawable.view_measure,0},{R.drawable.view_history,0}, {R.drawable.view_data,1}, {R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 	// 2
			{ {R.drawable.view_measure,0},{R.drawable.view_history,1}, {R.drawable.view_data,0}, {R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 	// 3
			{ {R.drawable.view_measure,0},{R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0}, {R.drawable.view_data_set,1} }, 	// 4
			{ {R.drawable.view_measure,0},{R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,1}, {R.drawable.view_data_set,0} }, 	// 5
			
			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 6
			
			{ {R.drawable.view_measure,0},{R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0}, {R.drawable.view_data_set,1} }, 	// 7
			
			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 8
			{ {R.drawable.view_measure,0},{R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0}, {R.drawable.view_data_set,1} }, 	// 9
			{ {R.drawable.view_measure,0},{R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0}, {R.drawable.view_data_set,1} }, 	// 10
			
			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 11
			
			{ {R.drawable.function_empty,0},{R.drawable.function_empty,1}, {R.drawable.function_empty,1}, {R.drawable.function_empty,1}, {R.drawable.function_empty,1} }, 	// 12

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 13

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 14
			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 15

			{ {R.drawable.view_measure,0},{R.drawable.view_history,1}, {R.drawable.view_data,0}, {R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 		// 16
			{ {R.drawable.view_measure,0},{R.drawable.view_history,1}, {R.drawable.view_data,0}, {R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 		// 17

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 18
			
			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 19

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 20 
			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 21 

			new int[][]{ 
				},	// 22

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 23 

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 24
			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 25
			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 26
			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 27
			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 28

			{ {R.drawable.view_measure,0},{R.drawable.view_history,0}, {R.drawable.view_data,1}, {R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 		// 29
			{ {R.drawable.view_measure,0},{R.drawable.view_history,0}, {R.drawable.view_data,1}, {R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 		// 30

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 31
			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 32

			{ {R.drawable.view_measure,0},{R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0}, {R.drawable.view_data_set,1} }, 		// 33
			
			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 34
			
			{ {R.drawable.view_measure,0},{R.drawable.view_history,0}, {R.drawable.view_data,1}, {R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 		// 35
			{ {R.drawable.view_measure,0},{R.drawable.view_history,0}, {R.drawable.view_data,1}, {R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 		// 36

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 37

		};

	
	/**
	 * Same shape and row layout as mainBarGroup, with three kinds of difference. First, slot 4
	 * shows R.drawable.device instead of view_data_set in every filled row except row 5, which
	 * keeps view_data_set with flag 0. Second, rows 29, 30, 35 and 36 set slot 0's flag to 1 where
	 * mainBarGroup has 0. Third, row 34, an all-zero placeholder in mainBarGroup, is filled here
	 * as measure 1, history 1, data 1, setting 0, device 1. For example, mainBarGroup1[2][4] is
	 * {R.drawable.device, 1}, while mainBarGroup[2][4] is {R.drawable.view_data_set, 1}.
	 */
	public int mainBarGroup1[][][]= {
			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 0

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 1

			{ {R.drawable.view_measure,0},{R.drawable.view_history,0}, {R.drawable.view_data,1}, {R.drawable.view_setting,1}, {R.drawable.device,1} }, 		// 2
			{ {R.drawable.view_measure,0},{R.drawable.view_history,1}, {R.drawable.view_data,0}, {R.drawable.view_setting,1}, {R.drawable.device,1} }, 		// 3
			{ {R.drawable.view_measure,0},{R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0}, {R.drawable.device,1} }, 		// 4
			{ {R.drawable.view_measure,0},{R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,1}, {R.drawable.view_data_set,0} }, // 5

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 6

			{ {R.drawable.view_measure,0},{R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0}, {R.drawable.device,1} }, 		// 7

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 8
			{ {R.drawable.view_measure,0},{R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0}, {R.drawable.device,1} }, 		// 9
			{ {R.drawable.view_measure,0},{R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0}, {R.drawable.device,1} }, 		// 10

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 11

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,1}, {R.drawable.function_empty,1}, {R.drawable.function_empty,1}, {R.drawable.function_empty,1} }, 	// 12

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 13

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 14
			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 15

			{ {R.drawable.view_measure,0},{R.drawable.view_history,1}, {R.drawable.view_data,0}, {R.drawable.view_setting,1}, {R.drawable.device,1} }, 		// 16
			{ {R.drawable.view_measure,0},{R.drawable.view_history,1}, {R.drawable.view_data,0}, {R.drawable.view_setting,1}, {R.drawable.device,1} }, 		// 17

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 18

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 19

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 20 
			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 21 

			new int[][]{ 
			},	// 22

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 23 

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 24
			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 25
			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 26
			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 27
			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 28

			{ {R.drawable.view_measure,1},{R.drawable.view_history,0}, {R.drawable.view_data,1}, {R.drawable.view_setting,1}, {R.drawable.device,1} }, 		// 29
			{ {R.drawable.view_measure,1},{R.drawable.view_history,0}, {R.drawable.view_data,1}, {R.drawable.view_setting,1}, {R.drawable.device,1} }, 		// 30

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 31
			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 32

			{ {R.drawable.view_measure,0},{R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0}, {R.drawable.device,1} }, 		// 33

			{ {R.drawable.view_measure,1},{R.drawable.view_history,1}, {R.drawable.view_data,1}, {R.drawable.view_setting,0}, {R.drawable.device,1} }, 		// 34
			
			{ {R.drawable.view_measure,1},{R.drawable.view_history,0}, {R.drawable.view_data,1}, {R.drawable.view_setting,1}, {R.drawable.device,1} }, 		// 35
			{ {R.drawable.view_measure,1},{R.drawable.view_history,0}, {R.drawable.view_data,1}, {R.drawable.view_setting,1}, {R.drawable.device,1} }, 		// 36

			{ {R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 	// 37

		};

	
	/**
	 * Each slot holds {drawable id, flag, flag}, and in most slots the two flags match, both 0 or
	 * both 1. The only slots where they differ are function_init in slot 3 of rows 10 and 34,
	 * stored as 1 then 3, so a reader that takes part 2 as a copy of part 1 gets 1 instead of 3
	 * there. Every row from 1 to 37, apart from rows 6 and 22, begins with function_back and
	 * function_info flagged 1,1. Rows 0 and 6 hold only function_empty at 0,0, while rows 14 and
	 * 15 put function_empty in slots 2 to 4 flagged 1,1.
	 */
	public int subBarGroup[][][]= {

			{ {R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0} }, 		// 0

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_password,1,1}, {R.drawable.view_list_acpc,1,1}, {R.drawable.main_kg,1,1} }, 			// 1

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_tran,1,1}, {R.drawable.function_email_send,1,1}, {R.drawable.function_next,1,1} }, 	// 2

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_risk,1,1}, {R.drawable.function_trend,1,1}, {R.drawable.function_who,0,0} }, 		// 3

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_tran_setting,1,1}, {R.drawable.function_lang,0,0}, {R.drawable.function_next,1,1} }, // 4

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_transfer,1,1} }, 	// 5

			{ {R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0} }, 	// 6

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_user,0,0}, {R.drawable.function_email,1,1}, {R.drawable.function_next,1,1} }, 		// 7
			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.ok,1,1} }, 				// 8

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_user,1,1}, {R.drawable.function_email,0,0}, {R.drawable.function_next,1,1} }, 	// 9

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_sms,0,0}, {R.drawable.function_init,1,3}, {R.drawable.function_next,1,1} }, 		// 10
			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.ok,1,1} }, 					// 11

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_server,1,1}, {R.drawable.function_email_send,1,1}, {R.drawable.function_sms_send,1,1} },	// 12

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_delete,1,1}, {R.drawable.function_email_send,1,1}, {R.drawable.function_sms_send,1,1} },// 13

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_empty,1,1}, {R.drawable.function_empty,1,1}, {R.drawable.function_empty,1,1} }, 			// 14
			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_empty,1,1}, {R.drawable.function_empty,1,1}, {R.drawable.function_empty,1,1} }, 			// 15

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_empty,1,1}, {R.drawable.function_risk,0,0}, {R.drawable.function_trend,1,1} },			// 16
			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_empty,1,1}, {R.drawable.function_risk,1,1}, {R.drawable.function_trend,0,0} },			// 17

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0} }, 		// 18

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_transfer,1,1} }, 		// 19
			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_transfer,1,1} }, 		// 20

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_server,1,1}, {R.drawable.function_download_from_cloud,1,1}, {R.drawable.function_update_to_cloud,1,1} }, // 21

			new int[][]{ 
			},	// 22

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.ok,1,1} }, // 23 

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.ok,1,1} }, // 24
			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.ok,1,1} }, // 25

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0} }, // 26
			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0} }, // 27
			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0} }, // 28

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_delete,1,1}, {R.drawable.function_save,1,1}, {R.drawable.function_next,1,1} }, 		// 29
			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_calendar,1,1}, {R.drawable.function_delete,1,1}, {R.drawable.function_next,1,1} }, 	// 30

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.ok,1,1} }, 				// 31

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.ok,1,1} }, 				// 32

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_tran_setting,0,0}, {R.drawable.function_lang,1,1}, {R.drawable.function_next,1,1} }, // 33

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_sms,0,0}, {R.drawable.function_init,1,3}, {R.drawable.function_next,1,1} }, 		// 34

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_empty,1,1}, {R.drawable.function_empty,1,1}, {R.drawable.function_next,1,1} }, 			// 35
			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_empty,1,1}, {R.drawable.function_server,1,1}, {R.drawable.function_next,1,1} }, 		// 36

			{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1}, {R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0}, {R.drawable.ok,1,1} }, // 37

	};
	
}
