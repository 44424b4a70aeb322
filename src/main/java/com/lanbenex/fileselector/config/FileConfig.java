package com.lanbenex.fileselector.config;

import android.app.Activity;

import java.io.Serializable;

/**
 * Options of the file picker, handed to FileSelectorActivity under "fileConfig".
 */
public class FileConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/** result code the picked paths are returned with */
	public int resultCode = Activity.RESULT_OK;
}
