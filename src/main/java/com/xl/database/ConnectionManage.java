/*
 * Keeps one shared JDBC connection, opened from the url, user and password in the classpath
 * resource /db.properties, and reopens it only when it is absent or closed.
 */
package com.xl.database;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

/**
 * 按 db.properties 打开连接，一直用同一个连接，关闭后才重新打开
 */
public class ConnectionManage{
	private static Connection conn;
	/**
	 * Synchronized so that two callers cannot both find the connection closed and each open a new
	 * one.
	 */
	public static synchronized Connection getConnection() throws Exception{
		if(conn == null || conn.isClosed()){
			Properties props = new Properties();
			InputStream in = ConnectionManage.class.getResourceAsStream("/db.properties");
			try{
				props.load(in);
			}finally{
				in.close();
			}
			conn = DriverManager.getConnection(props.getProperty("url"), props.getProperty("user"), props.getProperty("password"));
		}
		return conn;
	}
}
