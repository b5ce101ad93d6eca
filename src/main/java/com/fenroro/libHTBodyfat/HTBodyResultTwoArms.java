/*
 * Wraps a native body-composition library for two-arm measurements. measure passes height, weight,
 * age, gender and a time value to the native side, takes a status code, and then copies results
 * from the native getters into the inherited result fields and rating tables. On status 0, every
 * metric, the eighteen-entry exercise planner and all rating boundaries are filled. With status
 * bit 4 or 2 set, the metrics are zeroed; any other status keeps only BMI and ideal weight.
 */
package com.fenroro.libHTBodyfat;

import java.util.Hashtable;

public class HTBodyResultTwoArms extends HTBodyResult {
	public native int  native_bmr();
	public native int  native_bmr_ratinglist()[];
	static {
		// Runs once when the class initialises; without it, every native method here fails with
		// UnsatisfiedLinkError on its first call.
		System.loadLibrary("Bodyfat_SDK");
	}
	private native double  native_z_twoarms();
	private native double  native_bmi();
	private native double  native_bodyfat_freemass();//free of fat weight
	private native double  native_muscle_kg();
	private native double  native_bodyfat_percentage();
	private native double  native_muscle_percentage();
	private native double  native_bone_kg();
	private native double  native_water_percentage();
	private native double  native_protein_percentage();
	private native double  native_ideal_weight();
	private native int     native_body_age();
	private native int     native_body_type();
	private native int     native_body_score();
	private native double  native_bodyfat_kg();
	private native int     native_vfal();
	/**
	 * Receives the body inputs; measure ignores its return value, so the outcome is judged only
	 * from native_getbodyfat.
	 */
	private native int     native_checkbody(double height, double kg, int age, int male);
	private native int     native_getbodyfat(int mtime, boolean wear_cloth);
	private native int []  native_exercise_plannerlist();
	private native double  native_bodyfat_subcut();
	private native double  native_bodyfat_subcutkg();
	private native double  native_bmi_ratinglist()[];
	private native int []  native_vfal_ratinglist();
	private native double  native_bodyfat_ratinglist()[];
	private native double  native_muscle_ratinglist()[];
	private native double  native_water_ratinglist()[];
	private native double  native_bone_ratinglist()[];
	private native double  native_protein_ratinglist()[];
	private native double  native_bodyfat_subcut_ratinglist()[];
	@Override
	public int measure(HTBodyBasicInfo bbi) {
		
		// The getters below take no arguments, so they read state the native side kept from this
		// call and the next one; keep this order.
		native_checkbody(bbi.height,bbi.weight, bbi.age, bbi.gender);
		// wear_cloth is always passed as true. A return of 0 selects the full result, and any
		// nonzero value is tested as status bits.
		int origin_bodyfat = native_getbodyfat(bbi.mtime, true);
		if (origin_bodyfat == 0) {
		
		bodyfatPercentage = native_bodyfat_percentage();
		waterPercentage = native_water_percentage();
		boneKg = native_bone_kg();
		muscleKg= native_muscle_kg();
		vfal = native_vfal();		
		bmr = native_bmr();
		bmi = native_bmi();
		idealWeight = native_ideal_weight();
		bodyAge = native_body_age();
		proteinPercentage = native_protein_percentage();
		bodyfatSubcut = native_bodyfat_subcut();
		bodyfatSubcutKg = native_bodyfat_subcutkg();
		
		// The planner array is read by fixed positions 0 to 17, one per activity key, and each
		// value is stored as a string.
		int [] planner = native_exercise_plannerlist();
		exercisePlannerList.put("walking",String.valueOf(planner[0]));	
		exercisePlannerList.put("jogging",String.valueOf(planner[1]));	
		exercisePlannerList.put("bicycle",String.valueOf(planner[2]));	
		exercisePlannerList.put("swim",String.valueOf(planner[3]));	
		exercisePlannerList.put("mountain_climbing",String.valueOf(planner[4]));	
		exercisePlannerList.put("aerobic",String.valueOf(planner[5]));	
		exercisePlannerList.put("tabletennis",String.valueOf(planner[6]));	
		exercisePlannerList.put("tennis",String.valueOf(planner[7]));	
		exercisePlannerList.put("football",String.valueOf(planner[8]));	
		exercisePlannerList.put("oriental_fencing",String.valueOf(planner[9]));	
		exercisePlannerList.put("gateball",String.valueOf(planner[10]));	
		exercisePlannerList.put("badminton",String.valueOf(planner[11]));	
		exercisePlannerList.put("racketball",String.valueOf(planner[12]));	
		exercisePlannerList.put("tae_kwon_do",String.valueOf(planner[13]));	
		exercisePlannerList.put("squash",String.valueOf(planner[14]));	
		exercisePlannerList.put("basketball",String.valueOf(planner[15]));	
		exercisePlannerList.put("ropejumping",String.valueOf(planner[16]));	
		exercisePlannerList.put("golf",String.valueOf(planner[17]));	
		/*-------------- 0:瘦-普通    1:普通-偏胖    2:偏胖-肥胖-------------*/
		double bmi[] = native_bmi_ratinglist();
		bmiRatingList.put("瘦-普通",String.valueOf(bmi[0]));
		bmiRatingList.put("普通-偏胖",String.valueOf(bmi[1]));
		bmiRatingList.put("偏胖-肥胖",String.valueOf(bmi[2]));
		/*-------------- 0:偏低-达标-------------*/
		int bmr[] = native_bmr_ratinglist();
		// Unlike the other tables, bmrRatingList is replaced by a new Hashtable on each successful
		// call; the others are updated in place, so keys from earlier calls remain and matching
		// keys are overwritten.
		bmrRatingList = new Hashtable<String, String>();
		bmrRatingList.put("偏低-达标",String.valueOf(bmr[0]));
		/*-------------- 0:偏瘦-标准    1:标准-警惕    2:警惕-偏胖    3:偏胖-肥胖-------------*/
		double bodyfat[] = native_bodyfat_ratinglist();
		bodyfatRatingList.put("偏瘦-标准",String.valueOf(bodyfat[0]));
		bodyfatRatingList.put("标准-警惕",String.valueOf(bodyfat[1]));
		bodyfatRatingList.put("警惕-偏胖",String.valueOf(bodyfat[2]));
		bodyfatRatingList.put("偏胖-肥胖",String.valueOf(bodyfat[3]));
		/*-------------- 0:不足-标准    1:标准-优秀-------------*/
		double bone[] = native_bone_ratinglist();
		boneRatingList.put("不足-标准",String.valueOf(bone[0]));
		boneRatingList.put("标准-优秀",String.valueOf(bone[1]));
		/*-------------- 0:不足-标准    1:标准-优秀-------------*/
		double muscle[] = native_muscle_ratinglist();
		muscleRatingList.put("不足-标准",String.valueOf(muscle[0]));
		muscleRatingList.put("标准-优秀",String.valueOf(muscle[1]));
		/*-------------- 0:标准-警惕    1:警惕-危险-------------*/
		int vfal[] = native_vfal_ratinglist();
		vfalRatingList.put("标准-警惕",String.valueOf(vfal[0]));
		vfalRatingList.put("警惕-危险",String.valueOf(vfal[1]));
		/*-------------- 0:不足-标准    1:标准-优秀-------------*/
		double water[] = native_water_ratinglist();
		waterRatingList.put("不足-标准",String.valueOf(water[0]));
		waterRatingList.put("标准-优秀",String.valueOf(water[1]));
		/*-------------- 0:低-标准    1:标准-高-------------*/
		double subcut[] = native_bodyfat_subcut_ratinglist();
		bodyfatSubcutRatingList.put("低-标准",String.valueOf(subcut[0]));
		bodyfatSubcutRatingList.put("标准-高",String.valueOf(subcut[1]));
		/*-------------- 0:不足-标准    1:标准-优秀-------------*/
		double protein[] = native_protein_ratinglist();
		proteinRatingList.put("不足-标准",String.valueOf(protein[0]));
		proteinRatingList.put("标准-优秀",String.valueOf(protein[1]));
		// Body type, score, muscle percentage, fat mass and fat-free mass are read last; both
		// failure branches below reset them to zero.
		bodyType = native_body_type();
		bodyScore = native_body_score();
		musclePercentage = native_muscle_percentage();
		bodyfatKg = native_bodyfat_kg();
		bodyfatFreeMass = native_bodyfat_freemass();
		
		}
		else if ((origin_bodyfat & 4) == 4 || 
				 (origin_bodyfat & 2) == 2 ) { /* with status flag 4 or 2 even BMI and ideal weight are cleared */
			// Neither failure branch touches the exercise planner or the rating tables, so they
			// keep whatever an earlier successful call put there.
			bmi = (double) 0;
			idealWeight = (double) 0;
			bodyfatPercentage = (double) 0;
			waterPercentage = (double) 0;
			boneKg = (double) 0;
			muscleKg= (double) 0;
			vfal = 0;		
			bmr = 0;
			bodyAge = 0;
			proteinPercentage = (double) 0;
			musclePercentage = (double) 0;
			bodyfatKg = (double) 0;
			bodyfatFreeMass = (double) 0;
			bodyfatSubcut = (double) 0;
			bodyfatSubcutKg = (double) 0;
			bodyType = 0;
			bodyScore = 0;
		}
		else {
			// Status 6 has bit 4 set, so it takes the branch above; status 1 or 8 lands here and
			// keeps the native BMI and ideal weight.
			bmi = native_bmi();
			idealWeight = native_ideal_weight();
			bodyfatPercentage = (double) 0;
			waterPercentage = (double) 0;
			boneKg = (double) 0;
			muscleKg= (double) 0;
			vfal = 0;		
			bmr = 0;
			bodyAge = 0;
			proteinPercentage = (double) 0;
			musclePercentage = (double) 0;
			bodyfatKg = (double) 0;
			bodyfatFreeMass = (double) 0;
			bodyfatSubcut = (double) 0;
			bodyfatSubcutKg = (double) 0;
			bodyType = 0;
			bodyScore = 0;
		}
		
		
		// Read on every path, including the zeroed ones; the raw status is also kept in resultCode
		// and returned.
		zTwoArms = native_z_twoarms();
		this.resultCode = origin_bodyfat;
		return origin_bodyfat;
	}
	
	

	/**
	 * Set only by measure, to whatever native_z_twoarms returned on the last call.
	 */
	public double zTwoArms;

}
