/*
 * Holds two lookup tables of button layouts, each indexed first by a group number and then by a
 * button slot. Both tables have 41 groups. A group is either empty or holds five rows, one per
 * slot. Each row starts with a drawable resource id from R.drawable and continues with small
 * integer values. The class only stores the tables; it never reads them, and the constructor adds
 * nothing, so all meaning of the numbers lies with the code that indexes them.
 */
package evvavik.bar;

import com.evvavik.dev.R;

/**
 * Callers create an instance and read its two public arrays. Because the fields are neither final
 * nor copied on access, callers can also change the arrays in place.
 */
public class mainBarOUWATCH {
    /**
     * Each non-empty group is one of two kinds. The first lists the same five view icons in the
     * same order (view_measure, view_history, view_data, view_setting, view_data_set), each with a
     * 0 or 1 flag. The second holds five function_empty placeholders, all flagged 0. In every view
     * group exactly one entry is flagged 0; for example, group 2 flags view_history 0 and group 4
     * flags view_setting 0. Empty groups such as 3, 6 and 8 have length 0, so reading
     * mainBarGroup[3][k] throws ArrayIndexOutOfBoundsException; check the group length before
     * indexing a slot.
     */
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
				{R.drawable.view_measure, 1},
				{R.drawable.view_history, 0},
				{R.drawable.view_data, 1},
				{R.drawable.view_setting, 1},
				{R.drawable.view_data_set, 1}
	    	},
	    	
	    	{
			},
	    		
	    	{
				{R.drawable.view_measure, 1},
				{R.drawable.view_history, 1},
				{R.drawable.view_data, 1},
				{R.drawable.view_setting, 0},
				{R.drawable.view_data_set, 1}
	    	},
	    	
	    	{
				{R.drawable.view_measure, 1},
				{R.drawable.view_history, 1},
				{R.drawable.view_data, 1},
				{R.drawable.view_setting, 1},
				{R.drawable.view_data_set, 0}
	    	},
	    	
	    	{
			},
	    	
	    	{
				{R.drawable.view_measure, 1},
				{R.drawable.view_history, 1},
				{R.drawable.view_data, 1},
				{R.drawable.view_setting, 0},
				{R.drawable.view_data_set, 1}
	    	},
	    	
	    	{
			},
	    	
	    	{
				{R.drawable.view_measure, 1},
				{R.drawable.view_history, 1},
				{R.drawable.view_data, 1},
				{R.drawable.view_setting, 0},
				{R.drawable.view_data_set, 1}
	    	},
	    	
	    	{
				{R.drawable.view_measure, 1},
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
				{R.drawable.view_history, 1},
				{R.drawable.view_data, 0},
				{R.drawable.view_setting, 1},
				{R.drawable.view_data_set, 1}
	    	},
	    		
	    	{
			},
				
			{
			},
					
			{
			},
			
			{
			},
			
			{
			},
			
    		{
				{R.drawable.function_empty, 0},
				{R.drawable.function_empty, 0},
				{R.drawable.function_empty, 0},
				{R.drawable.function_empty, 0},
				{R.drawable.function_empty, 0}	
			},
			
			{
			},
			
			{
			},
			
			{
			},
			
			{
			},
			
			{
			},
			
			{
			},
			
			{
				{R.drawable.view_measure, 1},
				{R.drawable.view_history, 0},
				{R.drawable.view_data, 1},
				{R.drawable.view_setting, 1},
				{R.drawable.view_data_set, 1}
	    	},
	    		
	    	{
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
			},
    	
	    	{
			},
	    	
	    	{
			},
    	
	    	{
			},
			
			{
			},
			
			{
			}
			
	};


	/**
	 * Rows here carry a drawable id followed by two integers. In most rows the two integers are
	 * equal (0,0, 1,1, or 2,2 for the ouwatch icon in group 1); function_init in group 10 is the
	 * one exception, with 1 and 3. Every non-empty group except group 0 starts with function_back
	 * and function_info, both 1,1. Group 4 has function_tran_setting 1,1 and function_lang 0,0,
	 * while group 33 swaps them. The values are not tied to the icon: groups 14 and 15 mark
	 * function_empty 1,1 where other groups mark it 0,0. Groups such as 3 and 8 have no rows.
	 */
	public int[][][] subBarGroup = {
			
    		{
				{R.drawable.function_empty, 0, 0},
				{R.drawable.function_empty, 0, 0},
				{R.drawable.function_empty, 0, 0},
				{R.drawable.function_empty, 0, 0},
				{R.drawable.function_empty, 0, 0},
			},
			
    		{
				{R.drawable.function_back, 1, 1},
				{R.drawable.function_info, 1, 1},
				{R.drawable.function_empty, 0, 0},
				{R.drawable.function_empty, 0, 0},
				{R.drawable.ouwatch, 2, 2}
    		},
    		
    		{
				{R.drawable.function_back, 1, 1},
				{R.drawable.function_info, 1, 1},
				{R.drawable.function_tran, 1, 1},
				{R.drawable.device, 1, 1},
				{R.drawable.function_next, 1, 1}
	    	},
	    	
	    	{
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
				{R.drawable.function_transfer, 1, 1}	
			},
		
    		{ // MEASURE: the watch has no measure page (a device picked on its BLE list leads there); back leaves it
				{R.drawable.function_back, 1, 1},
				{R.drawable.function_info, 1, 1},
				{R.drawable.function_empty, 0, 0},
				{R.drawable.function_empty, 0, 0},
				{R.drawable.function_empty, 0, 0}
			},
		
    		{
				{R.drawable.function_back, 1, 1},
				{R.drawable.function_info, 1, 1},
				{R.drawable.function_user, 0, 0},
				{R.drawable.function_email, 1, 1},
				{R.drawable.function_next, 1, 1}	
			},
    		
    		{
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
				{R.drawable.function_empty, 0, 0}	
			},
				
    		{
	    	},
				
			{
			},
			
			{
			},
				
			{
			},
			
			{
			},
			
    		{
				{R.drawable.function_back, 1, 1},
				{R.drawable.function_info, 1, 1},
				{R.drawable.function_empty, 0, 0},
				{R.drawable.function_empty, 0, 0},
				{R.drawable.ok, 1, 1}	
			},
			
			{
			},
				
			{
			},
				
			{
			},
					
			{
			},
					
			{
			},
					
			{
			},
					
    		{
				{R.drawable.function_back, 1, 1},
				{R.drawable.function_info, 1, 1},
				{R.drawable.function_delete, 1, 1},
				{R.drawable.function_email_send, 1, 1},
				{R.drawable.function_next, 1, 1}	
			},
			
			{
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
				{R.drawable.function_empty, 0, 0},
				{R.drawable.function_empty, 0, 0},
				{R.drawable.ok, 1, 1}	
			},
    		
    		{
			},
			
    		{
			},
			
    		{
			},
				
    		{
			},
				
    		{
			},
				
    		{
			}
    		
	};

	

	/**
	 * The field initializers run on every construction, so each instance gets newly allocated
	 * tables, and edits to one instance's arrays do not reach another's.
	 */
	public mainBarOUWATCH() {
	
	}
}
