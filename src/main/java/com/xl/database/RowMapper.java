/*
 * Callback that turns one result-set row into an object.
 */
package com.xl.database;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 将结果集当前行映射为对象
 */
public interface RowMapper<T>{
	public T mapprow(ResultSet rs) throws SQLException;
}
