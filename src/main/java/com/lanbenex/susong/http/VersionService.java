/*
 * Two network calls plus stream helpers. getVersion posts the app name to the version endpoint and
 * turns the XML reply into a map keyed appVersion, url, releaseTime and configVersion, or into
 * code and msg taken from an error element. upload sends one file as the multipart part userfile
 * through its own HttpClient and fills an UploadResult. Its name and clgs come from the file name
 * before the request, and its code and msg come from the reply's CODE and MSG elements.
 * InputStreamTOString and closeInputStream handle upload's reading and cleanup.
 */
package com.lanbenex.susong.http;

import android.util.Log;

import com.lanbenex.susong.entity.UploadResult;
import com.lanbenex.susong.util.LogcatUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 版本查询及文件上传
 */
public class VersionService {

	public static Map<String, String> getVersion(){
		String url = Constants.SERVICE_IP + "/mmp/app/service/getVersion";
		Map<String, String> result = null;//i.e. <appVersion = 1.0.0, configVersion = 1>
		Map<String, String> params = new HashMap<String, String>();
		params.put("app", "诉讼服务");
		Reader input = null;
		try {
			String res = CommonService.postRequest(url, params);
			// A null or empty reply is not parsed; the caller gets null, as it does on a parse or
			// I/O error before any result element.
			if(res == null || "".equals(res)){
				return result;
			}
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			input = new StringReader(res);
			xmlPullParser.setInput(input);
			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if("result".equalsIgnoreCase(xmlPullParser.getName())){
						// The map exists only once a result element is seen; a matched tag before
						// it throws NullPointerException, the RuntimeException catch absorbs it,
						// and null is returned.
						result = new HashMap<String, String>();
					}else if("app-version".equalsIgnoreCase(xmlPullParser.getName())){
						result.put("appVersion", xmlPullParser.nextText());
					}else if("url".equalsIgnoreCase(xmlPullParser.getName())){
						result.put("url", xmlPullParser.nextText());
					}else if("release-time".equalsIgnoreCase(xmlPullParser.getName())){
						result.put("releaseTime", xmlPullParser.nextText());
					}else if("config-version".equalsIgnoreCase(xmlPullParser.getName())){
						result.put("configVersion", xmlPullParser.nextText());
					}else if("error".equalsIgnoreCase(xmlPullParser.getName())){
						// Error details come from attributes, not text, and share the map with any
						// version fields already read.
						result.put("code", xmlPullParser.getAttributeValue(null, "code"));
						result.put("msg", xmlPullParser.getAttributeValue(null, "msg"));
					}
					break;
				default:
					break;
				}
				event = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			// CustomerHttpClient reports a failed connection unchecked; null sends the caller down its
			// "request failed" path.
			e.printStackTrace();
		}finally {
			try {
				if(input != null){
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public static UploadResult upload(String pathToOurFile) {
		String urlServer =  Constants.SERVICE_IP + "/ssfw_app/app/upload";
		Log.d("uploadserver",urlServer);
		HttpClient httpclient = new DefaultHttpClient();

		httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		// Timeouts in milliseconds: 10 s to connect, 60 s waiting for data.
		httpclient.getParams().setParameter("http.connection.timeout", 10 * 1000);
		httpclient.getParams().setParameter("http.socket.timeout", 60 * 1000);

		HttpPost httppost = new HttpPost(urlServer);
		File file = new File(pathToOurFile);
		MultipartEntity mpEntity = new MultipartEntity();  //文件传输
		ContentBody cbFile = new FileBody(file);

		mpEntity.addPart("userfile", cbFile);
		httppost.setEntity(mpEntity);

		UploadResult result = new UploadResult();
		result.name = file.getName();
		LogcatUtil.d("resultname",result.name);
		// The part after the last dot becomes clgs: "scan.v2.pdf" splits to [scan, v2, pdf],
		// giving pdf; a name with no dot yields the whole name.
		String[] uri = result.name.split("\\.");
		result.clgs = uri[uri.length-1];
		HttpResponse response;
		InputStream input = null;
		try {
			response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			System.out.println(response.getStatusLine());
			//解析返回结果
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();

			// Without an entity, code and msg stay unset and only name and clgs are filled.
			if (resEntity != null) {
				input = resEntity.getContent();
				String result1 = VersionService.InputStreamTOString(input);
				Log.d("/ssfw_app/app/upload",result1);
					xmlPullParser.setInput(new StringReader(result1));
					int event = xmlPullParser.getEventType();
					while (event != XmlPullParser.END_DOCUMENT) {
						switch (event) {
							case XmlPullParser.START_TAG:
								// Tag names match case-sensitively here, unlike getVersion's
								// equalsIgnoreCase.
								if ("CODE".equals(xmlPullParser.getName())) {
									result.code = xmlPullParser.nextText();
								}
								if ("MSG".equals(xmlPullParser.getName())){
									result.msg = xmlPullParser.nextText();
								}
								break;
							default:
								break;
						}
						event = xmlPullParser.next();
					}
			}
			if (resEntity != null) {
				// Releases any remaining entity content before the connection manager is shut
				// down.
				resEntity.consumeContent();
			}
		} catch (Exception e) {
			// A failed request still returns the result with name and clgs set, so code is what
			// shows success.
			e.printStackTrace();
		}finally {
				closeInputStream(input);
				// Each call builds its own client, so its connections are shut down here whether
				// or not the request succeeded.
				httpclient.getConnectionManager().shutdown();
		}

		return result;
	}

	/*
	* 把InputStream流转换成String字符串
	*/
	public static String InputStreamTOString(InputStream in) throws Exception
	{

		// Bytes are gathered in 1024-byte reads and decoded as UTF-8 only once at the end, so a
		// multi-byte character split across two reads still decodes correctly; the stream is left
		// open for the caller to close.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count = -1;
		while((count = in.read(data,0,1024)) != -1)

			outStream.write(data, 0, count);


		String result = new String(outStream.toByteArray(),"utf-8");

		return result;
	}

	public static void closeInputStream(InputStream input) {
		// Null is accepted, so a stream that was never opened can be passed; a close failure is
		// only printed.
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
