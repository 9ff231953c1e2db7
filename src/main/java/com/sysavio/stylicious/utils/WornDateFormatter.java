package com.sysavio.stylicious.utils;

import android.content.res.Resources;

import com.sysavio.modman.R;

import java.util.Date;

public class WornDateFormatter
{
	//Whole days from one to two; negative when two is before one
	public static long daysBetween(Date one, Date two)
	{
		return (two.getTime()-one.getTime())/86400000;
	}
	
	/**
	 * A null date gives an empty string. Otherwise: above 200 days, "long time ago"; 60 to 200
	 * days, months as days/30 (95 gives 3); 30 to 59 and 21 to 29 days, about a month; 10 to 20
	 * days, weeks as days/7 (15 gives 2); 6 to 9 days, a week ago; 2 to 5 days, days; 1 day,
	 * yesterday; 0, today; below 0, planned.
	 */
	public static String describeWornDate(Resources res, Date date, boolean female)
	{
		String retVal ="";
		if(date == null)
			return retVal; 
		
		int numDays = (int)(daysBetween(date, new Date()));
		
		String wornStr = female ? res.getString(R.string.worn_F) :
			res.getString(R.string.worn);
		
		//Long time ago
		if(numDays > 200)
		{
			return res.getString(R.string.longTimeAgo);
		}
		//1-6 months
		else if(numDays >= 30)
		{
			if(numDays < 60) //over a month ago
			{
				return female ? res.getString(R.string.aboutMonthAgo_F) :
					res.getString(R.string.aboutMonthAgo);
			}
			else
			{
				retVal = wornStr + " " + (numDays/30) + " ";
				retVal += res.getString(R.string.months) + " ";
				retVal += res.getString(R.string.ago);
				return retVal;
			}
		}
		//1-4 weeks
		else if(numDays >= 7)
		{
			if(numDays >= 21)
				return female ? res.getString(R.string.aboutMonthAgo_F) :
					res.getString(R.string.aboutMonthAgo);
			else if(numDays < 10) //over a week ago and under a month ago
				return female ? res.getString(R.string.aWeekAgo_F) :
					res.getString(R.string.aWeekAgo);
			else
			{
				retVal = wornStr + " " + (numDays/7) + " ";
				retVal+= res.getString(R.string.weeks) + " ";
				retVal+= res.getString(R.string.ago);
				return retVal;
			}
		}
		//Yesterday or 2-6 days ago
		else if(numDays >= 1)
		{
			if(numDays >= 6) //about a week ago
				return female ? res.getString(R.string.aWeekAgo_F) :
					res.getString(R.string.aWeekAgo);
			else if((numDays == 1) || (numDays ==0)) //yesterday
				return female ? res.getString(R.string.yesterday_F) :
					res.getString(R.string.yesterday);
			else
			{
				retVal = wornStr + " " + numDays + " ";
				retVal+= res.getString(R.string.days) + " ";
				retVal+= res.getString(R.string.ago);
				return retVal;
			}
		}
		//Today or planned for
		else if(numDays < 0)
		{
			//Tomorrow or planned for few days in future
			return res.getString(R.string.plannedFor);
		}
		else
		{
			retVal = female ? res.getString(R.string.today_F) : 
				res.getString(R.string.today);
			return retVal;
		}
	}
}
