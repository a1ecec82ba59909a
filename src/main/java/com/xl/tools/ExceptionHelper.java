/*
 * Renders a throwable's full stack trace, nested causes included, as one string.
 */
package com.xl.tools;

import org.apache.commons.lang.exception.ExceptionUtils;

public class ExceptionHelper{
	public static String getStackTrace(Throwable e){
		return ExceptionUtils.getFullStackTrace(e);
	}
}
