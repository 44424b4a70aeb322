/*
 * Holds one titled group of entries, where content is a list of rows and each row is a list of
 * key/value Item pairs; toString prints title and content but leaves out sqrxh.
 */
package com.lanbenex.susong.entity;

import java.util.ArrayList;
import java.util.List;

public class Category {

	public String title;
	public String sqrxh;
	public ArrayList<List<Category.Item>> content;

	@Override
	public String toString() {
		return "Category{" +
				"title='" + title + '\'' +
				", content=" + content +
				'}';
	}

	public static class Item {
		public String key;
		public String value;

		@Override
		public String toString() {
			return "Item{" +
					"key='" + key + '\'' +
					", value='" + value + '\'' +
					'}';
		}
	}
}
