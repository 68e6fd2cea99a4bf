/*
 * Engine for the qrycuststatus service. setParams stores two numbers and signs them, and pack
 * sends them as officetel and mobileno. The handler fills a single ClientInfo with the reply's
 * mobile number and yes/no flags, along with the common response fields. getClientInfo returns
 * that same object, so it reflects the latest unPack.
 */
package com.dorvonor.idcard.engine.data;

import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.struct.ClientInfo;
import com.dorvonor.idcard.util.MD5Util;

import java.security.NoSuchAlgorithmException;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @ClassName: DataEngineClientInfo
 * @Description: 判断用户是否注册引擎
 *               (根据用户手机号码查询该用户是否可以补登记)
 */
public class DataEngineClientInfo extends BaseDataEngine {

    /**
     * Slots 0 and 1 hold the two caller values; slot 2 holds the MD5 signature that pack moves
     * into the signature element.
     */
    private String[] m_strParams = {"", "", ""};  // 参数
    private ClientInfo m_ciGet = new ClientInfo();// 可补登记用户信息

    /**
     * 数据解析
     */
    private XMLHandler mXMLHandler = new XMLHandler() {
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // 数据解析之响应码、受理类型、响应消息、是否可以补登记、
            // 是否新开户，是否本地办理
            if(localName.equals("rspcode")) {
                // parseInt throws NumberFormatException on empty or non-numeric text, which
                // unPack(InputStream) reports as an unpack failure.
                mRspCode = Integer.parseInt(mBuilder.toString());
            } else if(localName.equals("rsptype")) {
                mRspType = Integer.parseInt(mBuilder.toString());
            } else if(localName.equals("rspdesc")) {
                mRspMsg = mBuilder.toString();
            }
			else if (localName.equals("mobileno")) {
                m_ciGet.strCallNo = mBuilder.toString();
            } else if (localName.equals("regable")) {
                // Only the exact text "1" gives true; "0", empty text or anything else gives
                // false. The same rule applies to the flags below.
                m_ciGet.boolAllowRegister = mBuilder.toString().equals("1");
            } else if (localName.equals("isnew")) {
                m_ciGet.boolNew = mBuilder.toString().equals("1");
            } else if (localName.equals("issameregion")) {
                m_ciGet.boolLocalOperate = mBuilder.toString().equals("1");
            } else if (localName.equals("isreged")) {
                m_ciGet.boolRegistered = mBuilder.toString().equals("1");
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
     * @FuncName: getClientInfo
     * @FuncDesc: 获取可以补登记用户的相关信息
     * @param 无
     * @result 无
     */
    public ClientInfo getClientInfo() {
        return m_ciGet;
    }

    /**
     * @FuncName: setParams
     * @FuncDesc: 设置参数
     * @param pParams：参数
     * @result 无
     */
    @Override
    public void setParams(Object... pParams) {
        // Exactly two arguments are accepted; any other count returns without changing the params
        // or the signature. Each argument must be non-null, since toString is called on it.
        if(2 != pParams.length) return;
        for(int i=0; i<pParams.length; ++i) {
            m_strParams[i] = pParams[i].toString();
        }
        // The signed text is the clerk's key followed by both values, with no separators. If MD5
        // is unavailable, slot 2 keeps its previous value, which starts as "".
        String l_strContent = UserDefault.getInstance().mClerk.m_strKey + m_strParams[0] + m_strParams[1];
        try {
            m_strParams[pParams.length] = MD5Util.encoderByMd5(l_strContent);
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
        return new String[] {"svccont", "officetel", "mobileno"};
    }

    /**
     * @FuncName: getTagValues
     * @FuncDesc: 获取请求标签值数组
     * @param 无
     * @result 请求标签值
     */
    @Override
    protected String[][] getTagValues() {
        // Row 0 fills svc_cat and svc_code. Row 1 maps slot 0 to officetel and slot 1 to mobileno.
        // The last row supplies the signature.
        return new String[][] {
                {"qrycuststatus", "qrycuststatus"},
                {m_strParams[0], m_strParams[1]},
                {m_strParams[2]}
                };
    }
}
