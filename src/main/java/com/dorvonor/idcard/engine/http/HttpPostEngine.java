/*
 * Sends a text body by HTTP POST over one connection held in a field, then reads the reply as
 * text. Callers must call connect, then request, then response, in that order, because request and
 * response both use the connection that connect stores. Each step signals failure by returning -1
 * or null and saves the exception text for getLastErrMsg. getResponseCode reports the status read
 * by the most recent response call.
 */
package com.dorvonor.idcard.engine.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.ParseException;

public class HttpPostEngine {

	private HttpURLConnection mHttpConn = null;
	private String m_strSend = "";
	private int m_iResponseCode = 0;
	private String m_strLastErrMsg = "";

	public int getResponseCode() {
		return m_iResponseCode;
	}

	private void setLastErrMsg(Exception e) {
		e.printStackTrace();
		// The message includes m_iResponseCode, which stays 0 until response has read a status.
		m_strLastErrMsg = "【" + e.toString() + ">>>" + e.getMessage()
				+ "<<<" + m_iResponseCode + "】";
	}

	public String getLastErrMsg() {
		return m_strLastErrMsg;
	}

	public int connect(String pURL, int iConnectTimeout, int iReadTimeout) {
		try {
			// Closes any earlier connection first, so the engine never drives two connections at
			// once.
			disconnect();
			URL url = new URL(pURL);
			mHttpConn = (HttpURLConnection) url.openConnection();
			// 设置请求方法，指定为POST
			mHttpConn.setRequestMethod("POST");
			// Output must be enabled here, or getOutputStream in request fails.
			mHttpConn.setDoOutput(true);
			mHttpConn.setDoInput(true);
			mHttpConn.setUseCaches(false);
			mHttpConn.setRequestProperty("Content-Type", "text/xml");
			mHttpConn.setRequestProperty("Charset", "utf-8");
			// Both timeouts are in milliseconds, and 0 means wait without limit.
			mHttpConn.setConnectTimeout(iConnectTimeout);
			mHttpConn.setReadTimeout(iReadTimeout);
		} catch (IOException e) {
			setLastErrMsg(e);
			return -1;
		}
		return 0;
	}

	public void disconnect() {
		if (mHttpConn != null) {
			mHttpConn.disconnect();
		}
	}

	/**
	 * Needs a prior successful connect, because mHttpConn is only set there.
	 */
	public int request(String strSend) {
		OutputStream output = null;
		try {
			output = mHttpConn.getOutputStream();
			m_strSend = strSend;
			// 将参数输出到连接
			output.write(strSend.getBytes("UTF-8"));
			output.flush();
			output.close();
		} catch (IOException e) {
			setLastErrMsg(e);
			return -1;
		}
		return 0;
	}

	public String response() {
		try {
			StringBuffer sb = new StringBuffer();
			// The status is stored before the body is read, so it is still kept when
			// getInputStream throws an IOException for an error status.
			m_iResponseCode = mHttpConn.getResponseCode();
			BufferedReader responseReader = new BufferedReader(
					new InputStreamReader(mHttpConn.getInputStream(), "UTF-8"));
			String readLine = null;
			while ((readLine = responseReader.readLine()) != null) {
				// A newline is added after every line, so a body "a\r\nb" comes back as "a\nb\n".
				sb.append(readLine).append("\n");
			}
			responseReader.close();
			return sb.toString();
		} catch (ParseException e) {
			setLastErrMsg(e);
		} catch (IOException e) {
			setLastErrMsg(e);
		}
		return null;
	}
}
