package com.lanbenex.susong.fyyw;

import com.lanbenex.susong.ssxz.SsxzFragment_Detail;

/**
 * 法院要闻-详情页面: the article's url in a WebView, as SsxzFragment_Detail shows it.
 */
public class FyywFragment_Detail extends SsxzFragment_Detail {
}
