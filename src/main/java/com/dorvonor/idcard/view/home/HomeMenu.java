/*
 * A custom menu tile: a RelativeLayout that centres a vertical column holding an icon above a
 * white title. The constructor builds the children first and then applies the title, text size and
 * icon from the MyView styleable attributes. Only the constructor that takes attributes exists, so
 * the tile is meant to be inflated from XML. getIcon and getTitle expose the two children so a
 * screen can restyle them after inflation.
 */
package com.dorvonor.idcard.view.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvonor.idcard.R;

/*
 * 描述：自定义首页菜单控件。
 */
public class HomeMenu extends RelativeLayout {

    // 图标
    private ImageView mImgIcon;
    // 标题
    private TextView mTxtTitle;

    public HomeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This runs before the attributes are read because it creates mImgIcon and mTxtTitle,
        // which the lines below fill in.
        addView();

        TypedArray ia = context.obtainStyledAttributes(attrs,
                R.styleable.MyView);
        // 属性索引：0 标题，1 字体大小，2 图标
        String title = ia.getString(0);
        Drawable icon = ia.getDrawable(2);
        // Reads size 1 in pixels, falling back to 17sp when the attribute is missing.
        float textSize = ia.getDimensionPixelSize(1,
                17);

        mTxtTitle.setText(title);
        // A size set in XML comes back already in pixels, so PX is used. When the size is missing,
        // the fallback 17 is read as sp, which gives 17sp and not 17px.
        mTxtTitle.setTextSize(ia.hasValue(1) ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, textSize);
        mImgIcon.setBackgroundDrawable(icon);

        // recycle hands the TypedArray back to the system, so it must come after the last read
        // from ia.
        ia.recycle();
    }

    // 布置控件
    private void addView() {
        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // 图标布置
        mImgIcon = new ImageView(getContext());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 水平居中
        iconParams.gravity = Gravity.CENTER_HORIZONTAL; 
        contentLayout.addView(mImgIcon, iconParams);

        // 标题布置
        mTxtTitle = new TextView(getContext());
        mTxtTitle.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentLayout.addView(mTxtTitle, titleParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 居中
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Centring the column inside this layout keeps the icon and title in the middle, whatever
        // size the tile is given.
        addView(contentLayout, contentParams);
    }

    public ImageView getIcon() {
        return mImgIcon;
    }

    public TextView getTitle() {
        return mTxtTitle;
    }

}
