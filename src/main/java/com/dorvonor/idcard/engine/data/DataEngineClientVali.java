/*
 * Engine for the checkcustsms service. setParams takes an office number, a mobile number and a
 * value sent as sms, and signs the last two with the clerk's key. pack sends all three plus the
 * signature. The reply sets only the common response code, type and message.
 */
package com.dorvonor.idcard.engine.data;

import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.util.MD5Util;

import java.security.NoSuchAlgorithmException;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @ClassName: DataEngineClientVali
 * @Description: 用户验证引擎
 */
public class DataEngineClientVali extends BaseDataEngine {

    /**
     * Used for both svc_cat and svc_code in the request header.
     */
    private String m_strFlag = "checkcustsms";         // 标记
    /**
     * Indices 0, 1 and 2 are sent as officetel, mobileno and sms, in that order.
     */
    private String[] m_strParams = {"", "", ""};       // 参数
    private String m_strSignature = "";                // 签名

    /**
     * 数据解析
     */
    private XMLHandler mXMLHandler = new XMLHandler() {

        public void endElement(String uri, String localName, String qName) throws SAXException {
            // 数据解析之响应码、受理类型、响应消息
            if(localName.equals("rspcode")) {
                mRspCode = Integer.parseInt(mBuilder.toString());
            } else if(localName.equals("rsptype")) {
                mRspType = Integer.parseInt(mBuilder.toString());
            } else if(localName.equals("rspdesc")) {
                mRspMsg = mBuilder.toString();
            }
        }
    };

    /**
     * @FuncName: getXMLHandler
     * @FuncDesc: 获取数据解析
     * @param 无
     * @result 无
     */
    @Override
    protected DefaultHandler getXMLHandler() {
        return mXMLHandler;
    }

    /**
     * @FuncName: setParams
     * @FuncDesc: 设置数据
     * @param pParams：参数
     * @result 无
     */
    @Override
    public void setParams(Object... pParams) {
        // Exactly three arguments are required; any other count leaves the params and signature
        // unchanged. A null argument throws on toString.
        if(m_strParams.length != pParams.length) return;
        for(int i=0; i<pParams.length; ++i) {
            m_strParams[i] = pParams[i].toString();
        }
        // The signed text is key + mobileno + sms with no separators; officetel is not part of it.
        // If MD5 is missing, the old signature is kept.
        String l_strContent = UserDefault.getInstance().mClerk.m_strKey + m_strParams[1] + m_strParams[2];
        try {
            m_strSignature = MD5Util.encoderByMd5(l_strContent);
        } catch (NoSuchAlgorithmException e) {
        }
    }

    /**
     * @FuncName: getTagNames
     * @FuncDesc: 获取请求标签名称数组  
     * @param 无
     * @result 请求标签名称
     */
    @Override
    protected String[] getTagNames() {
        return new String[] {"svccont", "officetel", "mobileno", "sms"};
    }

    /**
     * @FuncName: getTagValues
     * @FuncDesc: 获取请求标签值数组
     * @param 无
     * @result 请求标签值
     */
    @Override
    protected String[][] getTagValues() {
        // Three rows: the service ids, the three params, and the signature, which BaseDataEngine
        // places in its signature element.
        return new String[][] {
                {m_strFlag, m_strFlag},
                m_strParams,
                {m_strSignature}
                };
    }
}
