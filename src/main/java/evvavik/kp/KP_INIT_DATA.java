package evvavik.kp;

public interface KP_INIT_DATA {
	
	public static enum TIME { 
		head_2, year, mon, day, hour, minu, sec, lcd_on, lcd_off, head_2_end
	} 
	
	public static enum ALARM { 
		head_1, AL1_h,AL1_m, AL2_h,AL2_m, AL3_h,AL3_m, AL4_h,AL4_m, head_1_end
	} 

	
	public static final int CURRENT_USER_ID = 0;
	
	public static final int alarm[][] = 
	{
		{0x5a,44},	//[0]: A
		{0x5b,8},	//[1]: H1
		{0x5c,9},	//[2]: m1
		{0x5d,10},	//[3]: H2
		{0x5e,11},	//[4]: m2
		{0x5f,12},	//[5]: H3
		{0x60,13},	//[6]: m3
		{0x61,14},	//[7]: H4
		{0x63,15},	//[8]: m4
		{0x62,153},
	};

	public static final int time[][] = 
	{
		{0x5a,44},	//[0]: A
		{0x5b,0},	//[1]: Year
		{0x5c,1},	//[2]: Month
		{0x5d,2},	//[3]: Day
		{0x5e,3},	//[4]: Hour
		{0x5f,4},	//[5]: min
		{0x60,5},	//[6]: sec
		{0x61,6},	//[7]: lcd_on
		{0x63,7},	//[8]: lcd_off
		{0x62,136},
	};

	public static final int setuser[][] = 
	{
		{0x5a, 0},
		{0x5b, 0},
		{0x5c, 0},
		{0x5d, 0},
		{0x5e, 0},
		{0x5f, 0},
		{0x60, 0},
		{0x61, 0},
		{0x63, 0},
		{0x62, 204},
	};

	public static final int readata[][] = 
	{
		{0x50, 0x1ff },	//[0]: READ Data user 1
		{0x51, 0x1ff },	//[1]: READ Data user 2
		{0x52, 0x1ff },	//[2]: READ Data user 3
		{0x53, 0x1ff },	//[3]: READ Data user 4
		{0x54, 0x1ff },	//[4]: READ Data user 5
		{0x55, 0x1ff },	//[5]: READ Data user 6
		{0x56, 0x1ff },	//[6]: READ Data user 7
		{0x57, 0x1ff },	//[7]: READ Data user 8
		{0x58, 0x1ff },	//[8]: READ Data user 9
		{0x59, 0x1ff },	//[9]: READ Data user 10
	};
}
