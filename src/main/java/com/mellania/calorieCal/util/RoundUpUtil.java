package com.mellania.calorieCal.util;

import java.math.BigDecimal;

/**
 * Rounding and kJ/kcal conversion helpers. Most of them return "" for null or empty input.
 */
public class RoundUpUtil {

	//四舍五入函数
	public static int floattoint(float f)  {  
		int tempInt = 0;
		
				
		if(f > 0)  {  
			tempInt = ((int)((f*10+5))/10);
			 
 		}  
		else if (f < 0) {
			tempInt = ((int)((f*10-5))/10);
		}
 		
		
 		return (int)tempInt; 
	}  


	/**
	 * 四色五入函数
	 */
	public static String getDoubleRound(String StrNum) {

		if (StrNum == null || StrNum.length() == 0)
			return "";

		double double1;

		String retStr = "";
		try {
			double1 = Double.valueOf(StrNum).doubleValue();
			BigDecimal b = new BigDecimal(double1);

			// The BigDecimal is built from the double's binary value, so a value like 0.5 rounds
			// up exactly. A parse failure gives "".
			float f = b.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();

			retStr = StringUtils.valueOf(f);
		} catch (Exception ne) {
		}

		return retStr;
	}
	
	public static String getDoubleRoundTwo(String StrNum){
		if (StrNum == null || StrNum.length() == 0)
			return "";
		
		double double1;
		String retStr="";
		// Unlike getDoubleRound, this method does not catch errors, so bad input throws
		// NumberFormatException.
		double1 = Double.valueOf(StrNum).doubleValue();
		// valueOf takes the double's shortest decimal form, so 1.005 rounds half up to 1.01.
		BigDecimal b = BigDecimal.valueOf(double1);
		float f = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		retStr = StringUtils.valueOf(f);
		return retStr;
	}
	
	
	/**
	 * 四色五入函数
	 */
	public static String getRound(String StrNum) {

		if (StrNum == null || StrNum.length() == 0)
			return "";

		float float1;

		String retStr = "";
		try {
			float1 = Float.valueOf(StrNum).floatValue();
			BigDecimal b = new BigDecimal(float1);

			float f = b.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();

			retStr = StringUtils.valueOf(f);
		} catch (Exception ne) {
		}
		return retStr;
	}

	/**
	 * 大卡、千焦进位计算
	 */
	public static String getRoundUp(String StrNum) {

		if (StrNum == null || StrNum.length() == 0)
			return "";

		int float1;

		// Divides kilojoules by 4.184 to get kilocalories and rounds half up; for example, 100
		// becomes 23.9 and rounds to 24. The input must be an integer string, or the method
		// throws.
		float float2 = 4.184F;

		BigDecimal bd = null;
		float1 = Integer.valueOf(StrNum).intValue();
		bd = new BigDecimal(float1 / float2);
		float f = bd.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
		new BigDecimal(float1 / float2).setScale(0, BigDecimal.ROUND_HALF_UP);
		return StringUtils.valueOf(f);
	}
	
	/**
	 * 大卡、千焦进位计算
	 */
	public static String getRoundUpFloat(String StrNum){
		if(StrNum==null||StrNum.length()==0)
			return "";
		float float1;
		float float2 = 4.184F;
		BigDecimal bd = null;
		float1 = Float.valueOf(StrNum).floatValue();
		bd = new BigDecimal(float1 / float2);
		float f = bd.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
		return StringUtils.valueOf(f);
	}
}
