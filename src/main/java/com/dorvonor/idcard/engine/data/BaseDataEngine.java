/*
 * Base for engines that exchange XML with a server. pack() builds a request under a provplat root.
 * It combines a fixed header (domains, flags, timestamps, the clerk's region, operator and org
 * from UserDefault, the device MAC) with the service block and signature that each subclass
 * supplies through getTagNames and getTagValues. unPack feeds the reply to the subclass's SAX
 * handler, which sets mRspCode, mRspType and mRspMsg. Call setParams first, because getTagValues
 * reads the stored params; then call pack, then unPack on the reply, and read the response fields
 * afterwards.
 */
package com.dorvonor.idcard.engine.data;

import android.util.Xml;

import com.dorvonor.idcard.singleton.MobileInfo;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.struct.State;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

/**
 * @ClassName: BaseDataEngine
 * @Description: 数据基类
 */
public abstract class BaseDataEngine {

    /**
     * Built once in the constructor and reused by every unPack; it stays null if creating the
     * parser throws.
     */
    SAXParser mSaxParser = null;  // SAX解析器
    protected int mRspCode;       // 响应码
    protected int mRspType;       // 受理类型
    protected String mRspMsg = "";// 响应消息
    /**
     * Each engine has one serializer, and pack re-targets it with setOutput on every call, so
     * calls to pack on one instance must not overlap.
     */
    protected XmlSerializer mSerializer = Xml.newSerializer();    // xml序列化

    /**
     * 构造函数
     */
    public BaseDataEngine() {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Namespace awareness makes the parser supply the localName values that the subclass
            // handlers compare against.
            spf.setNamespaceAware(true);
            mSaxParser = spf.newSAXParser();
        } catch (Exception e) {
        }
    }

    /**
     * @FuncName: getRspCode
     * @FuncDesc: 获取响应码
     */
    public int getRspCode() {
        return mRspCode;
    }

    /**
     * @FuncName: setRspCode
     * @FuncDesc: 设置响应码
     */
    public void setRspCode(int pRspCode) {
        this.mRspCode = pRspCode;
    }

    /**
     * @FuncName: getRspMsg
     * @FuncDesc: 获取响应消息
     */
    public String getRspMsg() {
        return mRspMsg;
    }

    /**
     * @FuncName: getRspType
     * @FuncDesc: 获取受理类型
     */
    public int getRspType() {
        return mRspType;
    }

    /**
     * @FuncName: setRspMsg
     * @FuncDesc: 设置响应消息
     */
    public void setRspMsg(String pRspMsg) {
        this.mRspMsg = pRspMsg;
    }

    /**
     * @FuncName: unPack
     * @FuncDesc: 解析响应  由字符串
     * @param pData：响应字符串
     * @result    无
     */
    public void unPack(String pData) throws SAXException, IOException {
        InputSource source = new InputSource(new StringReader(pData));
        // Unlike the stream overload, parse and handler exceptions reach the caller here, and the
        // response fields keep whatever the handler had set before the failure.
        mSaxParser.parse(source, getXMLHandler());
    }

    /**
     * @FuncName: unPack
     * @FuncDesc: 解析响应  由流对象
     * @param pIn：响应流对象
     * @result    无
     */
    public void unPack(InputStream pIn) {
        try {
            mSaxParser.parse(pIn, getXMLHandler());
        } catch(Exception e) {
            // 解包失败
            mRspCode = State.DATA_UNPACK_FAILURE;
            mRspMsg = "数据解包失败！" + e;
        }
    }

    /**
     * @FuncName: pack
     * @FuncDesc: 封装请求数据
     * @param：无
     * @result: 封装好的请求数据(字符串)
     */
    public String pack() throws IllegalArgumentException, IllegalStateException, IOException {
        String l_strDataPacker = null;
        String[][] l_strListTN = getHeaderNames();
        String[][] l_strListTV = getHeaderValues();
        // Returns null when either table is missing or their row counts differ, because name row i
        // is paired with value row i.
        if(l_strListTN == null || l_strListTV == null) return l_strDataPacker;
        if(l_strListTN.length != l_strListTV.length) return l_strDataPacker;

        StringWriter out = new StringWriter();
        mSerializer.setOutput(out);
        mSerializer.startDocument("utf-8", true);
        mSerializer.startTag("", "provplat");
        {
            // Each row's name[0] is the outer element. With a single name, its text is value[0];
            // otherwise name[j] wraps value[j-1]. For example, names
            // {"svc_req","svc_cat","svc_code"} with values {"login","login"} give
            // <svc_req><svc_cat>login</svc_cat><svc_code>login</svc_code></svc_req>. A value row
            // shorter than its name row minus one throws ArrayIndexOutOfBoundsException.
            for(int i=0; i<l_strListTN.length; ++i) {
                mSerializer.startTag("", l_strListTN[i][0]);
                if(!l_strListTN[i].equals("svccont")) {
                    if(l_strListTN[i].length == 1) {
                        mSerializer.text(l_strListTV[i][0]);
                    } 
                    else {
                        for(int j=1; j<l_strListTN[i].length; ++j) {
                            mSerializer.startTag("", l_strListTN[i][j]);
                            mSerializer.text(l_strListTV[i][j-1]);
                            mSerializer.endTag("", l_strListTN[i][j]);
                        }
                    }
                }
                mSerializer.endTag("", l_strListTN[i][0]);
            }
        }
        mSerializer.endTag("", "provplat");
        mSerializer.endDocument();

        l_strDataPacker = out.toString();
        return l_strDataPacker;
    }

    /**
     * @FuncName: getHeaderNames
     * @FuncDesc: 获取请求头数据配置 
     * @param 无
     * @result 请求头数据配置
     */
    private String[][] getHeaderNames() {
        // There are twelve rows, and the last is the subclass's tag names; its first entry becomes
        // the outer element of the service body.
        String[][] l_strListTN = {
                {"homedomain"}, {"destdomain"}, {"reqtype"}, 
                {"testflag"}, {"formnum"}, {"processtime"},
                {"svc_req", "svc_cat", "svc_code"},
                {"orginfo", "region", "operatorid", "orgid"},
                {"response", "rsptype", "rspcode", "rspdesc"},
                {"mac"}, {"signature"},
                getTagNames()
                };
        return l_strListTN;
    }

    /**
     * @FuncName: getHeaderValues
     * @FuncDesc: 获取请求头数据值 
     * @param 无
     * @result 请求头数据值
     */
    private String[][] getHeaderValues() {
        String[][] l_strValueList = null;
        String[][] l_strListTV = getTagValues();
        // Lines up row by row with getHeaderNames. svc_req takes tag-value row 0, response gets
        // three empty texts, and the final row takes tag-value row 1. getTagValues must therefore
        // return at least two rows.
        l_strValueList = new String[][]{
                {"CMS"}, {"TUCP"}, {"0"},
                {"1"}, {String.valueOf(System.currentTimeMillis())}, {String.valueOf(System.currentTimeMillis())},
                l_strListTV[0],
                {UserDefault.getInstance().mClerk.mRegion, UserDefault.getInstance().mClerk.mOperatorId, UserDefault.getInstance().mClerk.mOrgId},
                {"", "", ""},
                {""},
                {""},
                l_strListTV[1]
                };
        int l_iSize = l_strValueList.length;
        // With twelve rows, index size-3 is 9 (mac) and size-2 is 10 (signature). The signature
        // takes the first entry of the subclass's last value row, such as the MD5 value
        // DataEngineClientInfo keeps in its slot 2.
        l_strValueList[l_iSize - 3][0] = MobileInfo.get().getMacAddress();
        l_strValueList[l_iSize - 2][0] = l_strListTV[l_strListTV.length - 1][0];
        return l_strValueList;
    }

    /**
     * @FuncName: getTagNames
     * @FuncDesc: 获取请求标签名称数组
     * @param 无
     * @result 请求标签名称
     */
    protected abstract String[] getTagNames();

    /**
     * @FuncName: getTagValues
     * @FuncDesc: 获取请求标签值数组
     * @param 无
     * @result 请求标签值
     */
    protected abstract String[][] getTagValues();

    /**
     * @FuncName: setParams
     * @FuncDesc: 设置参数
     * @param pParams：参数
     * @result 无
     */
    public abstract void setParams(Object... pParams);

    /**
     * @FuncName: getXMLHandler
     * @FuncDesc: 解析XML
     * @param 无
     * @result 无
     */
    protected abstract DefaultHandler getXMLHandler();
}
