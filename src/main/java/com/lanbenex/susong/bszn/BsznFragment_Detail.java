package com.lanbenex.susong.bszn;

import com.lanbenex.susong.ssxz.SsxzFragment_Detail;

/**
 * 办事指南-详情页面: the article's url in a WebView, as SsxzFragment_Detail shows it.
 */
public class BsznFragment_Detail extends SsxzFragment_Detail {
}
