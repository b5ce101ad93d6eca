/*
 * Holds two per-object lookup tables for a bar of five icon slots. mainBarGroup gives each slot a
 * drawable id and one flag, and subBarGroup gives each slot a drawable id and two further ints.
 * Both are indexed by row first, then slot, with the image at position 0. Both have 38 rows, and
 * in both the row at index 22 is a zero-length array. Nothing in this class reads the tables or
 * checks an index, so callers must pick rows that exist and are non-empty.
 */
package evvavik.bar;

import com.evvavik.dev.R;

/**
 * Because these are plain instance fields, each new mainBarHOSPITAL builds its own copies of both
 * tables, so writing into one object's arrays does not affect another object, unlike the single
 * static table in ViewFunction. subBarGroup rows vary in length: most have five slots, index 5 has
 * six (the sixth holds function_next), and index 22 has none, so a slot count must come from the
 * row itself. Its slots mostly end in 1,1 or 0,0. Index 10, slot 3 ends in 1,3, and indexes 14 and
 * 15 pair function_empty with 1,1.
 */
public class mainBarHOSPITAL
{

    /**
     * Each row is five {drawable id, flag} pairs, the same shape as a row of
     * ViewFunction.mainViewGroup, and every flag is 0 or 1. mainBarGroup[22][0] throws
     * ArrayIndexOutOfBoundsException because that row is empty. The flag is independent of the
     * image: index 12 shows function_empty in all slots yet sets flag 1 in slot 3. Each row that
     * shows view_* images flags exactly one slot 0. For example, index 3 clears view_data, index
     * 29 clears view_history and index 33 clears view_setting.
     */
    public int[][][] mainBarGroup =  {															// 操作BAR													                             		     	             		     	 
                                                 { {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} }, //view_empty
                                                 { {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} }, //view_setting
                                                 { {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} }, // info

											     // MAIN 														  		 
												{ {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,0},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} },// START
												
												// 產品資訊
												{ {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} }, 	//view_main_page USER1
												{ {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} }, 	//view_main_page USER2
												{ {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} }, 	//view_main_page MEASURE
												{ {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} }, 	//view_main_page MEASURE-L
												{ {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} }, 	//view_main_page MEASURE-R 
												
												// 圖示選單											
												{ {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,0}, {R.drawable.view_data_set,1} },	//分析結果
												{ {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,0}, {R.drawable.view_data_set,1} },	//歷史紀錄
												{ {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} }, //查詢
										  	  	{ {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,1}, {R.drawable.function_empty,0} },

												//  Registration
												{ {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} },
												{ {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} },
										  	  	{ {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} },
												{ {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,0},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} },
												{ {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,0},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} },
										  	  	{ {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} },
										  	  	{ {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} },
											  	{ {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} },
											  	{ {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} },
												  																			
												  new int[][]{},
												  
												{ {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} },
												{ {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} },
												{ {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} },
												{ {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} },
												{ {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} },
												{ {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} },

										  	  	// EDIT 登入前														  	  
												  { {R.drawable.view_measure,1},{R.drawable.view_history,0},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, // LOGIN-init
												  { {R.drawable.view_measure,1},{R.drawable.view_history,0},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} }, // LOGIN-INPUT 
													
												{ {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} },
												{ {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} },
												 { {R.drawable.view_measure,1},{R.drawable.view_history,1},{R.drawable.view_data,1},{R.drawable.view_setting,0}, {R.drawable.view_data_set,1} },
												 { {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} },
												 { {R.drawable.view_measure,1},{R.drawable.view_history,0},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} },
												 { {R.drawable.view_measure,1},{R.drawable.view_history,0},{R.drawable.view_data,1},{R.drawable.view_setting,1}, {R.drawable.view_data_set,1} },
												 { {R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0},{R.drawable.function_empty,0} },
										
								 		 };		
															
	// FUNCTION BAR SUBFIX ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public int[][][] subBarGroup =  { 																						// functionBar幾個功能、影響但盪物件啟用 
												{ {R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0} }, //	0	empty功能區
												{ {R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0} }, //  1   enpty play 
											    															 
											    // RECORD PANEL ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------		-----										    															                                                                                                     
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_delete,1,1}, {R.drawable.function_server,1,1} }, 	//  2  RECORD LIST														       
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_risk,1,1},{R.drawable.function_trend,1,1},{R.drawable.function_who,0,0} }, 	 		//  3  RECORD
											  
												// LOGIN ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------		-----										    
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0} }, 	    //  4  LOGIN
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.function_transfer,1,1},{R.drawable.function_next,1,1} }, 	    //  5  LOGIN TEST NEXT
												{ {R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0} }, 	 //  6  空白區域
												
												// USER MANAGE ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------		-----										    
												{ {R.drawable.function_back,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.function_user,1,1} }, 	// 7  NONE
												{ {R.drawable.function_back,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0} }, 	// 8  USER MEASURE	
												
												// USER REGIST ---------------- -----------------------------------------------------------------------------------------------------------------------------------------------------------																																						
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_user,1,1},{R.drawable.function_email,0,0}, {R.drawable.function_next,1,1} }, 		//	9  USER INFO	
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_sms,0,0},{R.drawable.function_init,1,3},{R.drawable.function_next,1,1} }, 			//	10  USER MOBIL																																		
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.ok,1,1} }, 	 				//	11  USER VER																																		
												
												// THIRD_PARTY_LOGIN --------------------------------------------------------------
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.dcc,1,1},{R.drawable.function_lang,1,1}, {R.drawable.function_search,1,1} }, 	//    DCC
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.function_server,1,1} }, 	// 	  USER VER
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,1,1},{R.drawable.function_empty,1,1}, {R.drawable.function_empty,1,1} }, 	// 	  USER VER	
												
												// HISTORY ---------- ---------- ---------- ---------- ---------- ---------- ---------- ---------- ---------- 
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,1,1},{R.drawable.function_empty,1,1}, {R.drawable.function_empty,1,1} }, 	 		//  risk trend
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_risk,0,0},{R.drawable.function_trend,1,1},{R.drawable.function_who,1,1} }, 	 		//  risk trend
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_risk,1,1},{R.drawable.function_trend,0,0},{R.drawable.function_who,1,1} }, 	 		//  risk trend
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0} }, 	 		//  risk trend
												// TEST
												{ {R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0} }, //  空白區域
												{ {R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0} },
													        
												// 參與證頁面
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0} }, 	 		//  說明
					       
												// MEASURE ---------- ---------- ---------- ---------- ---------- ---------- ---------- ---------- ---------- ---------- ---------- ---------- ----------																												 																																						
												new int[][]{},
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.ok,1,1} }, 	// INIT USER

												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.ok,1,1} }, 	// 門診						

												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.ok,1,1} }, 	// ready						

												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0} }, 	// init user

												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0} }, 	// init user

												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0} }, 	// init user

												// remove user 
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_delete,1,1},{R.drawable.function_save,1,1}, {R.drawable.function_next,1,1} }, 	// INIT USER

												// add user
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_calendar,1,1},{R.drawable.function_delete,1,1}, {R.drawable.function_next,1,1} }, 	// INIT USER													
												 
												 //   外部登入
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.ok,1,1} }, 	// INIT USER
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.ok,1,1} }, 	// INIT USER																																										  
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_tran_setting,0,0},{R.drawable.function_lang,1,1}, {R.drawable.function_next,1,1} }, 	// INIT USER
												  { {R.drawable.function_back,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.function_empty,0,0} }, 	// INIT USER
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_server,1,1}, {R.drawable.function_next,1,1} }, 	// INIT USER

												   // INTERNET ip setting
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_server,1,1}, {R.drawable.function_next,1,1} }, 	// INIT USER

												  // first measure
												{ {R.drawable.function_back,1,1},{R.drawable.function_info,1,1},{R.drawable.function_empty,0,0},{R.drawable.function_empty,0,0}, {R.drawable.ok,1,1} }, 	// INIT USER

 					 		};
 
               	 															
}
