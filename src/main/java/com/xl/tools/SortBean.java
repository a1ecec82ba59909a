/*
 * Plain mutable holder for the parameters of one move in a sort column, read through its getters,
 * with no logic of its own.
 */
package com.xl.tools;

/**
 * 排序参数：把表 tableName 中 id 这一行的排序列 sortName 从 oldSort 移到 newSort，
 * otherCondition 限定参与排序的行
 */
public class SortBean{
	/**
	 * Boxed, so an unset id stays null, while the two sort positions are primitives and default to
	 * 0.
	 */
	private Integer id;
	private String tableName;
	private String sortName;
	private String otherCondition;
	private int newSort;
	private int oldSort;
	public Integer getId(){
		return id;
	}
	public void setId(Integer id){
		this.id = id;
	}
	public String getTableName(){
		return tableName;
	}
	public void setTableName(String tableName){
		this.tableName = tableName;
	}
	public String getSortName(){
		return sortName;
	}
	public void setSortName(String sortName){
		this.sortName = sortName;
	}
	public String getOtherCondition(){
		return otherCondition;
	}
	public void setOtherCondition(String otherCondition){
		this.otherCondition = otherCondition;
	}
	public int getNewSort(){
		return newSort;
	}
	public void setNewSort(int newSort){
		this.newSort = newSort;
	}
	public int getOldSort(){
		return oldSort;
	}
	public void setOldSort(int oldSort){
		this.oldSort = oldSort;
	}
}
