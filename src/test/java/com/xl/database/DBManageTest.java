/*
 * Integration tests for DBManage against the database configured in db.properties. Before each
 * test, dbm_item is dropped, recreated and filled with five rows: four in group 1 with sort 1 to 4
 * and one in group 2. Each test drives one family of calls (lookups, paging, scalar queries,
 * writes, transactions, sort moves or filter building) and checks the results by asserting on
 * returned values and re-reading the table.
 */
package com.xl.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.fail;

import com.xl.tools.SortBean;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

public class DBManageTest{
	/**
	 * Fields mirror column names, and note has no field. tableName is not a column; the tests
	 * expect add and update to take their target table from it.
	 */
	public static class Item{
		private Integer id;
		private String name;
		private Integer grp;
		private Integer sort;
		private BigDecimal price;
		private Date created;
		private String tableName = "dbm_item";
	}
	/**
	 * Ordering by id makes page contents predictable, e.g. page 2 of size 2 is cat and dog.
	 */
	private static final String ALL = "SELECT * FROM dbm_item ORDER BY id";
	private DBManage db = new DBManage();
	/**
	 * The same shared connection object in every test, so settings changed on it carry over.
	 */
	private Connection conn;

	@Before
	public void createTable() throws Exception{
		conn = ConnectionManage.getConnection();
		// Dropping first gives each test the same five rows with ids 1 to 5, whatever earlier
		// tests changed.
		db.executeUpdate("DROP TABLE IF EXISTS dbm_item", null, conn);
		// note has a default but no Item field, which exercises columns that mapping skips.
		db.executeUpdate("CREATE TABLE dbm_item (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(20), grp INT, sort INT, "
				+ "price DECIMAL(8,2), created DATETIME, note VARCHAR(20) DEFAULT 'no field')", null, conn);
		// Ids follow insertion order: ant 1 through rat 5. rat gets a fixed timestamp so its
		// created value can be asserted exactly.
		db.executeUpdate("INSERT dbm_item (name, grp, sort, price, created) VALUES ('ant',1,1,1.5,NOW()), ('bat',1,2,2.5,NOW()), "
				+ "('cat',1,3,3.5,NOW()), ('dog',1,4,4.5,NOW()), ('rat',2,1,0.5,'2026-01-02 03:04:05')", null, conn);
	}
	private List<String> names(List<Item> items){
		return items.stream().map(item -> item.name).collect(Collectors.toList());
	}
	/**
	 * Joins name and sort per row, ordered by group then sort, so one list shows every row's
	 * position, e.g. dog1 when dog is first.
	 */
	private List<String> sortOrder(){
		return db.queryList("SELECT CONCAT(name, sort) FROM dbm_item ORDER BY grp, sort", null, rs -> rs.getString(1), conn);
	}

	@Test
	public void getById(){
		Item item = db.get(5, "dbm_item", Item.class, conn);
		assertEquals(Integer.valueOf(5), item.id);
		assertEquals("rat", item.name);
		// DECIMAL(8,2) comes back with scale 2, and BigDecimal equals compares scale, so 0.50 is
		// expected rather than 0.5.
		assertEquals(new BigDecimal("0.50"), item.price);
		// Compared as milliseconds because Date and Timestamp equals are not symmetric.
		assertEquals(Timestamp.valueOf("2026-01-02 03:04:05").getTime(), item.created.getTime());
		// The column-less field keeps its initializer after mapping.
		assertEquals("dbm_item", item.tableName);
		// An id with no row is expected to give null, not an exception.
		assertNull(db.get(99, "dbm_item", Item.class, conn));
	}
	@Test
	public void getBySqlAndRowMapper(){
		Item item = db.get("SELECT * FROM dbm_item WHERE name=?", Item.class, Arrays.<Object>asList("cat"), conn);
		assertEquals(Integer.valueOf(3), item.id);
		assertEquals("dog", db.queryForObject("SELECT name FROM dbm_item WHERE id=?", Arrays.<Object>asList(4), rs -> rs.getString(1), conn));
	}
	@Test
	public void listAndQueryList(){
		List<Item> items = db.list("SELECT * FROM dbm_item WHERE grp=? ORDER BY id", Arrays.<Object>asList(1), Item.class, conn);
		assertEquals(Arrays.asList("ant", "bat", "cat", "dog"), names(items));
		assertEquals(Arrays.asList("rat"), db.queryList("SELECT name FROM dbm_item WHERE grp=?", Arrays.<Object>asList(2), rs -> rs.getString(1), conn));
	}
	@Test
	public void listFetchPage(){
		// Page 2 of size 2 skips ant and bat, and 5 rows at 2 a page make 3 pages.
		assertEquals(Arrays.asList("cat", "dog"), names(db.listFetch(ALL, null, Item.class, conn, "2", "2")));
		// Paging figures are read back from db after the call, so they describe the most recent
		// listFetch.
		assertEquals(5, db.getRowCount());
		assertEquals(3, db.getPageCount());
		assertEquals(2, db.getPageNow());
		assertEquals(2, db.getPageSize());
	}
	@Test
	public void listFetchOutOfRange(){
		// Page 9 is past the last one; the test expects it clamped to page 3, which holds only
		// rat.
		assertEquals(Arrays.asList("rat"), names(db.listFetch(ALL, null, Item.class, conn, "9", "2")));
		assertEquals(3, db.getPageNow());
		// A non-numeric page number is expected to return all five rows unpaged.
		assertEquals(5, db.listFetch(ALL, null, Item.class, conn, "x", "2").size());
		// A page size of 0 is likewise expected to return every row.
		assertEquals(5, db.listFetch(ALL, null, Item.class, conn, "1", "0").size());
	}
	@Test
	public void queryNumbers(){
		assertEquals(4, db.queryForInt("SELECT COUNT(*) FROM dbm_item WHERE grp=?", Arrays.<Object>asList(1), conn));
		// 1.5 + 2.5 + 3.5 + 4.5 + 0.5 = 12.5, and the tolerance absorbs float rounding.
		assertEquals(12.5f, db.queryForFloat("SELECT SUM(price) FROM dbm_item", null, conn), 0.001f);
	}
	@Test
	public void addReturnsNewId(){
		Item item = new Item();
		item.name = "owl";
		item.grp = 3;
		item.price = new BigDecimal("9.99");
		item.created = Timestamp.valueOf("2026-12-11 10:00:00");
		// id is left null; five rows exist, so the next auto-increment key is 6, which add is
		// expected to return.
		assertEquals(6, db.add(item, conn));
		Item back = db.get(6, "dbm_item", Item.class, conn);
		assertEquals("owl", back.name);
		assertEquals(item.price, back.price);
		assertEquals(item.created.getTime(), back.created.getTime());
	}
	@Test
	public void updateWritesNonNullFields(){
		Item item = new Item();
		// Only id and name are set.
		item.id = 2;
		item.name = "bee";
		assertEquals(1, db.update(item, conn));
		Item back = db.get(2, "dbm_item", Item.class, conn);
		assertEquals("bee", back.name);
		// sort keeps 2, so the null fields were not written over the row.
		assertEquals(Integer.valueOf(2), back.sort);
	}
	@Test
	public void executeUpdateAndTransaction() throws Exception{
		// Parameters fill the placeholders in order: grp 5 for the SET and grp 1 for the WHERE,
		// matching four rows.
		assertEquals(4, db.executeUpdate("UPDATE dbm_item SET grp=? WHERE grp=?", Arrays.<Object>asList(5, 1), conn));
		// Autocommit is off so the delete stays pending until the rollback.
		conn.setAutoCommit(false);
		try{
			assertEquals(1, db.executeUpdateForTransaction("DELETE FROM dbm_item WHERE id=?", Arrays.<Object>asList(1), conn));
			try{
				db.executeUpdateForTransaction("UPDATE no_such_table SET a=1", null, conn);
				fail("a failing statement must throw");
			}catch(Exception e){
				// Rolling back undoes the delete of id 1, hence the count of 5 below.
				conn.rollback();
			}
		}finally{
			// Restored because later tests reuse this connection.
			conn.setAutoCommit(true);
		}
		assertEquals(5, db.queryForInt("SELECT COUNT(*) FROM dbm_item", null, conn));
	}
	@Test
	public void deleteById(){
		assertEquals(1, db.delete(3, "dbm_item", conn));
		assertNull(db.get(3, "dbm_item", Item.class, conn));
		assertEquals(4, db.queryForInt("SELECT COUNT(*) FROM dbm_item", null, conn));
	}
	@Test
	public void executeUpdateSortMovesRowWithinCondition() throws Exception{
		SortBean sort = new SortBean();
		sort.setId(4);
		sort.setTableName("dbm_item");
		sort.setSortName("sort");
		// Limits the move to group 1, so rat in group 2 keeps sort 1.
		sort.setOtherCondition("grp=1");
		// dog (id 4) sits at sort 4, which is also the largest sort in group 1.
		assertEquals(4, db.queryOldSort(sort));
		assertEquals(4, db.queryMaxSort(sort));
		sort.setNewSort(1);
		// Moving dog up from 4 to 1 shifts ant, bat and cat down one place, from 1, 2, 3 to 2, 3,
		// 4.
		assertEquals(1, db.executeUpdateSort(sort));
		assertEquals(Arrays.asList("dog1", "ant2", "bat3", "cat4", "rat1"), sortOrder());
		sort.setNewSort(3);
		// Moving dog down from 1 to 3 shifts ant and bat up to 1 and 2, while cat stays at 4.
		assertEquals(1, db.executeUpdateSort(sort));
		assertEquals(Arrays.asList("ant1", "bat2", "dog3", "cat4", "rat1"), sortOrder());
	}
	@Test
	public void dealCondtionFilters(){
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("name", "at");
		filter.put("grp", 1);
		// The _sort_ key together with _sort_condition is expected to compare column sort by the
		// given operator.
		filter.put("_sort_", 2);
		filter.put("_sort_condition", ">");
		StringBuffer condition = new StringBuffer();
		List<Object> values = new ArrayList<Object>();
		db.dealCondtion(condition, values, filter);
		// String values are expected to become LIKE and numbers equality, in map insertion order.
		assertEquals(" AND name LIKE ? AND grp = ? AND sort > ?", condition.toString());
		assertEquals(Arrays.<Object>asList("%at%", 1, 2), values);
		// WHERE 1=1 lets the generated clause start with AND. Of bat, cat and rat, only cat is in
		// group 1 with sort above 2.
		assertEquals(Arrays.asList("cat"), names(db.list("SELECT * FROM dbm_item WHERE 1=1" + condition, values, Item.class, conn)));
	}
	@Test
	public void writesThatCannotApplyTouchNothing() throws Exception{
		Item item = new Item();
		item.name = "owl";
		item.tableName = null;
		// With no table name, add is expected to write nothing and return 0.
		assertEquals(0, db.add(item, conn));
		item.tableName = "dbm_item";
		// With no id, update is expected to match no row.
		assertEquals(0, db.update(item, conn));
		SortBean sort = new SortBean();
		sort.setId(2);
		sort.setTableName("dbm_item");
		sort.setSortName("sort");
		sort.setNewSort(2);
		// newSort equals row 2's current sort, so nothing should move.
		assertEquals(0, db.executeUpdateSort(sort));
		sort.setId(99);
		// An id with no row is expected to throw rather than return 0.
		assertThrows(Exception.class, () -> db.executeUpdateSort(sort));
		// The unchanged order and the absent owl show that none of the calls above wrote.
		assertEquals(Arrays.asList("ant1", "bat2", "cat3", "dog4", "rat1"), sortOrder());
		assertEquals(0, db.queryForInt("SELECT COUNT(*) FROM dbm_item WHERE name='owl'", null, conn));
	}
}
