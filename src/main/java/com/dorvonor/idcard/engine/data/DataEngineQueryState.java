package com.dorvonor.idcard.engine.data;

import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.util.MD5Util;

import java.security.NoSuchAlgorithmException;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @ClassName: DataEngineQueryState
 * @Description: 登记信息状态引擎
 */
public class DataEngineQueryState extends BaseDataEngine {

    // 用户手机号码
    private String mPhoneNum;
    // 签名
    private String m_strSignature = "";

    /**
     * 数据解析
     */
    private XMLHandler mXMLHandler = new XMLHandler() {
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // 数据解析之响应码、受理类型、响应消息
            if(localName.equals("rspcode")) {
                // Non-numeric text throws here, which the stream unPack reports as an unpack
                // failure.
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
     * @FuncName: getPhoneNum
     * @FuncDesc: 获取手机号码
     * @param 无
     * @result 手机号码
     */
    public String getPhoneNum() {
        return mPhoneNum;
    }

    /**
     * @FuncName: setParams
     * @FuncDesc: 设置参数
     * @param pParams：参数
     * @result 无
     */
    @Override
    public void setParams(Object... pParams) {
        // Only the first argument is read; none at all throws ArrayIndexOutOfBoundsException.
        mPhoneNum = pParams[0].toString();
        // The signed clerk phone comes from the logged-in clerk in UserDefault, not from the
        // arguments.
        String l_strContent = UserDefault.getInstance().mClerk.m_strKey +
                              UserDefault.getInstance().mClerk.mPhoneNum +
                              mPhoneNum;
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
        // The body sends only mobileno, although the signature also covers the clerk phone.
        return new String[] {"svccont", "mobileno"};
    }

    /**
     * @FuncName: getTagValues
     * @FuncDesc: 获取请求标签值数组
     * @param 无
     * @result 请求标签值
     */
    @Override
    protected String[][] getTagValues() {
        return new String[][] {
                {"xxxxxxx", "xxxxxxx"},
                {mPhoneNum},
                {m_strSignature}
                };
    }
}
