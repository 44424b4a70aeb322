package com.lanbenex.susong.fydt;

import com.lanbenex.susong.ssxz.SsxzFragment_Detail;

/**
 * 法院动态-详情页面: the article's url in a WebView, as SsxzFragment_Detail shows it.
 */
public class FydtFragment_Detail extends SsxzFragment_Detail {
}
