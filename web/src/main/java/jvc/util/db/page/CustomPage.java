/*
 * Derives the first and last record numbers of the current page from the record count, page size
 * and requested page.
 */
package jvc.util.db.page;

/**
 * 分页计算:总记录数、每页记录数、当前页 → 本页的起止序号(从 1 开始,都包含)。
 * 每页记录数 &lt;= 0 时不分页,全部在第 1 页;当前页限制在 1 到总页数之间。
 */
public class CustomPage {
	private long recordsCount = 0;
	private long recordsPerPage = 0;
	private long curPage = 1;
	private long totalPageCount = 0;
	private long startIndex = 1;
	private long endIndex = 0;

	public void init(long total, long pageSize, long curPage) {
		recordsCount = total;
		recordsPerPage = pageSize;
		if (pageSize <= 0) {
			// Without paging, there is one page if any records exist, and none for an empty
			// result.
			totalPageCount = total > 0 ? 1 : 0;
			this.curPage = 1;
			startIndex = 1;
			endIndex = total;
			return;
		}
		// This is ceiling division: 25 records at 10 per page gives 3 pages.
		totalPageCount = (total + pageSize - 1) / pageSize;
		// A request for page 5 becomes 3. With 0 records, curPage first drops to 0 and is then
		// raised to 1, so the range runs from 1 to 0 and is empty.
		if (curPage > totalPageCount)
			curPage = totalPageCount;
		if (curPage < 1)
			curPage = 1;
		this.curPage = curPage;
		// Page 3 of 25 records at 10 per page gives start 21 and end min(30, 25) = 25.
		startIndex = (curPage - 1) * pageSize + 1;
		endIndex = Math.min(curPage * pageSize, total);
	}

	public long getStartIndex() {
		return startIndex;
	}

	public long getEndIndex() {
		return endIndex;
	}

	public long getRecordsCount() {
		return recordsCount;
	}

	public long getTotalPageCount() {
		return totalPageCount;
	}

	public long getCurPage() {
		return curPage;
	}

	public long getRecordsPerPage() {
		return recordsPerPage;
	}

	public boolean hasNextPage() {
		return curPage < totalPageCount;
	}

	public boolean hasPreviousPage() {
		return curPage > 1;
	}
}
