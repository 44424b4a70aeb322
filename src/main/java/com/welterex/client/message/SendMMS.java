/*
 * Sends one message: send checks the inherited credentials and recipients, joins the numbers with
 * commas, wraps them and the content in a Req with method "sendMMS" and calls the inherited
 * send(Req, Map). The fastjson-parsed Resp must carry code "0000", or an Exception with its
 * message is thrown; otherwise the "seq_id" data value is returned.
 */
package com.welterex.client.message;

import com.welterex.boundary.Req;
import com.welterex.boundary.Resp;
import com.alibaba.fastjson.JSON;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;

public class SendMMS extends SendMesssage {

    private String mmsFileName;
    private String mmsContent;

    public String send() throws Exception {
        if(this.userName == null || this.password == null)
            throw new Exception("userName/password can't be null ");
        // When both are set, mmsFileName is used and mmsContent is ignored.
        if(this.mmsFileName == null && this.mmsContent == null)
            throw new Exception("mmsFileName/mmsContent can't both be null ");

        if(this.mobiles == null || this.mobiles.size() == 0)
            throw new Exception("mobiles can't be null ");

        StringBuffer mobile = new StringBuffer();
        for(String s:mobiles){
            mobile.append(s).append(",");
        }

        // Drops the trailing comma left by the loop, e.g. [a, b] builds "a,b," and then becomes
        // "a,b"; the size check above means the buffer is never empty here.
        mobile.deleteCharAt(mobile.length()-1);

        Req hr = new Req();
        hr.setMethod("sendMMS");
        hr.setPassword(this.password);
        hr.setUserName(this.userName);
        Map<String,String> p = new HashMap<String, String>();
        p.put("mobiles",mobile.toString());
        if(this.mmsFileName != null)
            p.put("mmsContent",readFile(this.mmsFileName));
        else
            p.put("mmsContent",this.mmsContent);
        hr.setParams(p);
        String resJson = send(hr,p);
        Resp resp = JSON.parseObject(resJson,Resp.class);
        if(!resp.getCode().equals("0000"))
            throw new Exception(resp.getMessage());
        return (String)resp.getData().get("seq_id") ;
    }

    /**
     * 读文件内容，返回的是16进制
     */
    public static String readFile(String fileName) throws Exception {
        FileInputStream fin = new FileInputStream(fileName);

        // available() sizes the buffer to the bytes left in the freshly opened file, and
        // Hex.encodeHex turns each byte into two lowercase hex characters, so bytes 0x0A 0xFF
        // become "0aff".
        byte[] buf = new byte[fin.available()];

        fin.read(buf);
        fin.close();
        return new String(Hex.encodeHex(buf));
    }


    public String getMmsFileName() {
        return mmsFileName;
    }

    public void setMmsFileName(String mmsFileName) {
        this.mmsFileName = mmsFileName;
    }

    public String getMmsContent() {
        return mmsContent;
    }

    public void setMmsContent(String mmsContent) {
        this.mmsContent = mmsContent;
    }
}
