package com.lanbenex.mobile.mutil.android.content;

import com.lanbenex.mobile.mutil.android.util.EntityBase;

import java.util.List;

/**
 * 资源列表 (AppContent.getResourceList): the request's values, the paging of the answer's
 * &lt;result start-row current-rows total-rows&gt;, and one MRow per &lt;row&gt;.
 */
public class MContent extends EntityBase {

	private String app;
	private String court;
	private String menu;
	private String sort;
	private String order;
	private String startTime;
	private String endTime;
	private String pageRows;
	private String startRow;
	private String currentRows;
	private String totalRows;
	private List<MRow> row;

	public MContent() {
	}

	public MContent(String code, String msg) {
		super(code, msg);
	}

	public void setApp(String app) {
		this.app = app;
	}

	public void setCourt(String court) {
		this.court = court;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setPageRows(String pageRows) {
		this.pageRows = pageRows;
	}

	public void setStartRow(String startRow) {
		this.startRow = startRow;
	}

	public void setCurrentRows(String currentRows) {
		this.currentRows = currentRows;
	}

	public void setTotalRows(String totalRows) {
		this.totalRows = totalRows;
	}

	public List<MRow> getRow() {
		return row;
	}

	public void setRow(List<MRow> row) {
		this.row = row;
	}

	@Override
	public String toString() {
		return "MContent[result=" + getResult() + ", code=" + getCode() + ", msg=" + getMsg() + ", app=" + app + ", court=" + court + ", menu=" + menu + ", sort=" + sort + ", order=" + order + ", startTime=" + startTime + ", endTime=" + endTime + ", pageRows=" + pageRows + ", startRow=" + startRow + ", currentRows=" + currentRows + ", totalRows=" + totalRows + ", row=" + row + "]";
	}

	/**
	 * 一条资源: title, release time, publisher, source, picture, the page's url and its id.
	 */
	public class MRow {

		private String title;
		private String releaseTime;
		private String publisher;
		private String from;
		private String viewpic;
		private String url;
		private String id;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getReleaseTime() {
			return releaseTime;
		}

		public void setReleaseTime(String releaseTime) {
			this.releaseTime = releaseTime;
		}

		public void setPublisher(String publisher) {
			this.publisher = publisher;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		public String getViewpic() {
			return viewpic;
		}

		public void setViewpic(String viewpic) {
			this.viewpic = viewpic;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setId(String id) {
			this.id = id;
		}

		@Override
		public String toString() {
			return "MRow[title=" + title + ", releaseTime=" + releaseTime + ", publisher=" + publisher + ", from=" + from + ", viewpic=" + viewpic + ", url=" + url + ", id=" + id + "]";
		}
	}
}
