/*
 * Runs JDBC queries and updates on a caller-supplied Connection and maps result rows to beans
 * through DefaultRowMapper. It also builds INSERT, UPDATE and DELETE statements from a bean's
 * property map, and pages results by scrolling one result set. Most methods print failures and
 * return null, 0 or a partial list instead of throwing. listFetch's paged branch is the only
 * writer of the four paging fields, so the getters report the last paged call made on this
 * instance. The sort methods open their own connections through ConnectionManage and shift
 * neighbouring rows so that a single record can change position.
 */
package com.xl.database;

import com.xl.tools.BeanHelper;
import com.xl.tools.ExceptionHelper;
import com.xl.tools.SortBean;

import incubuser.commonTools.utility.NumberTools;
import incubuser.commonTools.utility.StringTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DBManage{
	/**
	 * Paging state from the last paged listFetch call. It stays 0 until such a call, and every
	 * caller of this instance shares it.
	 */
	private int pageSize;
	private int pageNow;
	private int pageCount;
	private int rowCount;
	/**
	 * Looks up one row by id. It wraps clazz in a DefaultRowMapper and delegates to
	 * queryForObject(int, ...), which builds the SELECT.
	 */
	public <T> T get(int id, String tableName, Class<T> clazz, Connection conn){
		if (clazz == null) {
			System.out.println("查询对象 类别为空");
			return null;
		}
		RowMapper<T> mapper = new DBManage.DefaultRowMapper<T>(clazz);
		return queryForObject(id, tableName, mapper, conn);
	}
	/**
	 * Returns only the first row of the query mapped to clazz, or null when there is no row or the
	 * query fails.
	 */
	public <T> T get(String sql, Class<T> clazz, List<Object> params, Connection conn){
		if (clazz == null) {
			System.out.println("查询对象 类别为空");
			return null;
		}
		RowMapper<T> mapper = new DBManage.DefaultRowMapper<T>(clazz);
		return queryForObject(sql, params, mapper, conn);
	}
	public <T> List<T> list(String sql, List<Object> params, Class<T> clazz, Connection conn){
		if (clazz == null) {
			System.out.println("查询列表 类别为空");
			return null;
		}
		RowMapper<T> rowMapper = new DBManage.DefaultRowMapper<T>(clazz);
		return queryList(sql, params, rowMapper, conn);
	}
	public <T> List<T> listFetch(String sql, List<Object> params, Class<T> clazz, Connection conn, String pageNow, String pageSize){
		if (clazz == null) {
			System.out.println("查询列表 类别为空");
			return null;
		}
		RowMapper<T> rowMapper = new DBManage.DefaultRowMapper<T>(clazz);
		return listFetch(sql, params, rowMapper, conn, pageNow, pageSize);
	}
	/**
	 * Parses pageNow and pageSize with a default of 0. If either is 0 or less it falls back to an
	 * unpaged queryList, which leaves the paging fields unchanged. The null checks below therefore
	 * run only on the paged path; queryList repeats them itself.
	 */
	public <T> List<T> listFetch(String sql, List<Object> params, RowMapper<T> rowMapper, Connection conn, String pageNow, String pageSize){
		int _pageNow = NumberTools.stringToInt(pageNow, 0);
		int _pageSize = NumberTools.stringToInt(pageSize, 0);
		if(_pageNow <= 0 || _pageSize <= 0) {			
			return queryList(sql, params, rowMapper, conn);
		}
		if (StringTools.isEmpty(sql)) {
			System.out.println("查询列表 sql 为空");
			return null;
		}
		if (rowMapper == null) {
			System.out.println("查询列表 类别为空");
			return null;
		}
		if(conn == null){
			System.out.println("查询列表 conn为空");
			return null;
		}
		List<T> result = new ArrayList<T>();
		PreparedStatement ps =null;
		ResultSet rs = null;
		int beginNum = 0;	
		try {
			//可滚动的结果集，用于在一次查询中定位到分页的起始行
			ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if(params != null && params.size() > 0){
				int size = params.size();
				for (int i = 0; i < size; i++) {
					ps.setObject((i + 1), params.get(i));
				}
			}
			rs = ps.executeQuery();
			if (rs != null) {
				rs.last();
				this.rowCount = rs.getRow();
				//移动到最后一行取得行数后，还要将光标移回第一条数据前面，下一个next就是第一条记录了
				rs.beforeFirst();
				// Ceiling division. For 23 rows and a page size of 10, 23 % 10 = 3, so there are 2
				// + 1 = 3 pages. For 20 rows there are exactly 2.
				if(this.rowCount % _pageSize == 0){
					this.pageCount =  this.rowCount/_pageSize;
				}else{
					this.pageCount =  this.rowCount/_pageSize + 1;
				}		
				// A page past the end is clamped to the last page. With 3 pages, a request for
				// page 5 reads page 3.
				if(_pageNow > this.pageCount){
					_pageNow = this.pageCount;
				}
				// beginNum is the number of rows to skip. For page 3 of size 10 it is 20, and
				// absolute(20) parks the cursor on row 20 so the next call to next() reads row 21.
				beginNum = _pageSize*(_pageNow-1);
				this.pageSize = _pageSize;
				this.pageNow = _pageNow;
				// For the first page the cursor is already before the first row from beforeFirst,
				// so no jump is needed.
				if(beginNum !=0){
					rs.absolute(beginNum);
				}
				// count includes rows the mapper turned into null, so a page can hold fewer than
				// pageSize beans.
				int count = 0;
				while (rs.next()) {
					T instance = rowMapper.mapprow(rs);
					if(instance != null){
						result.add(instance);
					}
					if (++count == _pageSize) {
						break;
					}
				}
			}
		} catch (Exception e) {
			// On failure the rows mapped so far are still returned. The connection stays open
			// because it belongs to the caller.
			System.out.println(ExceptionHelper.getStackTrace(e));
		}finally{
			try{
				if(rs != null){
					rs.close();
					rs = null;
				}
				if(ps != null){
					ps.close();
					ps = null;
				}
			}catch(Exception ex){
				System.out.println(ExceptionHelper.getStackTrace(ex));
			}
		}
		return result;
	}
	/**
	 * The four getters are meaningful only after a paged listFetch call.
	 */
	public int getPageSize(){
		return pageSize;
	}
	public int getPageNow(){
		return pageNow;
	}
	public int getPageCount(){
		return pageCount;
	}
	public int getRowCount(){
		return rowCount;
	}
	//<T extends Object>参数传入的类，<T>返回传入的类
	public <T> T queryForObject(String sql, List<Object> params, RowMapper<T> rowMapper, Connection conn) {		
		if(StringTools.isEmpty(sql)){
			System.out.println("queryObject sql 有误：" + sql);
			return null;
		}
		if(rowMapper == null){
			System.out.println("queryObject rowMapper is null");
			return null;
		}
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			ps = conn.prepareStatement(sql);
			if(params != null && params.size() >0){
				int length = params.size();
				for(int i =0 ; i < length; i++){
					ps.setObject((i + 1), params.get(i));
				}
			}
			rs = ps.executeQuery();
			if(rs.next()){
				// The finally block still closes rs and ps after this early return.
				return rowMapper.mapprow(rs);
			}
		}
		catch(Exception e){
			System.out.println(ExceptionHelper.getStackTrace(e));
		}finally{
			try{
				if(rs != null){
					rs.close();
					rs = null;
				}
				if(ps != null){
					ps.close();
					ps = null;
				}
			}catch(Exception ex){
				System.out.println(ExceptionHelper.getStackTrace(ex));
			}
		}
		return null;
	}
	/**
	 * Returns the first column of the first row. getInt yields 0 for SQL NULL, so a NULL value, no
	 * row, empty sql and a failure all come back as 0.
	 */
	public int queryForInt(String sql, List<Object> params, Connection conn) {		
		if(StringTools.isEmpty(sql)){
			System.out.println("sql is empty");
			return 0;
		}
		if(conn == null){
			System.out.println("链接为null");
			return 0;
		}
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			ps = conn.prepareStatement(sql);
			if(params != null && params.size() >0){
				int length = params.size();
				for(int i =0 ; i < length; i++){
					ps.setObject((i + 1), params.get(i));
				}
			}
			rs = ps.executeQuery();
			if(rs.next()){
				return rs.getInt(1);
			}
		}
		catch(Exception e){
			System.out.println(ExceptionHelper.getStackTrace(e));
		}finally{
			try{
				if(rs != null){
					rs.close();
					rs = null;
				}
				if(ps != null){
					ps.close();
					ps = null;
				}
			}catch(Exception ex){
				System.out.println(ExceptionHelper.getStackTrace(ex));
			}
		}
		return 0;
	}
	/**
	 * Same flow as queryForInt, but reads the first column as a float.
	 */
	public float queryForFloat(String sql, List<Object> params, Connection conn) {		
		if(StringTools.isEmpty(sql)){
			System.out.println("sql is empty");
			return 0;
		}
		if(conn == null){
			System.out.println("链接为null");
			return 0;
		}
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			ps = conn.prepareStatement(sql);
			if(params != null && params.size() >0){
				int length = params.size();
				for(int i =0 ; i < length; i++){
					ps.setObject((i + 1), params.get(i));
				}
			}
			rs = ps.executeQuery();
			if(rs.next()){
				return rs.getFloat(1);
			}
		}
		catch(Exception e){
			System.out.println(ExceptionHelper.getStackTrace(e));
		}finally{
			try{
				if(rs != null){
					rs.close();
					rs = null;
				}
				if(ps != null){
					ps.close();
					ps = null;
				}
			}catch(Exception ex){
				System.out.println(ExceptionHelper.getStackTrace(ex));
			}
		}
		return 0;
	}
	
	//<T extents Object>强调传进来的类，<T>返回传进来的类
	public <T> T queryForObject(int id, String tableName, RowMapper<T> rowMapper, Connection conn) {		
		if(id < 0 || StringTools.isEmpty(tableName)){
			System.out.println("queryObject参数值有误: id=" + id + "&tableName=" + tableName);
			return null;
		}
		if(rowMapper == null){
			System.out.println("queryObject rowMapper is null");
			return null;
		}
		String sql = "SELECT * FROM " + tableName + " WHERE id=" + id;
		return queryForObject(sql, null, rowMapper, conn);
	}
	/**
	 * Turns the bean into a property map through BeanHelper.beanToMap and takes the table name
	 * from its "tableName" entry. The insert's columns are all other entries, null values
	 * included. It returns the generated key from executeInsert, or 0.
	 */
	public int add(Object bean, Connection conn){
		if(bean == null || conn == null){
			System.out.println("要添加的对象为null 或者 connection为null");
			return 0;
		}
		Map<String, Object> paramMap = BeanHelper.beanToMap(bean);
		String tableName = (String)paramMap.get("tableName");
		if(StringTools.isEmpty(tableName)){
			System.out.println("新增数据表名错误: tableName=" + tableName);
			return 0;
		}
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer valueBuffer = new StringBuffer();
		List<Object> params = new ArrayList<Object>(); 
		
		// The column list, the placeholders and params are filled in the same pass, so they stay
		// in step whatever order the map iterates in.
		for(Map.Entry<String, Object> entry : paramMap.entrySet()){
			String key = entry.getKey();
			Object value = entry.getValue();
			// Keys starting with "_", plus id, tableName and serialVersionUID, never become
			// columns. The id is left for the database to generate.
			if(key.startsWith("_")){
				continue;
			}
			if(key.equals("id") || key.equals("tableName") || key.equals("serialVersionUID")){
				continue;
			}
			sqlBuffer.append(key + ",");	
			params.add(value);	
			valueBuffer.append("?,");
		}
		//去掉最后逗号
		String sql = "INSERT " + tableName + " (" +
				sqlBuffer.toString().replaceAll(",$","") + ") VALUES(" +
				valueBuffer.toString().replaceAll(",$","") +
				")";
		// Fields name and age on table "orders" produce "INSERT orders (name,age) VALUES(?,?)".
		// The ",$" regex strips only the final comma.
		return executeInsert(sql, params, conn);
	}
	/**
	 * Refuses to run with no parameters. It asks the driver for generated keys and returns the
	 * first column of the first key row as an int, or 0 when there is no key or the insert fails.
	 */
	public int executeInsert(String sql, List<Object> params, Connection conn){
		if(StringTools.isEmpty(sql)){
			System.out.println("新增数据参数有错误: sql=" + sql);
			return 0;
		}
		if(params == null || params.size() == 0){
			System.out.println("新增数据参数有错误: 参数为null或者没值");
			return 0;
		}
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			ps = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);	
			int size = params.size();
			for(int i = 0; i < size ; i++){
				ps.setObject((i+1), params.get(i));
			}
			ps.executeUpdate(); 
			rs = ps.getGeneratedKeys();
			if(rs.next()){
				return rs.getInt(1);
			}
		}catch(Exception e){
			System.out.println(ExceptionHelper.getStackTrace(e));
		}finally{
			try{
				if(rs != null){
					rs.close();
					rs = null;
				}
				if(ps != null){
					ps.close();
					ps = null;
				}
			}catch(Exception ex){
				System.out.println(ExceptionHelper.getStackTrace(ex));
			}
		}
		return 0;
	}
	/**
	 * Builds "UPDATE table SET col=?,... WHERE id=?" from the bean's non-null fields. Because null
	 * fields are skipped, this method cannot set a column to NULL. The update is aborted before
	 * any SQL runs if the id is missing or below 1.
	 */
	public int update(Object bean, Connection conn){
		if(bean == null || conn == null){
			System.out.println("要添加的对象为null 或者 connection为null");
			return 0;
		}
		Map<String, Object> paramMap = BeanHelper.beanToMap(bean);
		String tableName = (String)paramMap.get("tableName");
		if(StringTools.isEmpty(tableName)){
			System.out.println("新增数据表名错误: tableName=" + tableName);
			return 0;
		}
		StringBuffer sqlBuffer = new StringBuffer();
		List<Object> params = new ArrayList<Object>(); 
		
		for(Map.Entry<String, Object> entry : paramMap.entrySet()){
			String key = entry.getKey();
			Object value = entry.getValue();
			// startsWith means any key that begins with "tableName" is skipped, not only the exact
			// key.
			if(key.startsWith("_") || key.startsWith("tableName")){
				continue;
			}
			//更新时，要根据id=?,将值作为where 条件
			if(key.equals("id")){
				// The id is parsed from its string form, so an id of null, "0" or one that does
				// not parse stops the update with 0.
				if(value == null || NumberTools.stringToInt(value.toString(), 0) < 1){
					System.out.println("更新数据id错误：" + value);
					return 0;
				}
				continue;
			}
			if(key.equals("serialVersionUID")){
				continue;
			}
			if(value == null){
				continue;
			}
			sqlBuffer.append(key + "=" + "?,");	
			params.add(value);	
		}
		//去掉最后逗号
		String sql = "UPDATE " + tableName +
				" SET " + sqlBuffer.toString().replaceAll(",$","") +
				" WHERE id=?";
		// The id is appended last to match the trailing WHERE placeholder. For name="a", age=null
		// and id=5 the SQL is "UPDATE t SET name=? WHERE id=?" with params [a, 5].
		params.add(paramMap.get("id"));
		return executeUpdate(sql, params, conn);
	}
	/**
	 * Returns the affected row count. It returns 0 for empty sql or on any exception; a null or
	 * empty params list is allowed.
	 */
	public int executeUpdate(String sql, List<Object> params, Connection conn){
		if(StringTools.isEmpty(sql)){
			System.out.println("更新数据参数有错误: sql=" + sql);
			return 0;
		}		
		PreparedStatement ps = null;
		try{
			ps = conn.prepareStatement(sql);	
			if(params != null && params.size() >0){
				int size = params.size();
				for(int i = 0; i < size ; i++){
					ps.setObject((i+1), params.get(i));
				}
			}
			return ps.executeUpdate(); 			
		}catch(Exception e){
			System.out.println(ExceptionHelper.getStackTrace(e));
		}finally{
			try{
				if(ps != null){
					ps.close();
					ps = null;
				}
			}catch(Exception ex){
				System.out.println(ExceptionHelper.getStackTrace(ex));
			}
		}
		return 0;
	}
	/**
	 * Same flow as executeUpdate, but with no catch: exceptions from prepare or execute reach the
	 * caller. Only failures while closing are printed and dropped.
	 */
	public int executeUpdateForTransaction(String sql, List<Object> params, Connection conn) throws Exception{
		if(StringTools.isEmpty(sql)){
			System.out.println("更新数据参数有错误: sql=" + sql);
			return 0;
		}		
		PreparedStatement ps = null;
		try{
			ps = conn.prepareStatement(sql);	
			if(params != null && params.size() >0){
				int size = params.size();
				for(int i = 0; i < size ; i++){
					ps.setObject((i+1), params.get(i));
				}
			}
			return ps.executeUpdate(); 			
		}finally{
			try{
				if(ps != null){
					ps.close();
					ps = null;
				}
			}catch(Exception ex){
				System.out.println(ExceptionHelper.getStackTrace(ex));
			}
		}
	}
	/**
	 * Returns null for missing sql, mapper or conn, and an empty list when no row matches. Rows
	 * the mapper turns into null are left out, and on an exception the rows mapped before it are
	 * returned.
	 */
	public <T> List<T> queryList(String sql,List<Object> params, RowMapper<T> rowMapper, Connection conn){
		if(StringTools.isEmpty(sql)){
			System.out.println("查询列表 sql 为空");
			return null;
		}
		if(rowMapper == null){
			System.out.println("查询列表 rowMapper为空，需要rowMapper");
			return null;
		}
		if(conn == null){
			System.out.println("查询列表 conn为空");
			return null;
		}
		List<T> result = new ArrayList<T>();
		PreparedStatement ps =null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(sql);
			if(params != null && params.size() > 0){
				int size = params.size();
				for (int i = 0; i < size; i++) {
					ps.setObject((i + 1), params.get(i));
				}
			}
			rs = ps.executeQuery();
			if (rs != null) {
				while (rs.next()) {
					T instance = rowMapper.mapprow(rs);
					if(instance != null){
						result.add(instance);
					}
				}
			}
		} catch (Exception e) {
			System.out.println(ExceptionHelper.getStackTrace(e));
		}finally{
			try{
				if(rs != null){
					rs.close();
					rs = null;
				}
				if(ps != null){
					ps.close();
					ps = null;
				}
			}catch(Exception ex){
				System.out.println(ExceptionHelper.getStackTrace(ex));
			}
		}
		return result;
	}
	/**
	 * 通用删除
	 * @param id	要删除的信息主键
	 * @param tableName	表名
	 * @return
	 */
	public int delete(int id, String tableName, Connection conn){
		if(id < 0){
			System.out.println("要删除的信息id错误:" + id);
			return 0;
		}
		if(StringTools.isEmpty(tableName)){
			System.out.println("要删除的信息tableName为 空");
			return 0;
		}
		if(conn == null){
			System.out.println("链接为null");
			return 0;
		}
		// Unlike queryForObject(int, ...), the id here is bound as a parameter. Id 0 is accepted,
		// and the result is the affected row count.
		String sql = "DELETE FROM " + tableName + " WHERE id=?";
		List<Object> params = new ArrayList<Object>();
		params.add(id);
		return executeUpdate(sql, params, conn);
	}
	/**
	 * Creates a fresh clazz instance through its no-argument constructor for each row and fills it
	 * from the current row through BeanHelper.populate. Any exception, for example no usable
	 * constructor, yields null, which queryList and listFetch drop.
	 */
	class DefaultRowMapper<T> implements RowMapper<T>{
		private Class<T> clazz;
		public DefaultRowMapper(Class<T> clazz){
			this.clazz = clazz;
		}
		@Override
		public T mapprow(ResultSet rs) {
			T instance;
			try {
				instance = clazz.newInstance();
				BeanHelper.populate(rs, instance);
				return instance;
			} catch (Exception e) {
				System.out.println(ExceptionHelper.getStackTrace(e));
				return null;

			}
		}
	}
	
	/**
	 * Reads the record's current position, shifts the rows between the old and new positions, then
	 * writes the new position onto the record. The record is written last because, set first, it
	 * would fall inside the shifted range and be moved again. When the positions are equal the
	 * shift returns 0 and nothing is written.
	 */
	public int executeUpdateSort(SortBean sortBean) throws Exception
	{
		int result = 0;
		int oldSort = this.queryOldSort(sortBean);
		sortBean.setOldSort(oldSort);
		result = this.updateSortList(sortBean);
		
		if(result != 0)
		{
			result = this.updateSortBean(sortBean);
		}
		
		return result;
	}
	/**
	 * Shifts neighbours by one to open the target slot. Moving from 5 to 2 adds 1 to rows at 2..4,
	 * making them 3..5. Moving from 2 to 5 subtracts 1 from rows at 3..5, making them 2..4. The
	 * moving record, at oldSort, is outside both ranges.
	 */
	private int updateSortList(SortBean sortBean) throws Exception
	{
		int newSort =  sortBean.getNewSort();
		int oldSort = sortBean.getOldSort();
		
		String sortTable = sortBean.getTableName();
		String sortName = sortBean.getSortName();
		String otherCondtion = sortBean.getOtherCondition();
		
		StringBuffer sbSQL = new StringBuffer();	
		  if(newSort < oldSort){
			  sbSQL.append(" UPDATE ");
			  sbSQL.append(sortTable);
			  sbSQL.append(" set " + sortName + "=" + sortName + "+1");
			  sbSQL.append(" WHERE 1=1");
			  sbSQL.append(" and (" + sortName + " between ");
			  sbSQL.append(newSort);
			  sbSQL.append(" and ");
			  sbSQL.append(oldSort - 1);
			  sbSQL.append(")");
		   }
		   else if(newSort > oldSort){
			   sbSQL.append(" UPDATE ");
			   sbSQL.append(sortTable);
			   sbSQL.append(" set " + sortName + "=" + sortName + "-1");
			   sbSQL.append(" WHERE 1=1");
			   sbSQL.append(" and (" + sortName + " between ");
			   sbSQL.append(oldSort + 1);
			   sbSQL.append(" and ");
			   sbSQL.append(newSort);
			   sbSQL.append(")");
		   }
		   else if(newSort == oldSort){
			// Returning 0 here is what stops executeUpdateSort from writing the record.
			return 0;
		   }
		  // otherCondition is appended as raw SQL, limiting the shift to rows that match it.
		  if (!StringUtils.isBlank(otherCondtion)) {
			  sbSQL.append(" AND " + otherCondtion);
		  }
		 
		  return this.executeUpdate(sbSQL.toString(), new ArrayList<Object>(), ConnectionManage.getConnection());
	}
	/**
	 * Writes newSort into the record's sort column. The values and id are concatenated into the
	 * SQL, and the affected row count is returned.
	 */
	private int updateSortBean(SortBean sortBean) throws Exception
	{
		 StringBuffer sbSQL = new StringBuffer();
		 sbSQL.append(" UPDATE ");

		 String sortName = sortBean.getSortName();
		 String sortTable = sortBean.getTableName();
		 int newSort = sortBean.getNewSort();
		 long pkId = sortBean.getId();
		 sbSQL.append(sortTable);
		 sbSQL.append(" set " + sortName + "=" + newSort);
		 sbSQL.append(" where id= " + pkId);
				
		 return this.executeUpdate(sbSQL.toString(), null, ConnectionManage.getConnection());
	}
	/**
	 * Reads the record's current sort value with a mapper that returns column 1 as an int. It
	 * throws when there is no matching row or the query fails, because queryForObject then returns
	 * null. A SQL NULL sort value comes back as 0 rather than an exception.
	 */
	public int queryOldSort(SortBean sortBean) throws Exception
	{
		String tableName = sortBean.getTableName();
		String otherCondtion = sortBean.getOtherCondition();
		long id = sortBean.getId();
		String sortName = sortBean.getSortName();
		
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT " + sortName + " FROM " + tableName);
	    sql.append(" WHERE id=" + id);
	    if (!StringUtils.isBlank(otherCondtion)) {
			sql.append(" AND " + otherCondtion);
	    }
	    
		Integer oldSort = this.queryForObject(sql.toString(), null, rs -> rs.getInt(1), ConnectionManage.getConnection());
		if(oldSort == null){
			throw new Exception("queryOldSort 读取失败: " + sql.toString());
		}
		return oldSort;
	}
	
	/**
	 * Returns the highest sort value among rows matching otherCondition. Through queryForInt, an
	 * empty set (MAX is NULL) or a failure gives 0.
	 */
	public int queryMaxSort(SortBean sortBean) throws Exception
	{
		String tableName = sortBean.getTableName();
		String sortName = sortBean.getSortName();
		String otherCondtion = sortBean.getOtherCondition();
		
		StringBuffer sql = new StringBuffer();
		
		sql.append("SELECT MAX(" + sortName + ") FROM " + tableName + " WHERE 1=1");
		
		if (!StringUtils.isBlank(otherCondtion)) {
			sql.append(" AND " + otherCondtion);
	    }
		
		System.out.println("queryMaxSort sql: " + sql.toString());
		
		return this.queryForInt(sql.toString(), null, ConnectionManage.getConnection());
	}
	
	/**
	 * 处理查询条件
	 */
	public  void dealCondtion(StringBuffer condtion, List<Object> condtionList, 
			  Map<String, Object> params){
			// Appends " AND ..." clauses to condtion and their bind values to condtionList in the
			// same step, so placeholders and values stay aligned.
			if(condtion == null || condtionList == null || params == null || params.size() == 0){
				return;
			}
			for(Map.Entry<String, Object> entry : params.entrySet()){
				String key = entry.getKey();
				Object value = entry.getValue();
				if(value == null){
					continue;
				}
				// A key "_col_" takes its operator from the companion entry "_col_condition". For
				// "_age_"=18 and "_age_condition"=">=", it adds " AND age >= ?" bound to 18. The
				// entry is dropped if the operator is blank.
				if(key.startsWith("_") && key.endsWith("_")){
					String condition = (String)params.get(key + "condition");
					if(StringUtils.isBlank(condition)){
						continue;
					}
					condtion.append(" AND " +
							key.replaceAll("^_", "").replaceAll("_$", "") + " " + condition + " ?");
					condtionList.add(value);	
				}
				// This skips every other "_" key, including the "_col_condition" companions. It
				// also skips a plain key already named as " key " in condtion: once " AND age >=
				// ?" is present, a plain "age" entry adds nothing.
				if(key.startsWith("_") || condtion.toString().contains(" " + key + " ")){
					continue;
				}
				// A non-blank string value becomes a contains match, so "tom" binds "%tom%". A
				// blank string adds no clause, and any other type gets an equality test.
				if((value instanceof String)){
					if(!StringUtils.isBlank(value.toString())){
						condtion.append(" AND " + key + " LIKE ?");
						condtionList.add("%" + value.toString() + "%");	
					}
				}
				else{
					condtion.append(" AND " + key + " = ?");
					condtionList.add(value);
				}	
			}
	}
}
