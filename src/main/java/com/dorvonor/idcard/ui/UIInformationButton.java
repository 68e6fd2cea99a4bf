/*
 * Compound view inflated from ui_information_button that shows a logo and a title, with the
 * recognized card fields listed under the title as label-value lines.
 */
package com.dorvonor.idcard.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvonor.idcard.R;

/**
 * 登记确认页的证件按钮：图标、标题，以及识别出的证件信息
 */
public class UIInformationButton extends LinearLayout {

    /** 正面（1）与背面（2）各字段的名称，顺序同 setInfo 的参数 */
    private static final String[][] LABELS = {
            {"姓名", "性别", "民族", "出生", "住址", "公民身份号码"},
            {"签发机关", "有效期限"}};

    private final ImageView mImgLogo;
    private final TextView mTxtTitle;

    public UIInformationButton(Context pContext) {
        super(pContext);
        LayoutInflater.from(pContext).inflate(R.layout.ui_information_button, this);
        mImgLogo = (ImageView) findViewById(R.id.image_logo);
        mTxtTitle = (TextView) findViewById(R.id.text_title);
    }

    public void setLogo(int pResId) {
        mImgLogo.setImageResource(pResId);
    }

    public void setTitle(String pTitle) {
        mTxtTitle.setText(pTitle);
    }

    /** 在标题下逐行列出证件信息，pSide 为 1 正面、2 背面 */
    public void setInfo(String[] pValues, int pSide) {
        // pSide must be 1 or 2, and pValues must hold at least as many entries as that side's
        // labels, or an ArrayIndexOutOfBoundsException follows. Lines are appended to the title,
        // so each call adds more. For example, values {"A","B"} with side 2 add
        // "\n签发机关：A\n有效期限：B".
        String[] labels = LABELS[pSide - 1];
        for (int i = 0; i < labels.length; i++) {
            mTxtTitle.append("\n" + labels[i] + "：" + pValues[i]);
        }
    }
}
