/*
 * Holds fixed layout tables for a five-slot bar and a pop-up sub-bar. Each table is indexed first
 * by a state number and then by slot position 0 to 4. Each slot is a small int array that begins
 * with an Android drawable resource id. There are no methods: other code picks a row by state
 * index and reads each slot's picture and the ints after it. All three tables have 38 rows, so one
 * state index stays in range for each of them. The fields are public, non-final instance fields
 * built when an object is constructed, so each instance has its own arrays and any caller may
 * overwrite entries.
 */
package evvavik.bar;

import com.evvavik.dev.R;

/**
 * The third table, subBarGroup, stores {drawable id, int, int} triples instead of pairs. In most
 * slots the two ints are equal (1,1 or 0,0). The exceptions are function_init in the row at index
 * 10 and the function_empty slot 3 of the row at index 34, which carry 1,3. Its trailing labels
 * are not reliable row numbers, so count by position from zero. The row tagged setup 9 is index
 * 10, wait 15 is 16, and Save 31 is 32, while the rows tagged 17, 18 and 21 do sit at 17, 18 and
 * 21. Row 22 of subBarGroup is also new int[0][0].
 */
public class mainBarKD {

    /**
     * Rows 0 to 37 line up with their trailing labels, and each slot is {drawable id, 0 or 1}. In
     * rows 2 to 5 the same five view icons appear in order, and exactly one carries 0, moving
     * rightward. Row 2 zeroes view_history, row 3 view_data, row 4 view_setting and row 5
     * view_data_set. Row 28 puts prev and next in slots 0 and 4 with the middle three empty. Row
     * 12 is the only all-function_empty row whose flags are all 1. Row 22 is new int[0][0], so
     * mainBarGroup[22].length is 0 and mainBarGroup[22][0] throws ArrayIndexOutOfBoundsException.
     * Loops must use each row's own length rather than assume five slots.
     */
    public int[][][]mainBarGroup = {	//　圖片，模式

            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Exit　0

            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Start_Icon	1

            {{R.drawable.view_measure, 1},{R.drawable.view_history, 0},{R.drawable.view_data, 1},{R.drawable.view_setting, 1},{R.drawable.view_data_set, 1}},	//Main

            {{R.drawable.view_measure, 1},{R.drawable.view_history, 1},{R.drawable.view_data, 0},{R.drawable.view_setting, 1},{R.drawable.view_data_set, 1}},	//reading　3
            {{R.drawable.view_measure, 1},{R.drawable.view_history, 1},{R.drawable.view_data, 1},{R.drawable.view_setting, 0},{R.drawable.view_data_set, 1}},	//Setting 4
            {{R.drawable.view_measure, 1},{R.drawable.view_history, 1},{R.drawable.view_data, 1},{R.drawable.view_setting, 1},{R.drawable.view_data_set, 0}},	//Data 5

            {{R.drawable.view_measure, 1},{R.drawable.view_history, 1},{R.drawable.view_data, 1},{R.drawable.view_setting, 1},{R.drawable.view_data_set, 1}},	//Status 6  電量
            {{R.drawable.view_measure, 1},{R.drawable.view_history, 1},{R.drawable.view_data, 1},{R.drawable.view_setting, 0},{R.drawable.view_data_set, 1}},	//Burg  7 戳針

            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Finish Normal_Icon	8

            {{R.drawable.view_measure, 1},{R.drawable.view_history, 1},{R.drawable.view_data, 1},{R.drawable.view_setting, 0},{R.drawable.view_data_set, 1}},	//Reading 9
            {{R.drawable.view_measure, 1},{R.drawable.view_history, 1},{R.drawable.view_data, 1},{R.drawable.view_setting, 0},{R.drawable.view_data_set, 1}},	//Reading After 10
            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Finish Retest Icon	11
            {{R.drawable.function_empty, 1}, {R.drawable.function_empty, 1}, {R.drawable.function_empty, 1}, {R.drawable.function_empty, 1}, {R.drawable.function_empty, 1}},	//Finish Retest After Icon	12

            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Finish Exception Icon	13
            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Finish Daily Icon	14
            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Exception Icon	15
            {{R.drawable.view_measure, 1},{R.drawable.view_history, 1},{R.drawable.view_data, 0},{R.drawable.view_setting, 1},{R.drawable.view_data_set, 1}},	//BPM waiting	16
            {{R.drawable.view_measure, 1},{R.drawable.view_history, 1},{R.drawable.view_data, 0},{R.drawable.view_setting, 1},{R.drawable.view_data_set, 1}},	//Data waiting	17
            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Spo2 waiting	18
            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//NIBP waiting	19


            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Ctrl 20

            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Ctrl Reading 21
            new int[0][0],	//Ctrl Reading After 22
            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Ctrl Finish Icon		23
            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Ctrl Finish Retest Icon		24
            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Ctrl Finish Exception Icon		25

            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Sub 26
            {{R.drawable.view_measure, 1},{R.drawable.view_history, 1},{R.drawable.view_data, 1},{R.drawable.view_setting, 1},{R.drawable.view_data_set, 1}},	//Unlock Icon	27
            {{R.drawable.prev, 1},{R.drawable.function_empty, 0},{R.drawable.function_empty, 0},{R.drawable.function_empty, 0},{R.drawable.next, 1}},	//Main Page 1	28
            {{R.drawable.view_measure, 1},{R.drawable.view_history, 0},{R.drawable.view_data, 1},{R.drawable.view_setting, 1},{R.drawable.view_data_set, 1}},	//Main Page 2	29
            {{R.drawable.view_measure, 1},{R.drawable.view_history, 0},{R.drawable.view_data, 1},{R.drawable.view_setting, 1},{R.drawable.view_data_set, 1}},	//Main Page	30
            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Start Reading 31

            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Start Reading After 32
            {{R.drawable.view_measure, 1},{R.drawable.view_history, 1},{R.drawable.view_data, 1},{R.drawable.view_setting, 0},{R.drawable.view_data_set, 1}},	//History 33　
            {{R.drawable.view_measure, 1},{R.drawable.view_history, 1},{R.drawable.view_data, 1},{R.drawable.view_setting, 1},{R.drawable.view_data_set, 0}},	//History page 34 確認
            {{R.drawable.view_measure, 1},{R.drawable.view_history, 0},{R.drawable.view_data, 1},{R.drawable.view_setting, 1},{R.drawable.view_data_set, 1}},	//History Data 35
            {{R.drawable.view_measure, 1},{R.drawable.view_history, 0},{R.drawable.view_data, 1},{R.drawable.view_setting, 1},{R.drawable.view_data_set, 1}},	//History 36
            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//TT　26 37

    };

    /**
     * Uses the same 38 positions as mainBarGroup, so a state index picks the matching row in
     * either table. Row 22 is empty here too. In most icon rows, slot 4 shows device instead of
     * view_data_set; row 5 keeps view_data_set, with flag 0. Slot 0 (view_measure) has flag 0 in
     * rows 2, 3, 4, 5, 7, 9, 10, 16, 17 and 33, where mainBarGroup has 1. For example, row 2 here
     * zeroes both view_measure and view_history. Row 27 replaces view_measure with function_empty
     * 0. Row 12 has 0 in slot 0 and 1 in the rest. Row 34 zeroes view_setting rather than the
     * fifth slot.
     */
    public int[][][]mainBarGroup1 = {	//　圖片，模式
            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Exit　0

            {{R.drawable.function_empty, 0},{R.drawable.function_empty, 0},{R.drawable.function_empty, 0},{R.drawable.function_empty, 0},{R.drawable.function_empty, 0}},	//Start_Icon	1/ ok

            {{R.drawable.view_measure, 0},{R.drawable.view_history, 0},{R.drawable.view_data, 1},{R.drawable.view_setting, 1}, {R.drawable.device, 1}},	//Main
            {{R.drawable.view_measure, 0},{R.drawable.view_history, 1},{R.drawable.view_data, 0},{R.drawable.view_setting, 1}, {R.drawable.device, 1}},	//reading　3
            {{R.drawable.view_measure, 0},{R.drawable.view_history, 1},{R.drawable.view_data, 1},{R.drawable.view_setting, 0}, {R.drawable.device, 1}},	//Setting 4
            {{R.drawable.view_measure, 0},{R.drawable.view_history, 1},{R.drawable.view_data, 1},{R.drawable.view_setting, 1}, {R.drawable.view_data_set, 0}},	//Data 5
            {{R.drawable.view_measure, 1},{R.drawable.view_history, 1},{R.drawable.view_data, 1},{R.drawable.view_setting, 1}, {R.drawable.device, 1}},	//Status 6  電量
            {{R.drawable.view_measure, 0},{R.drawable.view_history, 1},{R.drawable.view_data, 1},{R.drawable.view_setting, 0}, {R.drawable.device, 1}},	//Pricker  7/// 戳針


            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Finish Normal_Icon	8

            {{R.drawable.view_measure, 0},{R.drawable.view_history, 1},{R.drawable.view_data, 1},{R.drawable.view_setting, 0}, {R.drawable.device, 1}},	//Reading 9
            {{R.drawable.view_measure, 0},{R.drawable.view_history, 1},{R.drawable.view_data, 1},{R.drawable.view_setting, 0}, {R.drawable.device, 1}},	//Reading After 10
            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Finish Retest Icon	11
            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 1}, {R.drawable.function_empty, 1}, {R.drawable.function_empty, 1}, {R.drawable.function_empty, 1}},	//Finish Retest After Icon	12

            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Finish Exception Icon	13
            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Finish Daily Icon	14
            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Exception Icon	15
            {{R.drawable.view_measure, 0},{R.drawable.view_history, 1},{R.drawable.view_data, 0},{R.drawable.view_setting, 1}, {R.drawable.device, 1}},	//BPM waiting	16
            {{R.drawable.view_measure, 0},{R.drawable.view_history, 1},{R.drawable.view_data, 0},{R.drawable.view_setting, 1}, {R.drawable.device, 1}},	//Data waiting	17
            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Spo2 waiting	18
            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//NIBP waiting	19


            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Ctrl 20

            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Ctrl Reading 21
            new int[0][0],	//Ctrl Reading After 22
            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Ctrl Finish Icon		23
            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Ctrl Finish Retest Icon		24
            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Ctrl Finish Exception Icon   25

            {{R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}, {R.drawable.function_empty, 0}},	//Sub 26
            {{R.drawable.function_empty, 0}, {R.drawable.view_history, 1},{R.drawable.view_data, 1},{R.drawable.view_setting, 1}, {R.drawable.device, 1}},	//Unlock Icon	27
            {{R.drawable.prev, 1},{R.drawable.function_empty, 0},{R.drawable.function_empty, 0},{R.drawable.function_empty, 0},{R.drawable.next, 1}},	//Main Page 1	28
            {{R.drawable.view_measure, 1},{R.drawable.view_history, 0},{R.drawable.view_data, 1},{R.drawable.view_setting, 1},{R.drawable.device, 1}},	//Main Page 2	29
            {{R.drawable.view_measure, 1},{R.drawable.view_history, 0},{R.drawable.view_data, 1},{R.drawable.view_setting, 1},{R.drawable.device, 1}},	//Main Page 	30
            {{R.drawable.function_empty, 0},{R.drawable.function_empty, 0},{R.drawable.function_empty, 0},{R.drawable.function_empty, 0},{R.drawable.function_empty, 0}},	//Start Reading 31


            {{R.drawable.function_empty, 0},{R.drawable.function_empty, 0},{R.drawable.function_empty, 0},{R.drawable.function_empty, 0},{R.drawable.function_empty, 0}},	//Start Reading After 32
            {{R.drawable.view_measure, 0},{R.drawable.view_history, 1},{R.drawable.view_data, 1},{R.drawable.view_setting, 0},{R.drawable.device, 1}},	//History 33　
            {{R.drawable.view_measure, 1},{R.drawable.view_history, 1},{R.drawable.view_data, 1},{R.drawable.view_setting, 0},{R.drawable.device, 1}},	//History page 34 確認
            {{R.drawable.view_measure, 1},{R.drawable.view_history, 0},{R.drawable.view_data, 1},{R.drawable.view_setting, 1},{R.drawable.device, 1}},	//History Data 35
            {{R.drawable.view_measure, 1},{R.drawable.view_history, 0},{R.drawable.view_data, 1},{R.drawable.view_setting, 1},{R.drawable.device, 1}},	//History 36
            {{R.drawable.function_empty, 0},{R.drawable.function_empty, 0},{R.drawable.function_empty, 0},{R.drawable.function_empty, 0},{R.drawable.function_empty, 0}},		//TT　26 37

    };

    //	PoP Window mainBar
    public int[][][]subBarGroup = {	//　圖片，模式，副功能
            {{R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}},		//empty	0

            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.main_kd, 1, 1}},		// 主畫面	1／待測
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_tran, 1, 1}, {R.drawable.function_email_send, 1, 1}, {R.drawable.function_next, 1, 1}},		// 傳輸= ok 2 我的日誌
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_risk, 1, 1}, {R.drawable.function_trend, 1, 1}, {R.drawable.function_who, 0, 0}},		// 歸返 3／await next 
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_tran_setting, 1, 1}, {R.drawable.function_lang, 0, 0}, {R.drawable.function_next, 1, 1}},		// 歸返 4 o/ok
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_transfer, 1, 1}},			// e-Mail	5
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}},		// 　6
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_user, 0, 0}, {R.drawable.function_email, 1, 1}, {R.drawable.function_next, 1, 1}},		// 歸返 7
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.ok, 1, 1}},		// 歸返 8

            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_user, 1, 1}, {R.drawable.function_email, 0, 0}, {R.drawable.function_next, 1, 1}},
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_sms, 0, 0}, {R.drawable.function_init, 1, 3}, {R.drawable.function_next, 1, 1}},		//setup 9
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.ok, 1, 1}},		// ok／info 10
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 1, 1}, {R.drawable.function_email_send, 1, 1}, {R.drawable.function_sms_send, 1, 1}},		//send 11
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_server, 1, 1}, {R.drawable.function_email_send, 1, 1}, {R.drawable.function_sms_send, 1, 1}},		//	12
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 1, 1}, {R.drawable.function_empty, 1, 1}, {R.drawable.function_empty, 1, 1}},		//update 13
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 1, 1}, {R.drawable.function_empty, 1, 1}, {R.drawable.function_empty, 1, 1}},		//warning in interrupt 14
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}},		//wait 15

            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_risk, 1, 1}, {R.drawable.function_trend, 0, 0}, {R.drawable.function_who, 1, 1}},		//17／毫克
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}},		//18／播輸	毫克／戳針
            {{R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}},		//wait 19
            {{R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}},		//20
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_server, 1, 1}, {R.drawable.function_download_from_cloud, 1, 1}, {R.drawable.function_update_to_cloud, 1, 1}},		//Function Menu 21
            new int[0][0],
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.ok, 1, 1}},	//  22
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.ok, 1, 1}},		//Measure interval 23  = 時間
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.ok, 1, 1}},		//LCM11 24　＝ 編號
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}},		//LCM44 25
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_scale, 1, 1}, {R.drawable.function_email_send, 1, 1}, {R.drawable.function_sms_send, 1, 1}},		//One CD4 26
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.prev_1, 1, 1}},		// 27 返回上1頁
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_calendar, 1, 1}, {R.drawable.function_delete, 1, 1}, {R.drawable.function_next, 1, 1}},		//Time Modify 28
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_save, 1, 1}, {R.drawable.function_next, 1, 1}},		//Day Modify  29 儲存／日子
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.ok, 1, 1}},		//delete 30
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.ok, 1, 1}},		//Save 31


            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_tran_setting, 0, 0}, {R.drawable.function_lang, 1, 1}, {R.drawable.function_next, 1, 1}},
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 1, 3}, {R.drawable.function_transfer, 1, 1}},
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_delete, 1, 1}, {R.drawable.function_save, 1, 1}, {R.drawable.function_next, 1, 1}},
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_cbt_switch, 1, 1}, {R.drawable.function_next, 1, 1}},
            {{R.drawable.function_back, 1, 1}, {R.drawable.function_info, 1, 1}, {R.drawable.function_empty, 0, 0}, {R.drawable.function_empty, 0, 0}, {R.drawable.ok, 1, 1}},
    };
}
