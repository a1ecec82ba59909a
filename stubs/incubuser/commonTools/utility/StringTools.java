/*
 * Stand-in for incubuser's commonTools StringTools, which no registry serves:
 * only the member DBManage calls, handed on to commons-lang.
 */
package incubuser.commonTools.utility;

import org.apache.commons.lang.StringUtils;

public class StringTools{
	public static boolean isEmpty(String str){
		return StringUtils.isEmpty(str);
	}
}
