/*
 * Console walkthrough of DBManage. It recreates example_task, adds five tasks with sort 1 to 5 and
 * prints each returned id. It then prints task 3, prints every two-row page in sort order, moves
 * the last task to the top and prints the new order.
 */
package com.xl.example;

import com.xl.database.ConnectionManage;
import com.xl.database.DBManage;
import com.xl.tools.SortBean;

import java.sql.Connection;
import java.util.List;

/**
 * DBManage 用法示例：建表，新增，按 id 查询，分页，排序
 */
public class DBManageExample{
	public static class Task{
		private Integer id;
		private String title;
		private Integer sort;
		/**
		 * Not a column; as in DBManageTest, it names the table that add writes to.
		 */
		private String tableName = "example_task";
		public String toString(){
			return title + "(id=" + id + ", sort=" + sort + ")";
		}
	}
	public static void main(String[] args) throws Exception{
		Connection conn = ConnectionManage.getConnection();
		DBManage db = new DBManage();
		db.executeUpdate("DROP TABLE IF EXISTS example_task", null, conn);
		db.executeUpdate("CREATE TABLE example_task (id INT AUTO_INCREMENT PRIMARY KEY, title VARCHAR(50), sort INT)", null, conn);
		String[] titles = {"write", "review", "test", "release", "rest"};
		for(int i = 0; i < titles.length; i++){
			Task task = new Task();
			task.title = titles[i];
			task.sort = i + 1;
			System.out.println("add " + task.title + ": id " + db.add(task, conn));
		}
		System.out.println("get 3: " + db.get(3, "example_task", Task.class, conn));
		String sql = "SELECT * FROM example_task ORDER BY sort";
		int page = 1;
		// do-while fetches page 1 before the page count is known. Five rows at two a page give
		// three pages, so the loop runs three times.
		do{
			List<Task> tasks = db.listFetch(sql, null, Task.class, conn, String.valueOf(page), "2");
			System.out.println("page " + db.getPageNow() + " of " + db.getPageCount() + " (" + db.getRowCount()
					+ " rows, " + db.getPageSize() + " a page): " + tasks);
		}while(++page <= db.getPageCount());
		SortBean sortBean = new SortBean();
		// Task 5, rest, starts at sort 5 and is moved to 1.
		sortBean.setId(5);
		sortBean.setTableName("example_task");
		sortBean.setSortName("sort");
		sortBean.setNewSort(1);
		System.out.println("executeUpdateSort rest to 1: " + db.executeUpdateSort(sortBean));
		System.out.println("new order: " + db.list(sql, null, Task.class, conn));
	}
}
