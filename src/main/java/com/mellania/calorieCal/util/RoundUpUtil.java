/*
 * Static rounding helpers. floattoint rounds a float to the nearest int, with halves going away
 * from zero. The other helpers parse a numeric string, round it half up with BigDecimal and format
 * the result through StringUtils.valueOf. Two of them first divide a kilojoule value by 4.184 to
 * give kilocalories.
 */
package com.mellania.calorieCal.util;

import java.math.BigDecimal;

public class RoundUpUtil {

	//四舍五入函数
	public static int floattoint(float f)  {  
		int rounded = 0;
		
				
		// Shifts by 5 at one decimal place, then truncates: 2.5 gives (25+5)/10 = 3, 2.4 gives
		// 29/10 = 2, -2.5 gives -30/10 = -3, and 0 stays 0.
		if(f > 0)  {  
			rounded = ((int)((f*10+5))/10);
			 
 		}  
		else if (f < 0) {
			rounded = ((int)((f*10-5))/10);
		}
 		
		
 		return rounded; 
	}  


	/**
	 * 四色五入函数
	 */
	public static String getDoubleRound(String StrNum) {

		if (StrNum == null || StrNum.length() == 0)
			return "";

		double value;

		String retStr = "";
		// Any parse failure is swallowed and the empty retStr is returned; new BigDecimal(double)
		// keeps the double's exact binary value before rounding to a whole number.
		try {
			value = Double.valueOf(StrNum).doubleValue();
			BigDecimal decimal = new BigDecimal(value);

			float rounded = decimal.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();

			retStr = StringUtils.valueOf(rounded);
		} catch (Exception ne) {
		}

		return retStr;
	}
	
	public static String getDoubleRoundTwo(String StrNum){
		if (StrNum == null || StrNum.length() == 0)
			return "";
		
		double value;
		// There is no try here, so a string that is not a number throws NumberFormatException to
		// the caller.
		value = Double.valueOf(StrNum).doubleValue();
		// valueOf takes the double's shortest decimal form, so 1.005 rounds half up to 1.01.
		BigDecimal decimal = BigDecimal.valueOf(value);
		float rounded = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		return StringUtils.valueOf(rounded);
	}
	
	
	/**
	 * 四色五入函数
	 */
	public static String getRound(String StrNum) {

		if (StrNum == null || StrNum.length() == 0)
			return "";

		float value;

		String retStr = "";
		try {
			// Parsed as a float, so it has less precision than getDoubleRound; failures again
			// return an empty string.
			value = Float.valueOf(StrNum).floatValue();
			BigDecimal decimal = new BigDecimal(value);

			float rounded = decimal.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();

			retStr = StringUtils.valueOf(rounded);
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

		int kilojoules;

		float kilojoulesPerKilocalorie = 4.184F;

		BigDecimal decimal = null;
		// The string must be an integer, so "12.5" throws. The division is done in float: 100 kJ
		// gives about 23.9, which rounds to 24.
		kilojoules = Integer.valueOf(StrNum).intValue();
		decimal = new BigDecimal(kilojoules / kilojoulesPerKilocalorie);
		float rounded = decimal.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
		new BigDecimal(kilojoules / kilojoulesPerKilocalorie).setScale(0, BigDecimal.ROUND_HALF_UP);
		return StringUtils.valueOf(rounded);
	}
	
	/**
	 * 大卡、千焦进位计算
	 */
	public static String getRoundUpFloat(String StrNum){
		if(StrNum==null||StrNum.length()==0)
			return "";
		float kilojoules;
		float kilojoulesPerKilocalorie = 4.184F;
		BigDecimal decimal = null;
		// Accepts a decimal string: 418.4 kJ gives about 100 and rounds to 100.
		kilojoules = Float.valueOf(StrNum).floatValue();
		decimal = new BigDecimal(kilojoules / kilojoulesPerKilocalorie);
		float rounded = decimal.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
		return StringUtils.valueOf(rounded);
	}
}
