package com.lanbenex.susong.lxfs;

import com.lanbenex.susong.ssxz.SsxzFragment_Detail;

/**
 * 联系方式-详情页面: the article's url in a WebView, as SsxzFragment_Detail shows it.
 */
public class LxfsFragment_Detail extends SsxzFragment_Detail {
}
