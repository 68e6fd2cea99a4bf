/*
 * Base SAX handler for replies. Starting an element empties mBuilder and each characters call
 * appends to it. When an element ends, mBuilder therefore holds that element's text, even if the
 * parser split the text over several calls.
 */
package com.dorvonor.idcard.engine.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @ClassName: XMLHandler
 * @Description: 响应解析基类，mBuilder 保存当前元素的文本
 */
public class XMLHandler extends DefaultHandler {

    protected StringBuilder mBuilder = new StringBuilder();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        mBuilder.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        mBuilder.append(ch, start, length);
    }
}
