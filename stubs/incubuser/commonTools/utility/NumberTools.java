/*
 * Stand-in for incubuser's commonTools NumberTools, which no registry serves:
 * only the member DBManage calls, handed on to commons-lang.
 */
package incubuser.commonTools.utility;

import org.apache.commons.lang.math.NumberUtils;

public class NumberTools{
	public static int stringToInt(String str, int defaultValue){
		return NumberUtils.toInt(str, defaultValue);
	}
}
