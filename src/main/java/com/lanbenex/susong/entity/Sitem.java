/*
 * Wraps a case's key/value map so it can pass between Android components in a Parcel. The whole
 * map travels as one Serializable, so every value in it must itself be Serializable or writing the
 * parcel fails.
 */
package com.lanbenex.susong.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 一条案件的数据, handed to AjcxActivity as the Parcelable "data" when it is opened after login.
 */
public class Sitem implements Parcelable {

	private HashMap<String, Object> data;

	public Sitem(HashMap<String, Object> data) {
		this.data = data;
	}

	@SuppressWarnings("unchecked")
	protected Sitem(Parcel in) {
		// Reads back exactly what writeToParcel wrote; the cast to the map type is unchecked.
		data = (HashMap<String, Object>) in.readSerializable();
	}

	public HashMap<String, Object> getData() {
		return data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(data);
	}

	public static final Creator<Sitem> CREATOR = new Creator<Sitem>() {
		@Override
		public Sitem createFromParcel(Parcel in) {
			return new Sitem(in);
		}

		@Override
		public Sitem[] newArray(int size) {
			return new Sitem[size];
		}
	};
}
