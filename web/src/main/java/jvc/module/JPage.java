/*
 * Plain holder for one page of results: the current page, rows per page, the totals and the JList
 * of rows, with defaults of page 1 and 20 rows per page.
 */
package jvc.module;

public class JPage {

	private long CurPage = 1;// 当前页数

	private long RecordsPerPage = 20;// 每页记录数

	private long RecordsCount = 0;// 总记录数

	/**
	 * Set on its own; nothing here derives it from RecordsCount and RecordsPerPage.
	 */
	private long TotalPageCount = 0;// 总页数

	private JList result = null;

	/**
	 * 获取当前页数
	 */
	public long getCurPage() {
		return CurPage;
	}

	/**
	 * 设置当前页数
	 */
	public void setCurPage(long curPage) {
		this.CurPage = curPage;
	}

	/**
	 * 获取每页记录数
	 */
	public long getRecordsPerPage() {
		return RecordsPerPage;
	}

	/**
	 * 设置每页记录数
	 */
	public void setRecordsPerPage(long recordsPerPage) {
		this.RecordsPerPage = recordsPerPage;
	}

	/**
	 * 获取总记录数
	 */
	public long getRecordsCount() {
		return RecordsCount;
	}

	/**
	 * 设置总记录数
	 */
	public void setRecordsCount(long recordsCount) {
		this.RecordsCount = recordsCount;
	}

	/**
	 * 获取总页数
	 */
	public long getTotalPageCount() {
		return TotalPageCount;
	}

	/**
	 * 设置总页数
	 */
	public void setTotalPageCount(long totalPageCount) {
		this.TotalPageCount = totalPageCount;
	}

	/**
	 * 获取List对象
	 */
	public JList getJList() {
		return result;
	}

	/**
	 * 设置结果集
	 * 
	 * @param result
	 */
	public void setResult(JList result) {
		this.result = result;
	}

	/**
	 * Same value as getRecordsCount().
	 */
	public long total(){
		return this.RecordsCount;
	}

}
