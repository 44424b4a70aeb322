package com.lanbenex.susong.sslc;

import com.lanbenex.susong.ssxz.SsxzFragment_Detail;

/**
 * 诉讼流程-详情页面: the article's url in a WebView, as SsxzFragment_Detail shows it.
 */
public class SsclFragment_Detail extends SsxzFragment_Detail {
}
