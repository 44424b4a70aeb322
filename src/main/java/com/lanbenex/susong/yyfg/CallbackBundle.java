/*
 * Declares a one-method callback that receives its result in a Bundle.
 */
package com.lanbenex.susong.yyfg;

import android.os.Bundle;

/**
 * 回调函数
 *
 */
public interface CallbackBundle {
	void callback(Bundle bundle);
}
