/*
 * A compound button that shows an icon followed by a white title in a horizontal LinearLayout,
 * centred inside this RelativeLayout. The constructor builds the child views and attaches them
 * first. Only then does it read the title, text size and icon from the MyView styleable
 * attributes, because applying them needs those views to exist.
 */
package com.dorvonor.idcard.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvonor.idcard.R;
import com.dorvonor.idcard.singleton.MobileInfo;

public class ExImageButton extends RelativeLayout {
    private LinearLayout mLayoutContent;
    private TextView mTxtTitle;
    private ImageView mImgIcon;

    public ExImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
        addView();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyView);
        String title = typedArray.getString(0);
        Drawable icon = typedArray.getDrawable(2);
        // Attribute indices 0, 1 and 2 are title, text size and icon; text size is read in pixels
        // and falls back to 20sp when unset.
        float textSize = typedArray.getDimensionPixelSize(1, 20);

        mTxtTitle.setText(title);

        mTxtTitle.setTextSize(typedArray.hasValue(1) ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, textSize);
        // The icon becomes the ImageView's background, not its image source. When the icon
        // attribute is absent, getDrawable returns null and no background is set.
        mImgIcon.setBackgroundDrawable(icon);

        typedArray.recycle();
    }

    private void init() {
        mLayoutContent = new LinearLayout(getContext());

        mTxtTitle = new TextView(getContext());
        // The title colour is fixed at opaque white (ARGB 0xffffffff) and is never read from
        // attributes.
        mTxtTitle.setTextColor(0xffffffff);
        mTxtTitle.setGravity(Gravity.CENTER_VERTICAL);

        mImgIcon = new ImageView(getContext());
    }

    /**
     * This helper takes no parameters. The two-argument addView call at its end therefore reaches
     * the inherited ViewGroup method, not this helper.
     */
    private void addView() {
        // add icon to layout content
        mLayoutContent.addView(mImgIcon, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // add title to layout content
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // A 5-dip gap, converted to pixels through MobileInfo, separates the title from the icon.
        // The title fills the row height and centres its text vertically within it.
        titleParams.leftMargin = MobileInfo.get().convertDip2Px(5);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        mLayoutContent.addView(mTxtTitle, titleParams);

        // Top and bottom padding are both 10 dip, and horizontal padding stays zero.
        int paddingTop = MobileInfo.get().convertDip2Px(10);
        int paddingBottom = paddingTop;
        setPadding(0, paddingTop, 0, paddingBottom);

        RelativeLayout.LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT keeps the icon-and-title group centred whatever size the button is
        // given.
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(mLayoutContent, contentParams);
    }
}
