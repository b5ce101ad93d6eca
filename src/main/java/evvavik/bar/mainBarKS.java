/*
 * Defines two fixed lookup tables of bar layouts for the Android app. Each table is indexed as
 * [row][slot][field], and every non-empty row holds five slots. In every slot, field 0 is a
 * drawable resource id from the app's generated R class, and the remaining fields are small
 * integer flags. The class has no methods or logic, so any reading code picks a row by number and
 * then reads a slot's fields directly. Rows with no data are zero-length arrays rather than null,
 * so they still take up their position in the index.
 */
package evvavik.bar;

import com.evvavik.dev.R;

/**
 * Both tables are public instance fields that are neither static nor final. Each new mainBarKS
 * therefore builds its own copy of the arrays when it is constructed. Any code holding a reference
 * can also overwrite entries in place, because Java arrays are mutable. The two tables differ in
 * size: mainBarGroup has 49 rows (0 to 48) and subBarGroup has 52 rows (0 to 51). A row number
 * that is valid for one table is therefore not always valid for the other.
 */
public class mainBarKS 
{
	/**
	 * Each slot is {drawable id, flag}, and the flag is always 0 or 1. Rows built from
	 * view_measure, view_history, view_data, view_setting and view_data_set keep that icon order,
	 * and exactly one slot in each has flag 0. For example, row 2 zeroes view_history and row 6
	 * zeroes view_measure. Rows of function_empty have all flags 0, except row 12, where all are
	 * 1. Rows 21, 35, 36, 37, 41, 42 and 46 are new int[0][], so reading any slot there throws
	 * ArrayIndexOutOfBoundsException. The "//index" labels skip these unlabelled rows, so deleting
	 * one shifts every later row down.
	 */
	public int[][][] mainBarGroup =
    {   
		//index 0
		{// FUNCTION / TEXTFIELD
 			{R.drawable.function_empty,    0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,   0}, {R.drawable.function_empty,    0}
 		},
 		//index 1
 		{ 	
 			{R.drawable.function_empty,    0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,   0}, {R.drawable.function_empty,    0}
 		},
 		//index 2
 		{
 			{R.drawable.view_measure,   1}, {R.drawable.view_history,   0}, {R.drawable.view_data,   1}, {R.drawable.view_setting,    1}, {R.drawable.view_data_set,    1}
 		},
 		//index 3
 		{
 			{R.drawable.view_measure,   1}, {R.drawable.view_history,   1}, {R.drawable.view_data,   0}, {R.drawable.view_setting,    1}, {R.drawable.view_data_set,    1}   
 		},
 		//index 4
 		{
 			{R.drawable.view_measure,   1}, {R.drawable.view_history,   1}, {R.drawable.view_data,   1}, {R.drawable.view_setting,    0}, {R.drawable.view_data_set,    1}    
 		},
 		//index 5
 		{
 			{R.drawable.view_measure,   1}, {R.drawable.view_history,   1}, {R.drawable.view_data,   1}, {R.drawable.view_setting,    1}, {R.drawable.view_data_set,    0}   
 		},
 		//index 6
 		{	
 			{R.drawable.view_measure,   0}, {R.drawable.view_history,   1}, {R.drawable.view_data,   1}, {R.drawable.view_setting,    1}, {R.drawable.view_data_set,    1}    
 		},
 		//index 7
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.view_measure,   1}, {R.drawable.view_history,   1}, {R.drawable.view_data,   1}, {R.drawable.view_setting,    0}, {R.drawable.view_data_set,    1}   
 		},
 		//index 8
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.function_empty,    0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,   0}, {R.drawable.function_empty,    0}, {R.drawable.function_empty,    0}  
 		},
 		//index 9
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.view_measure,   1}, {R.drawable.view_history,   1}, {R.drawable.view_data,   1}, {R.drawable.view_setting,    0}, {R.drawable.view_data_set,    1}   
 		},
 		//index 10
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.view_measure,   1}, {R.drawable.view_history,   1}, {R.drawable.view_data,   1}, {R.drawable.view_setting,    0}, {R.drawable.view_data_set,    1}    
 		},
 		//index 11
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.function_empty,    0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,   0}, {R.drawable.function_empty,    0}   
 		},
 		//index 12
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.function_empty,    1}, {R.drawable.function_empty,  1}, {R.drawable.function_empty,  1}, {R.drawable.function_empty,   1}, {R.drawable.function_empty,    1}    
 		},
 		//index 13
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.function_empty,    0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,   0}, {R.drawable.function_empty,    0}  
 		},
 		//index 14
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.function_empty,    0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,   0}, {R.drawable.function_empty,    0}  
 		},
 		//index 15
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.function_empty,    0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,   0}, {R.drawable.function_empty,    0}    
 		},
 		//index 16
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.view_measure,   1}, {R.drawable.view_history,   1}, {R.drawable.view_data,   0}, {R.drawable.view_setting,    1}, {R.drawable.view_data_set,    1}    
 		},
 		//index 17
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.view_measure,   1}, {R.drawable.view_history,   1}, {R.drawable.view_data,   0}, {R.drawable.view_setting,    1}, {R.drawable.view_data_set,    1}    
 		},
 		//index 18
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.function_empty,    0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,   0}, {R.drawable.function_empty,    0}    
 		},
 		//index 19
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.function_empty,    0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,   0}, {R.drawable.function_empty,    0}  
 		},
 		//index 20
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.function_empty,    0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,   0}, {R.drawable.function_empty,    0}   
 		},
 		new int[0][],
 		//index 22
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.function_empty,    0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,   0}, {R.drawable.function_empty,    0}   
 		},
 		//index 23
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.function_empty,    0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,   0}, {R.drawable.function_empty,    0}   
 		},
 		//index 24
 		{
 			{R.drawable.function_empty,    0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,   0}, {R.drawable.function_empty,    0}  
 		},
 		//index 25
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.function_empty,    0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,   0}, {R.drawable.function_empty,    0}    
 		},
 		//index 26
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.view_measure,   1}, {R.drawable.view_history,   0}, {R.drawable.view_data,   1}, {R.drawable.view_setting,    1},  {R.drawable.view_data_set,    1}      
 		},
 		//index 27
 		{ 
 			{R.drawable.view_measure,   1}, {R.drawable.view_history,   0}, {R.drawable.view_data,   1}, {R.drawable.view_setting,    1},  {R.drawable.view_data_set,    1}     
 		},
 		//index 28
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.function_empty,    0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,   0}, {R.drawable.function_empty,    0}     
 		},
 		//index 29
 		{
 			{R.drawable.function_empty,    0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,   0}, {R.drawable.function_empty,    0}  
 		},
 		//index 30
 		{
 			{R.drawable.view_measure,   1}, {R.drawable.view_history,   1}, {R.drawable.view_data,   1}, {R.drawable.view_setting,    0},  {R.drawable.view_data_set,    1}  
 		},
 		//index 31
 		{
 			{R.drawable.view_measure,   1}, {R.drawable.view_history,   1}, {R.drawable.view_data,   1}, {R.drawable.view_setting,    0},  {R.drawable.view_data_set,    1}   
 		},
 		//index 32
 		{   
 			{R.drawable.view_measure,   1}, {R.drawable.view_history,   0}, {R.drawable.view_data,   1}, {R.drawable.view_setting,    1},  {R.drawable.view_data_set,    1}  
 		},
 		//index 33
 		{
 			{R.drawable.view_measure,   1}, {R.drawable.view_history,   0}, {R.drawable.view_data,   1}, {R.drawable.view_setting,    1},  {R.drawable.view_data_set,    1}  
 		},
 		//index 34
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.function_empty,    0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,   0}, {R.drawable.function_empty,    0}   
 		},
 		new int[0][],
 		new int[0][],
 		new int[0][],
 		//index 38
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.function_empty,    0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,   0}, {R.drawable.function_empty,    0}   
 		},
 		//index 39
 		{
 			{R.drawable.view_measure,   1}, {R.drawable.view_history,   1}, {R.drawable.view_data,   1}, {R.drawable.view_setting,    0},  {R.drawable.view_data_set,    1}   
 		},
 		//index 40
 		{
 			{R.drawable.view_measure,   1}, {R.drawable.view_history,   1}, {R.drawable.view_data,   1}, {R.drawable.view_setting,    0},  {R.drawable.view_data_set,    1}  
 		},
 		new int[0][],
 		new int[0][],
 		//index 43
 		{
 			{R.drawable.view_measure,   1}, {R.drawable.view_history,   1}, {R.drawable.view_data,   1}, {R.drawable.view_setting,    0},  {R.drawable.view_data_set,    1}  
 		},
 		//index 44
 		{
 			{R.drawable.view_measure,   1}, {R.drawable.view_history,   0}, {R.drawable.view_data,   1}, {R.drawable.view_setting,    1},  {R.drawable.view_data_set,    1}   
 		},
 		//index 45
 		{
 			 {R.drawable.function_empty,    0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,   0}, {R.drawable.function_empty,    0}     
 		},
 		new int[0][],
 		//index 47 
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.function_empty,   0}, {R.drawable.function_empty,   0},{R.drawable.function_empty,  0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty, 0}
 		},
 		//index 48 
 		{// FUNCTION / TEXTFIELD
 			{R.drawable.function_empty,   0}, {R.drawable.function_empty,   0},{R.drawable.function_empty,  0}, {R.drawable.function_empty,  0}, {R.drawable.function_empty,    0}
 		}
    };

	/**
	 * Each slot is {drawable id, title flag, animation flag}, following the header comment's
	 * FUNCTION / TITLE_TEXTVIEW / SHOW_ANIMATION order. Every populated row except rows 0, 19 and
	 * 20 starts with function_back and function_info in slots 0 and 1, both flagged 1, 1. Flags
	 * are usually paired 0, 0 or 1, 1. There are two exceptions: row 1 slot 4 is 2, 2, and row 34
	 * slot 3 is 1, 3. Any reader therefore has to accept values 0 to 3. Rows 22, 38, 39, 40, 41,
	 * 44 and 45 are zero-length placeholders, so adding or removing a row renumbers every row
	 * after it.
	 */
	public int[][][] subBarGroup = {
 		// FUNCTION / TITLE_TEXTVIEW / SHOW_ANIMATION
 		{// index 0
 			{ R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}
 		},
 		{// index 1
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 1, 1}, { R.drawable.function_empty, 1, 1}, { R.drawable.icon_ks4310_green_oled, 2, 2}
 		},
 		{// index 2
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 1, 1}, { R.drawable.function_empty, 1, 1}, { R.drawable.function_delete, 1, 1}
 		},
 		{// index 3
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 1, 1}, { R.drawable.function_empty, 1, 1}, { R.drawable.function_empty, 0, 0}
 		},
 		{// index 4
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_tran_setting, 1, 1}, { R.drawable.function_lang, 0, 0}, { R.drawable.function_next, 1, 1}
                                                                                                 
 		},
 		{// index 5
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.mat_function_messaging, 1, 1}         
 		},
 		{// index 6
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}      
 		},
 		{// index 7
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_tran_setting, 1, 1}, { R.drawable.function_user, 0, 0}, { R.drawable.function_next, 1, 1}               
 		},
 		{// index 8
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.ok, 1, 1}            
 		},
 		{// index 9
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_user, 1, 1}, { R.drawable.function_email, 0, 0}, { R.drawable.function_next, 1, 1}         
 		},
 		{// index 10
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_sms, 0, 0}, { R.drawable.icon_notify_connect, 1, 1}, { R.drawable.function_next, 1, 1}    
 		},
 		{// index 11
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.ok, 1, 1}           
 		}, 
 		{// index 12
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_server, 1, 1}, { R.drawable.function_email_send, 1, 1}, { R.drawable.function_sms_send, 1, 1}    
 		},
 		{// index 13
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_delete, 1, 1}, { R.drawable.function_email_send, 1, 1}, { R.drawable.function_sms_send, 1, 1}        
 		},
 		{// index 14
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 1, 1}, { R.drawable.function_empty, 1, 1}, { R.drawable.function_empty, 1, 1}         
 		},
 		{// index 15
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 1, 1}, { R.drawable.function_empty, 1, 1}, { R.drawable.function_empty, 1, 1}      
 		},
 		{// index 16
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 1, 1}, { R.drawable.function_empty, 1, 1}  
 		},
 		{// index 17
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 1, 1}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 1, 1}  
 		},
 		{// index 18
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}   
 			
 		},
 		{// index 19 
 			{ R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}
 		},
 		{// index 20 
 			{ R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}
 		},
 		{// index 21 
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 1, 1}, { R.drawable.function_empty, 1, 1}, { R.drawable.function_empty, 1, 1}
 		},
 		new int[0][],
 		{// index 23 
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.ok, 1, 1}
 		},
 		{// index 24 - 
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.ok, 1, 1}
 		},
 		{// index 25 - 
 			{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.ok, 1, 1}
 		},
 		{// index 26 - 
 			{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}
 		},
 		{// index 27 - 
 			{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}
 		},
 		{// index 28 - 
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}
 		},
 		{// index 29 - 
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_delete, 1, 1}, { R.drawable.function_save, 1, 1}, { R.drawable.function_next, 1, 1}
 		},
 		{// index 30 - 
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_calendar, 1, 1}, { R.drawable.function_delete, 1, 1}, { R.drawable.function_next, 1, 1}
 		},
 		{// index 31
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.ok, 1, 1}
 		},
 		{// index 32
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.ok, 1, 1}
 		},
 		{// index 33
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_tran_setting, 0, 0}, { R.drawable.function_user, 1, 1}, { R.drawable.function_next, 1, 1}
 		},
 		{// index 34
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_sms, 0, 0}, { R.drawable.function_init, 1, 3}, { R.drawable.function_next, 1, 1}
 		},
 		{// index 35 - 
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_server, 1, 1}, { R.drawable.function_next, 1, 1}
 		},
 		{// index 36 - 
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_server, 1, 1}, { R.drawable.function_next, 1, 1}
 		},
 		{// index 37 
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.ok, 1, 1}
 		},
 		new int[0][],
 		new int[0][],
 		new int[0][],
 		new int[0][],
 		{// index 42
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.icon_notify_connect, 1, 1}, { R.drawable.mat_function_line, 0, 0}, { R.drawable.function_next, 1, 1}
 		},
 		{// index 43 - 
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}
 		},
 		new int[0][],
 		new int[0][],
 		{// index 46
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.icon_notify_connect, 0, 0}, { R.drawable.line, 1, 1}, { R.drawable.function_next, 1, 1}
 		},
 		{// index 47 - 
 			{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 1, 1}, {R.drawable.function_empty, 1, 1}, {R.drawable.function_delete, 1, 1}
 		},
 		{// index 48
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.mat_function_wechat, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_next, 1, 1}
 		},
 		{// index 49 - 
 			{ R.drawable.function_back, 1, 1}, { R.drawable.function_info, 1, 1}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}, { R.drawable.function_empty, 0, 0}
 		},
 		{// index 50 - 
 			{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_server, 1, 1}, {R.drawable.function_delete, 1, 1}
 		},
 		{// index 51 - 
 			{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.ok, 1, 1}
 		}
 	}; 
}
