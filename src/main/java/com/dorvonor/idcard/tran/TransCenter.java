/*
 * Runs one request-response exchange with a server as an Android AsyncTask, choosing the data
 * engine from a transaction id. The constructor builds the engine and then calls the subclass's
 * setRequestParams, so the request is filled before the task starts. doInBackground posts to the
 * URL in params[0] by connecting, packing, sending, reading and unpacking, and each handled
 * outcome ends as a code and message written onto the engine. That engine code becomes the task
 * result, and onPostExecute then hands control to the subclass's updateUI.
 */
package com.dorvonor.idcard.tran;

import android.os.AsyncTask;

import com.dorvonor.idcard.engine.data.BaseDataEngine;
import com.dorvonor.idcard.engine.data.DataEngineClientInfo;
import com.dorvonor.idcard.engine.data.DataEngineClientSms;
import com.dorvonor.idcard.engine.data.DataEngineClientVali;
import com.dorvonor.idcard.engine.data.DataEngineLogin;
import com.dorvonor.idcard.engine.data.DataEngineQueryRecord;
import com.dorvonor.idcard.engine.data.DataEngineQueryState;
import com.dorvonor.idcard.engine.data.DataEngineRegClerk;
import com.dorvonor.idcard.engine.data.DataEngineRegSIMCard;
import com.dorvonor.idcard.engine.http.HttpPostEngine;
import com.dorvonor.idcard.struct.State;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * 事务<br>
 * 
 */
public abstract class TransCenter extends AsyncTask<String, Integer, Integer> implements State
{
	/** 注册员工. */
	protected static final int TRANS_REG_CLERK 	= 0;
	/** 补换卡录入. */
	protected static final int TRANS_REG_SIMCARD = 1;
	/** 本地查询. */
	protected static final int TRANS_QUERY_RECORD = 2;
	/** 批量状态查询. */
	protected static final int TRANS_QUERY_STATE = 3;
	/** 登录. */
	protected static final int TRANS_LOGIN 			= 4;
	/** 获取终端权限. */
	protected static final int TRANS_CLIENT_INFO 	= 5;
	/** 获取终端短信. */
	protected static final int TRANS_CLIENT_SMS 	= 6;
	/** 终端认证. */
	protected static final int TRANS_CLIENT_AUTH 	= 7;
	
	/**
	 * Chosen by initDataEngine and left null for an unknown transaction id, in which case
	 * setRequestParams is skipped.
	 */
	protected 		BaseDataEngine		mDataEngine;				/* 数据引擎. */
	
	public TransCenter(int pTransID)
	{
		initDataEngine(pTransID);			
	}
	
	private void initDataEngine(int pTransID)
	{
		switch(pTransID){
		case TRANS_REG_CLERK:
			mDataEngine = new DataEngineRegClerk();
			break;
		case TRANS_REG_SIMCARD:
			mDataEngine = new DataEngineRegSIMCard();
			break;
		case TRANS_QUERY_RECORD:
			mDataEngine = new DataEngineQueryRecord();
			break;
		case TRANS_QUERY_STATE:
			mDataEngine = new DataEngineQueryState();
			break;
		case TRANS_LOGIN:
			mDataEngine = new DataEngineLogin();
			break;
		case TRANS_CLIENT_INFO:
			mDataEngine = new DataEngineClientInfo();
			break;
		case TRANS_CLIENT_SMS:
			mDataEngine = new DataEngineClientSms();
			break;
		case TRANS_CLIENT_AUTH:
			mDataEngine = new DataEngineClientVali();
			break;			
		default:
			mDataEngine = null;
			return;
		}
		
		// Runs inside the superclass constructor, so a subclass override sees its own fields
		// before their initialisers have run.
		setRequestParams();
	}
	
	public abstract void setRequestParams();
	public abstract BaseDataEngine getDataEngine();
	
	@Override
	protected Integer doInBackground(String... params)
	{
		// Only params[0] is read, and the returned code is whatever doTrans left on the engine.
		doTrans(params[0]);
		return mDataEngine.getRspCode();
	}
	
	private String getExceptionMsg(Exception e)
	{
		// For new IOException("x") this gives 【java.io.IOException: x>>>x】.
		return "【" + e.toString() + ">>>" + e.getMessage() + "】";
	}
	
	private void setCodeMsg(int iCode, String strMsg)
	{
		// Every exit of doTrans passes through here, so getRspCode and getRspMsg always report the
		// final outcome.
		mDataEngine.setRspCode(iCode);
		mDataEngine.setRspMsg(strMsg);
	}
	
	/**
	 * 数据处理过程<br>
	 */
	protected void doTrans(String pURL)
	{
		
		HttpPostEngine	httpEngine 	= new HttpPostEngine();
		int 			l_iReturn	= -1;
		String 			l_strMsg	= "";
		
		boolean l_boolRetry = false;
		
		// The loop repeats only through the continue below, and each pass reconnects and repacks
		// from scratch.
		do
		{	
			/*连接网络*/
			int l_iInteData = 0;
			// Up to three connect attempts; a return of 0 means connected.
			for( ; l_iInteData < 3; l_iInteData++ )
			{
				if( 0 == httpEngine.connect( pURL, 10000, 30000 ) )
				{
					break;
				}
				
				// The third failed attempt (index 2) ends the exchange with CONNECT_FAILURE.
				if( 2 <= l_iInteData )
				{
					// 连接网络失败.
					l_iReturn = CONNECT_FAILURE;
					l_strMsg = "网络连接失败！" + httpEngine.getLastErrMsg();
					setCodeMsg( l_iReturn, l_strMsg );
					return;
				}
			}

			
			
			/*打包数据*/
			String l_strData = null;
			try
			{
				// Packing happens only after a connection succeeds, and again on a retry pass.
				l_strData = mDataEngine.pack();
			}
			catch ( IOException e )
			{	
				// 打包失败.
				l_iReturn = DATA_PACK_FAILURE;
				l_strMsg = "数据组包失败！" + getExceptionMsg( e );
				setCodeMsg( l_iReturn, l_strMsg );
				return;
			}
			
			
			/*发送数据*/
			l_iInteData = httpEngine.request( l_strData );
			// Any nonzero return from request means the send failed.
			if( 0 != l_iInteData )
			{
				// 网络发送失败.
				l_iReturn = SEND_FAIL;
				l_strMsg = "数据发送失败！" + httpEngine.getLastErrMsg();
				setCodeMsg( l_iReturn, l_strMsg );
				return;
			}
			
			/*获取返回数据*/
			String result = httpEngine.response();
			if( null == result )
			{
				// 响应码为400时重试一次
				if( ( 400 == httpEngine.getResponseCode() ) && !l_boolRetry )
				{
					l_boolRetry = true;
					continue;
				}
				// 网络接收失败.
				l_iReturn = RECEIVE_FAILURE;
				l_strMsg = "数据接收失败！" + httpEngine.getLastErrMsg();
				setCodeMsg( l_iReturn, l_strMsg );
				return;
			}
		
			/*解包*/
			try
			{
				// IO, SAX and number-format errors while parsing all map to DATA_UNPACK_FAILURE.
				mDataEngine.unPack( result );
			}
			catch ( IOException e )
			{
				// 解包失败.
				l_iReturn = DATA_UNPACK_FAILURE;
				l_strMsg = "数据解包失败！" + getExceptionMsg( e );
				setCodeMsg( l_iReturn, l_strMsg );
				return;		
			}
			catch ( SAXException | NumberFormatException e )
			{
				// 解包失败.
				l_iReturn = DATA_UNPACK_FAILURE;
				l_strMsg = "数据解包失败！" + getExceptionMsg( e );
				setCodeMsg( l_iReturn, l_strMsg );
				return;
			}
	
			// On success the engine's own code and message after unpacking are written back
			// unchanged.
			l_iReturn = mDataEngine.getRspCode();
			l_strMsg = mDataEngine.getRspMsg();
			setCodeMsg( l_iReturn, l_strMsg );		
			return;
			
		}while(true);

	}

	@Override
	protected void onPostExecute(Integer result)
	{
		super.onPostExecute(result);
		// Runs on the UI thread; updateUI takes no argument, so subclasses read the outcome
		// through getDataEngine().
		updateUI();
	}
	
	/**
	 * 更新ui
	 */
	public abstract void updateUI();
}
