package com.lanbenex.susong.splc;

import com.lanbenex.susong.ssxz.SsxzFragment_Detail;

/**
 * 审判流程-详情页面: the article's url in a WebView, as SsxzFragment_Detail shows it.
 */
public class SplcFragment_Detail extends SsxzFragment_Detail {
}
