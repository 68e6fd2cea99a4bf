/*
 * Engine for the queryrealidinfoforapp service, which pages through registration records.
 * setParams takes six values and signs the two phone numbers; pack sends them with an optional
 * page and state. While parsing, each idinfo element becomes a SIMCard: startElement creates it
 * and endElement fills its slots from the child elements. When idinfo closes, the card is either
 * saved to the SIMCardDBHelper store (when no customer number was given) or added to the list that
 * getQueryList returns. getTotalSize returns the reply's toalsize value.
 */
package com.dorvonor.idcard.engine.data;

import com.dorvonor.idcard.engine.database.SIMCardDBHelper;
import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.struct.SIMCard;
import com.dorvonor.idcard.util.MD5Util;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @ClassName: DataEngineQueryRecord
 * @Description: 查询登记信息引擎
 */
public class DataEngineQueryRecord extends BaseDataEngine {

    // 营业员手机号码
    private String mClerkPhoneNum;
    // 用户手机号码
    private String mSIMCardPhoneNum;
    // 注册时间_开始
    private String mStartDate;
    // 注册时间_结束
    private String mEndDate;
    // 当前页数
    private int mCurPage;
    // 正常、异常、 非正常（-1）
    private int mState;
    // 总数
    private int mTotalSize;
    // 签名
    private String m_strSignature = "";
    // 用户列表
    private List<SIMCard> mLstSIMCard = new ArrayList<SIMCard>();

    /**
     * 数据解析
     */
    private DefaultHandler mXMLHandler = new XMLHandler() {
        // The card for the current idinfo; child elements write into it, so they must appear
        // inside an idinfo.
        private SIMCard mSIMCard;

        @Override
        public void startElement(String uri, String localName,
                String qName, Attributes attributes) throws SAXException {
            // Lets the base handler's start-of-element work run before the idinfo check.
            super.startElement(uri, localName, qName, attributes);
            //（真实信息）
            if(localName.equals("idinfo")) {
                mSIMCard = new SIMCard();
            }
        }

        public void endElement(String uri, String localName, String qName) throws SAXException {
            // 数据解析之响应码、相应类型、响应消息、
            // 营业员手机号码、用户信息等
            if(localName.equals("rspcode")) {
                mRspCode = Integer.parseInt(mBuilder.toString());
            } else if(localName.equals("rsptype")) {
                mRspType = Integer.parseInt(mBuilder.toString());
            } else if(localName.equals("rspdesc")) {
                mRspMsg = mBuilder.toString();
            } else if(localName.equals("mobileno")) {
                mSIMCard.setValue(4, mBuilder.toString());
                // Stored rows with this number are deleted as soon as mobileno is read, so the
                // insert when idinfo closes replaces them rather than adding a duplicate. The
                // delete also runs when the query fills the list instead of the database.
                SIMCardDBHelper.get().deleteDataByPhoneNum(mSIMCard.getValue(4));
            } else if(localName.equals("name")) {
                mSIMCard.setValue(5, mBuilder.toString());
            } else if(localName.equals("certtype")) {
                mSIMCard.setValue(6, mBuilder.toString());
            } else if(localName.equals("certid")) {
                mSIMCard.setValue(7, mBuilder.toString());
            } else if(localName.equals("certaddress")) {
                mSIMCard.setValue(8, mBuilder.toString());
            } else if(localName.equals("desc")) {
                mSIMCard.mStateMsg = mBuilder.toString();
            } else if(localName.equals("regtime")) {
                // Takes the first ten characters, removes every '-', and parses the rest:
                // "1234-56-78 ..." becomes 12345678. Text shorter than ten characters throws
                // StringIndexOutOfBoundsException.
                mSIMCard.mSendDate = Integer.parseInt((mBuilder.toString().substring(0, 10).replace("-", "")));
            } else if(localName.equals("state")) {
                mSIMCard.mState = Integer.parseInt(mBuilder.toString());
            } else if(localName.equals("toalsize")) {
                mTotalSize = Integer.parseInt(mBuilder.toString());
            } else if(localName.equals("idinfo")) {// （真实信息）
                // An empty customer number routes records to the database instead of mLstSIMCard.
                // setParams must have run first, or this throws NullPointerException.
                if(mSIMCardPhoneNum.equals("")) {
                    SIMCardDBHelper.get().insert(mSIMCard);
                } else {
                    mLstSIMCard.add(mSIMCard);
                }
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
        //         {营业员手机号码, 用户手机号码, 注册时间_开始, 注册时间_结束, 当前页数, 正常/异常/非正常（-1）}
        mClerkPhoneNum = pParams[0].toString();
        mSIMCardPhoneNum = pParams[1].toString();
        mStartDate = pParams[2].toString();
        mEndDate = pParams[3].toString();
        // Arguments 4 and 5 must be Integer objects: other types throw ClassCastException, and
        // null throws NullPointerException on unboxing.
        mCurPage = (Integer) pParams[4];
        mState = (Integer) pParams[5];
        // The signed text is key + clerk number + customer number; the dates, page and state are
        // not signed.
        String l_strContent = UserDefault.getInstance().mClerk.m_strKey + mClerkPhoneNum + mSIMCardPhoneNum;
        try {
            m_strSignature = MD5Util.encoderByMd5(l_strContent);
        } catch (NoSuchAlgorithmException e) {
        }
    }

    /**
     * @FuncName: getQueryList
     * @FuncDesc: 获取查询列表
     * @param 无
     * @result 查询列表集合
     */
    public List<SIMCard> getQueryList() {
        return mLstSIMCard;
    }

    /**
     * @FuncName: getTotalSize
     * @FuncDesc: 获取总数
     * @param 无
     * @result 总数
     */
    public int getTotalSize() {
        return mTotalSize;
    }

    /**
     * @FuncName: getTagNames
     * @FuncDesc: 获取请求标签名称数组  
     * @param 无
     * @result 请求标签名称
     */
    @Override
    protected String[] getTagNames() {
        return new String[] {
                "svccont", "officetel", "mobileno",
                "startdate", "enddate", "curpage", "state"
        };
    }

    /**
     * @FuncName: getTagValues
     * @FuncDesc: 获取请求标签值数组
     * @param 无
     * @result 请求标签值
     */
    @Override
    protected String[][] getTagValues() {
        // A negative page or state is sent as empty text, so state -1 gives an empty state
        // element; zero and above are sent as decimal text.
        return new String[][] {
                {"queryrealidinfoforapp", "queryrealidinfoforapp"},
                {mClerkPhoneNum, 
                 mSIMCardPhoneNum, 
                 mStartDate, 
                 mEndDate,
                 mCurPage < 0 ? "" : String.valueOf(mCurPage),
                 mState < 0 ? "" : String.valueOf(mState)},
                {m_strSignature}
                };
    }
}
