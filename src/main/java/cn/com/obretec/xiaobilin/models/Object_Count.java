/*
 * A mutable holder of counters, flags, paging values and loosely typed content fields. Each getter
 * returns its field and each setter assigns its argument, with no checks, conversion or defaults
 * beyond Java's own. Setting one field never changes another, so calls can come in any order.
 */
package cn.com.obretec.xiaobilin.models;

public class Object_Count {

		/**
		 * Read through isBeGood, the boolean getter form. It is false until set.
		 */
		private boolean beGood;
		/**
		 * The int counters clickNum, goodCount and remarkCount start at 0. Nothing here increments
		 * them; they change only through their setters.
		 */
		private int clickNum;
		/**
		 * The Object-typed fields accept a value of any class and are null until set. A reader
		 * must check the runtime type before casting, or a wrong guess fails with
		 * ClassCastException.
		 */
		private Object comeFrom;
		private Object content;
		private Object coverImg;
		private int goodCount;
		private Object grade;
		private Object gradeList;
		private Object images;
		private Object imagesContentType;
		private Object imagesFileName;
		private Object note;
		private Object origin;
		/**
		 * pageSize and pageStart are stored unchecked, so 0 or negative values pass through
		 * unchanged. For example, setPageSize(-5) makes getPageSize return -5.
		 */
		private int pageSize;
		private int pageStart;
		private Object position;
		private int remarkCount;
		private Object title;
		private Object type;
		private Object week;
		
		/**
		 * Only a read of beGood; nothing derives it from goodCount, so true with a count of 0 is
		 * accepted.
		 */
		public boolean isBeGood() {
			return beGood;
		}
		public void setBeGood(boolean beGood) {
			this.beGood = beGood;
		}
		public int getClickNum() {
			return clickNum;
		}
		public void setClickNum(int clickNum) {
			this.clickNum = clickNum;
		}
		public Object getComeFrom() {
			return comeFrom;
		}
		public void setComeFrom(Object comeFrom) {
			this.comeFrom = comeFrom;
		}
		public Object getContent() {
			return content;
		}
		public void setContent(Object content) {
			this.content = content;
		}
		public Object getCoverImg() {
			return coverImg;
		}
		public void setCoverImg(Object coverImg) {
			this.coverImg = coverImg;
		}
		public int getGoodCount() {
			return goodCount;
		}
		public void setGoodCount(int goodCount) {
			this.goodCount = goodCount;
		}
		public Object getGrade() {
			return grade;
		}
		public void setGrade(Object grade) {
			this.grade = grade;
		}
		public Object getGradeList() {
			return gradeList;
		}
		public void setGradeList(Object gradeList) {
			this.gradeList = gradeList;
		}
		public Object getImages() {
			return images;
		}
		public void setImages(Object images) {
			this.images = images;
		}
		public Object getImagesContentType() {
			return imagesContentType;
		}
		public void setImagesContentType(Object imagesContentType) {
			this.imagesContentType = imagesContentType;
		}
		public Object getImagesFileName() {
			return imagesFileName;
		}
		public void setImagesFileName(Object imagesFileName) {
			this.imagesFileName = imagesFileName;
		}
		public Object getNote() {
			return note;
		}
		public void setNote(Object note) {
			this.note = note;
		}
		public Object getOrigin() {
			return origin;
		}
		public void setOrigin(Object origin) {
			this.origin = origin;
		}
		public int getPageSize() {
			return pageSize;
		}
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		public int getPageStart() {
			return pageStart;
		}
		public void setPageStart(int pageStart) {
			this.pageStart = pageStart;
		}
		public Object getPosition() {
			return position;
		}
		public void setPosition(Object position) {
			this.position = position;
		}
		public int getRemarkCount() {
			return remarkCount;
		}
		public void setRemarkCount(int remarkCount) {
			this.remarkCount = remarkCount;
		}
		public Object getTitle() {
			return title;
		}
		public void setTitle(Object title) {
			this.title = title;
		}
		public Object getType() {
			return type;
		}
		public void setType(Object type) {
			this.type = type;
		}
		public Object getWeek() {
			return week;
		}
		public void setWeek(Object week) {
			this.week = week;
		}
	}
