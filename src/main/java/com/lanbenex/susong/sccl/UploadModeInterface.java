package com.lanbenex.susong.sccl;

/**
 * The screen that shows UploadMode: picks a picture for the upload.
 */
public interface UploadModeInterface {
	void pickImage();
}
