package com.dorvonor.idcard.engine.data;

import com.dorvonor.idcard.struct.Clerk;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @ClassName: DataEngineLogin
 * @Description: 用户登录引擎
 */
public class DataEngineLogin extends BaseDataEngine {

    private String m_strLoginCode = "";  // 登录码
    private Clerk mClerk = new Clerk();  // 营业员信息
    private String m_strKeyCode = "";    // 秘钥

    /**
     * 数据解析
     */
    private XMLHandler mXMLHandler = new XMLHandler() {
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // 数据解析之响应码、受理类型、响应消息、
            // 营业员地区、工号、机构及秘钥
            if(localName.equals("rspcode")) {
                mRspCode = Integer.parseInt(mBuilder.toString());
            } else if(localName.equals("rsptype")) {
                mRspType = Integer.parseInt(mBuilder.toString());
            } else if(localName.equals("rspdesc")) {
                mRspMsg = mBuilder.toString();
            } else if(localName.equals("region")) {
                mClerk.mRegion = mBuilder.toString();
            } else if(localName.equals("operatorid")) {
                mClerk.mOperatorId = mBuilder.toString();
            } else if(localName.equals("orgid")) {
                mClerk.mOrgId = mBuilder.toString();
            } else if(localName.equals("prikey")) {
                // The received prikey goes into the clerk's key code field.
                mClerk.m_strKeyCode = mBuilder.toString();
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
     * @FuncDesc: 设置参数
     * @param pParams：参数
     * @result 无
     */
    @Override
    public void setParams(Object... pParams) {
        // {营业员手机号码, 登录码}
        mClerk.mPhoneNum = pParams[0].toString();
        // No count check; fewer than two arguments throws ArrayIndexOutOfBoundsException.
        m_strLoginCode = pParams[1].toString();
    }

    /**
     * @FuncName: getTagNames
     * @FuncDesc: 获取请求标签名称数组  
     * @param 无
     * @result 请求标签名称
     */
    @Override
    protected String[] getTagNames() {
        // Body tags are officetel and sms, taking the phone number and login code in that order.
        return new String[] {"svccont", "officetel", "sms"};
    }

    /**
     * @FuncName: getTagValues
     * @FuncDesc: 获取请求标签值数组
     * @param 无
     * @result 请求标签值
     */
    @Override
    protected String[][] getTagValues() {
        // Only two rows and no signature row, so the base class takes the signature from this body
        // row's first value, the phone number.
        return new String[][] {
                {"login", "login"}, 
                {mClerk.mPhoneNum, m_strLoginCode}
                };
    }

    /**
     * @FuncName: getClerk
     * @FuncDesc: 获取营业员信息
     * @param 无
     * @result 营业员信息
     */
    public Clerk getClerk() {
        return mClerk;
    }
}
