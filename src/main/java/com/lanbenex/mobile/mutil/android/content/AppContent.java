/*
 * Fetches a paged resource list from a remote content service over HTTP POST and returns it either
 * as raw XML or as an MContent object. The XML path checks four required arguments in a fixed
 * order, sends all nine query fields as form parameters to the service address plus a fixed path,
 * and turns validation or request failures into error XML via XmlUtil. The object path calls the
 * XML path with the same arguments, parses the text with dom4j, and copies either an error element
 * or the result attributes and row elements into an MContent. The overloads without a volume flag
 * pass false, so debug output stays off.
 */
package com.lanbenex.mobile.mutil.android.content;

import com.lanbenex.mobile.mutil.android.util.AUtil;
import com.lanbenex.mobile.mutil.android.util.MHttpClient;
import com.lanbenex.mobile.mutil.android.util.XmlUtil;
import com.lanbenex.mobile.mutil.util.Util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * All members are static and no state is shared between calls, so each request is independent.
 */
public class AppContent
{
	private static final String GETRESOURCELIST_URL = "/content/service/getResourceList";//获取资源列表服务
	
	/**
	 * 获取资源列表，返回xml数据
	 * default volume = 关闭
	 * @param surl  服务地址
	 * @param app  应用名称
	 * @param court 所属法院
	 * @param menu  所属菜单
	 * @param sort  排序字段
	 * @param order 升序抑或降序  
	 * @param starttime  查询开始时间  
	 * @param endtime    查询结束时间  
	 * @param startrow   查询起始
	 * @param pagerows	 查询多少条数据
	 * @return xml
	 * */
	public static String getResourceList2Xml(String surl,String app,String court,String menu,String sort,String order,String starttime,String endtime,String startrow,String pagerows)
	{
		// Delegates with volume false, so AUtil.printDebugInfo receives false for every message.
		return getResourceList2Xml(surl,app,court,menu,sort,order,starttime,endtime,startrow,pagerows,false);
	}
	
	/**
	 * 获取资源列表，返回M实体
	 * default volume = 关闭
	 * @param surl  服务地址
	 * @param app  应用名称
	 * @param court 所属法院
	 * @param menu  所属菜单
	 * @param sort  排序字段
	 * @param order 升序抑或降序  
	 * @param starttime  查询开始时间  
	 * @param endtime    查询结束时间  
	 * @param startrow   查询起始行
	 * @param pagerows	 查询多少行的数据
	 * @return M实体
	 * */
	public static MContent getResourceList(String surl,String app,String court,String menu,String sort,String order,String starttime,String endtime,String startrow,String pagerows)
	{
		// Same delegation as the XML overload; the returned MContent is built by the full overload
		// below.
		return getResourceList(surl,app,court,menu,sort,order,starttime,endtime,startrow,pagerows,false);
	}
	/**
	 * 获取资源列表，返回xml数据
	 * @param surl  服务地址
	 * @param app  应用名称
	 * @param court 所属法院
	 * @param menu  所属菜单
	 * @param sort  排序字段
	 * @param order 升序抑或降序  
	 * @param starttime  查询开始时间  
	 * @param endtime    查询结束时间  
	 * @param startrow   查询起始
	 * @param pagerows	 查询多少条数据
	 * @param volume       是否开启DEBUG模式，true为开启，false为不开
	 * @return xml
	 * */
	public static String getResourceList2Xml(String surl,String app,String court,String menu,String sort,String order,String starttime,String endtime,String startrow,String pagerows,boolean volume)
	{
		// Every branch below assigns result, either error XML or the service response.
		String result = "";
		
		AUtil.printDebugInfo("mutil工具包 AppContent.getResourceList2Xml 调试模式开启……",volume);
		
		
		AUtil.printDebugInfo("检查数据完整性",volume);
		
		// Required arguments are checked in the order surl, app, court, menu, and only the first
		// missing one is reported; with surl set and app empty, the result names app and court is
		// never examined.
		if(surl == null || "".equals(surl))
		{
			AUtil.printDebugInfo("surl数据异常，原因：参数不正确，服务地址不能为空！服务地址格式如下：http://ip:port/mmp",volume);
			result = XmlUtil.ErrorXml("U1000", "参数不正确，服务地址不能为空！服务地址格式如下：http://ip:port/mmp");
		}
		else
		{
			AUtil.printDebugInfo("surl数据正确，值为："+surl,volume);
			if(app == null || "".equals(app))
			{
				AUtil.printDebugInfo("app数据异常，原因：参数不正确，应用名称不能为空！",volume);
				result = XmlUtil.ErrorXml("U1000", "参数不正确，应用名称不能为空！");
			}
			else
			{
				AUtil.printDebugInfo("app数据正确，值为："+app,volume);
				if(court == null || "".equals(court))
				{
					AUtil.printDebugInfo("court数据异常，原因：参数不正确，所属法院不能为空！",volume);
					result = XmlUtil.ErrorXml("U1000", "参数不正确，所属法院不能为空！");
				}
				else
				{
					AUtil.printDebugInfo("court数据正确，值为："+court,volume);
					if(menu == null || "".equals(menu))
					{
						AUtil.printDebugInfo("menu数据异常，原因：参数不正确，所属菜单不能为空！",volume);
						result = XmlUtil.ErrorXml("U1000", "参数不正确，所属菜单不能为空！");
					}
					else
					{
						AUtil.printDebugInfo("menu数据正确，值为："+menu,volume);
						// The six optional arguments are only logged here, never rejected, so null
						// or empty values are still sent in the request.
						if(sort == null || "".equals(sort))
							AUtil.printDebugInfo("sort为空，但sort不是必填项，为空时默认是以ID字段排序",volume);
						else
							AUtil.printDebugInfo("sort数据有值，值为："+sort,volume);
						
						if(order == null || "".equals(order))
							AUtil.printDebugInfo("order为空，但order不是必填项，为空时默认是降序desc排列",volume);
						else
							AUtil.printDebugInfo("order数据有值，值为："+order,volume);
						
						if(starttime == null || "".equals(starttime))
							AUtil.printDebugInfo("starttime为空，但starttime不是必填项，为空时默认查询全部时间",volume);
						else
							AUtil.printDebugInfo("starttime数据有值，值为："+starttime,volume);
						
						if(endtime == null || "".equals(endtime))
							AUtil.printDebugInfo("endtime为空，但endtime不是必填项，为空时默认查询全部时间",volume);
						else
							AUtil.printDebugInfo("endtime数据有值，值为："+endtime,volume);
						
						if(startrow == null || "".equals(startrow))
							AUtil.printDebugInfo("startrow为空，但startrow不是必填项，为空时默认是0",volume);
						else
							AUtil.printDebugInfo("startrow数据有值，值为："+startrow,volume);
						
						if(pagerows == null || "".equals(pagerows))
							AUtil.printDebugInfo("pagerows为空，但pagerows不是必填项，为空时默认是20",volume);
						else
							AUtil.printDebugInfo("pagerows数据有值，值为："+pagerows,volume);
						
						//都通过之后，开始连接服务，返回Xml数据
						try
						{
							AUtil.printDebugInfo("把数据放入HttpClient的POST参数中",volume);
							// Parameter order and names must match what the service expects; null
							// values are added as they are.
							List<NameValuePair> nvps = new ArrayList<NameValuePair>();
							AUtil.printDebugInfo("第一个参数：app="+app,volume);
							nvps.add(new BasicNameValuePair("app",app));
							AUtil.printDebugInfo("第二个参数：court="+court,volume);
							nvps.add(new BasicNameValuePair("court",court));
							AUtil.printDebugInfo("第三个参数：menu="+menu,volume);
							nvps.add(new BasicNameValuePair("menu",menu));
							AUtil.printDebugInfo("第四个参数：sort="+sort,volume);
							nvps.add(new BasicNameValuePair("sort",sort));
							AUtil.printDebugInfo("第五个参数：order="+order,volume);
							nvps.add(new BasicNameValuePair("order",order));
							AUtil.printDebugInfo("第六个参数：starttime="+starttime,volume);
							nvps.add(new BasicNameValuePair("starttime",starttime));
							AUtil.printDebugInfo("第七个参数：endtime="+endtime,volume);
							nvps.add(new BasicNameValuePair("endtime",endtime));
							AUtil.printDebugInfo("第八个参数：startrow="+startrow,volume);
							nvps.add(new BasicNameValuePair("startrow",startrow));
							AUtil.printDebugInfo("第九个参数：pagerows="+pagerows,volume);
							nvps.add(new BasicNameValuePair("pagerows",pagerows));
							
							AUtil.printDebugInfo("请求HttpClient，获得数据，地址为："+surl+GETRESOURCELIST_URL,volume);
							// The service response is returned unchanged, so any XML the server
							// produces, including its own error content, passes straight to the
							// caller.
							result = MHttpClient.post(surl+GETRESOURCELIST_URL, nvps);
							
							AUtil.printDebugInfo("请求成功，返回xml数据为："+result,volume);
						}
						catch(Exception e)
						{
							// Any exception from building the parameters or from the POST is
							// reduced to error code U2000, so callers cannot tell a network
							// failure from other failures.
							e.printStackTrace();
							AUtil.printDebugInfo("mutil工具包 AppContent.getResourceList2Xml 发生异常！",volume);
							result = XmlUtil.ErrorXml("U2000", "工具类发生异常！");
						}
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 获取资源列表，返回M实体
	 * @param surl  服务地址
	 * @param app  应用名称
	 * @param court 所属法院
	 * @param menu  所属菜单
	 * @param sort  排序字段
	 * @param order 升序抑或降序  
	 * @param starttime  查询开始时间  
	 * @param endtime    查询结束时间  
	 * @param startrow   查询起始行
	 * @param pagerows	 查询多少行的数据
	 * @param volume       是否开启DEBUG模式，true为开启，false为不开
	 * @return M实体
	 * */
	public static MContent getResourceList(String surl,String app,String court,String menu,String sort,String order,String starttime,String endtime,String startrow,String pagerows,boolean volume)
	{
		// Stays null only until the try block starts; every path after that returns a non-null
		// MContent.
		MContent mc = null;
		
		AUtil.printDebugInfo("mutil工具包 AppContent.getResourceList 调试模式开启……",volume);
		
		try
		{
			mc = new MContent();
			AUtil.printDebugInfo("调用 AppContent.getResourceList2Xml 方法获取xml数据",volume);
			// Validation errors from the XML method come back as XML rather than exceptions, so
			// they reach the error branch below after parsing.
			String xml = AppContent.getResourceList2Xml(surl,app,court,menu,sort,order,starttime,endtime,startrow,pagerows,volume);
			
			AUtil.printDebugInfo("dom4j准备解析xml数据，xml数据为"+xml,volume);
			// A response that is not well-formed XML throws here and ends in the U2000 object from
			// the catch block.
			Document doc = parseXml(xml);
			AUtil.printDebugInfo("dom4j成功解析xml数据",volume);
			
			Element root = doc.getRootElement();
			
			// Only a direct child named error under the root counts; its code and msg attributes
			// become the object's code and message.
			Element err = root.element("error");
			if(err != null)
			{
				AUtil.printDebugInfo("xml中包含error标签，直接返回携带错误信息的对象",volume);
				mc.setResult(false);
				// Util.trim is applied to attribute values that may be absent, so its handling of
				// null decides the stored value.
				mc.setCode(Util.trim(err.attributeValue("code")));
				mc.setMsg(Util.trim(err.attributeValue("msg")));
			}
			else
			{
				AUtil.printDebugInfo("xml中不包含error标签，开始分析xml的结构，并把需要的值填入MConfig对象",volume);
				
				// Success is set from the absence of an error element alone, even if the result
				// and row elements are also missing.
				mc.setResult(true);
				mc.setCode("");
				mc.setMsg("");
				
				AUtil.printDebugInfo("在xml中寻找result标签",volume);
				
				Element result = root.element("result");
				if(result != null)
				{
					AUtil.printDebugInfo("找到该标签，其中",volume);
					
					// Start row comes from the response's start-row attribute, not from the
					// startrow argument, so it is not set here when the result element is missing.
					String startrow2 = Util.trim(result.attributeValue("start-row"));
					AUtil.printDebugInfo("属性start-row值为:"+startrow2,volume);
					mc.setStartRow(startrow2);
					
					String currentrows = Util.trim(result.attributeValue("current-rows"));
					AUtil.printDebugInfo("属性current-rows值为:"+currentrows,volume);
					mc.setCurrentRows(currentrows);
					
					String totalrows = Util.trim(result.attributeValue("total-rows"));
					AUtil.printDebugInfo("属性total-rows值为:"+totalrows,volume);
					mc.setTotalRows(totalrows);
				}
				else
				{
					AUtil.printDebugInfo("没有找到该标签",volume);
				}
				
				AUtil.printDebugInfo("在xml中寻找row标签",volume);
				
				// Only row elements directly under the root are read; an empty list yields an
				// empty row list on the object.
				List<Element> rows = root.elements("row");
				if(rows != null)
				{
					AUtil.printDebugInfo("找到多个该标签，个数为"+rows.size(),volume);
					
					List<MContent.MRow> list4row = new ArrayList<MContent.MRow>();
					
					AUtil.printDebugInfo("开始遍历所有row标签",volume);
					
					for(Element row : rows)
					{
						// MRow is an inner class, so each row is created through this MContent
						// instance.
						MContent.MRow mr = mc.new MRow();
						
						// Each missing child element becomes an empty string instead of null, so a
						// row with only a title still has all seven fields set.
						mr.setTitle(row.element("title") != null ? row.element("title").getTextTrim() : "");
						mr.setReleaseTime(row.element("release-time") != null ? row.element("release-time").getTextTrim() : "");
						mr.setPublisher(row.element("publisher") != null ? row.element("publisher").getTextTrim() : "");
						mr.setFrom(row.element("from") != null ? row.element("from").getTextTrim() : "");
						mr.setViewpic(row.element("viewpic") != null ? row.element("viewpic").getTextTrim() : "");
						mr.setUrl(row.element("url") != null ? row.element("url").getTextTrim() : "");
						mr.setId(row.element("id") != null ? row.element("id").getTextTrim() : "");
						
						list4row.add(mr);
						
						AUtil.printDebugInfo("获取到一个row标签，并转化为MRow对象，内容为"+mr.toString(),volume);
					}
					
					AUtil.printDebugInfo("遍历完成，一共成功添加"+rows.size()+"个MRow对象",volume);
					
					// The row list replaces whatever the object held; it is set only in the
					// success branch.
					mc.setRow(list4row);
				}
				else
				{
					AUtil.printDebugInfo("没有找到该标签",volume);
				}
			}
			
			// The request arguments are copied back on both error and success paths, but startrow
			// is not among them.
			mc.setApp(app);
			mc.setCourt(court);
			mc.setMenu(menu);
			mc.setSort(sort);
			mc.setOrder(order);
			mc.setStartTime(starttime);
			mc.setEndTime(endtime);
			mc.setPageRows(pagerows);
			
			AUtil.printDebugInfo("最终MContent对象的数据为："+mc.toString(),volume);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			AUtil.printDebugInfo("mutil工具包 AppContent.getResourceList 发生异常！",volume);
			// The exception path builds a fresh MContent from the code and message alone, so the
			// request fields copied above are not carried over.
			mc = new MContent("U2000","工具类发生异常！");
		}
		
		return mc;
	}
	
	/**
	 * Parses the response text in memory; a string that is empty or not XML makes read throw to
	 * the caller.
	 */
	private static Document parseXml(String xml) throws Exception
	{
		SAXReader reader = new SAXReader();
		// These three features stop the parser from resolving external entities or loading an
		// external DTD, so parsing uses only the given string; a parser that does not support a
		// feature throws here.
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// StringReader lets the in-memory string be parsed without any file or stream owned by the
		// caller.
		return reader.read(new StringReader(xml));
	}
	
}
