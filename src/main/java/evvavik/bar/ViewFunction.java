/*
 * Holds one shared constant table of icon resource ids, each paired with an int flag, laid out as
 * group, then state row, then one of five slots. The table is data only and nothing here reads it,
 * so a caller's indexes must follow the row order written below. In each pair, position 0 is an
 * R.drawable id and position 1 is a flag, and every flag in the table is 0 or 1.
 */
package evvavik.bar;

import com.evvavik.dev.R;

/**
 * Declared in an interface, mainViewGroup is implicitly public, static and final, so any class can
 * read it as ViewFunction.mainViewGroup or inherit the name by implementing the interface. final
 * fixes only the reference: the nested int arrays can still be written element by element, and
 * since there is one shared copy, such a write is seen by every reader.
 */
public interface ViewFunction
{
	/**
	 * Index as mainViewGroup[group][row][slot][0] for the drawable id and [group][row][slot][1]
	 * for the flag. The three groups hold 10, 10 and 11 rows, so row 10 exists only in group 2,
	 * and mainViewGroup[0][10] throws ArrayIndexOutOfBoundsException. Outside the
	 * all-function_empty rows, which carry flag 0 in all five slots, slots 0 to 3 always hold
	 * view_measure, view_history, view_data and view_setting in that order. Slot 4 switches among
	 * view_data_set, device and kp_init. For example, mainViewGroup[1][2][0] is {view_measure, 0}
	 * while mainViewGroup[1][0][0] is {view_measure, 1}, so only the flag differs.
	 */
	final static int[][][][] mainViewGroup =  new int[][][][]  { { { {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 	//view_main_page START
															      { {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 	//view_main_page START ERROR
															      { {R.drawable.view_measure,0},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 	//view_main_page START_L-R
															      { {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 	//view_main_page START_L
															      { {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 	//view_main_page START_R
															      { {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 	//view_main_page START_P
															      { {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 										//view_main_page NONE
															      { {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 	//view_main_page CHECK
															      { {R.drawable.view_measure,0},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 	//view_main_page CHECK_L-R
															      { {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 										//view_main_page CHECK_end
																				  }, 				
																 
																// device page1(ble)     --------------------------------------------------------------------------------------------------------------------------------------		  																				  															   
															   { { {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.device,1} },  			//view_ble_page1  MANUN
																   { {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.device,1} },  			//view_ble_page1  MENU2
																   { {R.drawable.view_measure,0},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 	//view_ble_page1  START_L-R
			 													   { {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.device,1} },  			//view_ble_page1  START_L
																   { {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.device,1} },  			//view_ble_page1  START_R
																   { {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.device,1} },  			//view_ble_page1  START_P
																   { {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 										//view_ble_page1  none
				    											   { {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 	//view_ble_page1  CHECK
				    											   { {R.drawable.view_measure,0},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 	//view_ble_page1  CHECK_L-R
				    										       { {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 										//view_ble_page1  CHECK_end
				  																 		  }, 

 											
												// user take reading page(L,R,P) --------------------------------------------------------------------------------------------------------------------------------------		  																				  															   
											   { { {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.kp_init,1} }, 			    //view_ble_page2
																				   { {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 	//view_ble_page1  START_L-R
				     															   { {R.drawable.view_measure,0},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 	//view_ble_page1  START_L-R
				     															   { {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 	//view_ble_page1  START_L
																				   { {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 	//view_ble_page1  START_R
																				   { {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 	//view_ble_page1  START_P
																				   { {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 										//view_ble_page1  none
				    															   { {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 	//view_ble_page1  CHECK
				    															   { {R.drawable.view_measure,0},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, 	//view_ble_page1  CHECK_L-R
																				   { {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0}, {R.drawable.function_empty,0} }, 										//view_ble_page1  CHECK_end
																				   { {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} },   // test
																				   
																				  }, 
												};


}
