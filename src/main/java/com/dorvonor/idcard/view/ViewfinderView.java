/*
 * Draws the camera overlay. onSizeChanged places a frame inset by OFFSET_X and OFFSET_Y from the
 * view's edges. Once that frame exists, each onDraw darkens the area outside it, outlines it with
 * corner marks and centers the optional hint inside it. The three draw helpers share one Paint and
 * run in a fixed order, so each sets the color, style and width it needs, and the hint reuses the
 * color left by the outline step.
 */
package com.dorvonor.idcard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.dorvonor.idcard.R;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle with corner
 * marks, partial transparency outside it, and an optional hint text.
 */
public final class ViewfinderView extends View {
  private static final int OFFSET_X = 20;
  private static final int OFFSET_Y = 20;  
  private int width, height;

  private Rect inFrameRect = null;
  private final Paint paint;
  private final int maskColor;
  private String m_strHint = "";
  
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Initialize these once for performance rather than calling them every time in onDraw().
    paint = new Paint();
    maskColor = getResources().getColor(R.color.viewfinder_mask);
  }
  
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	  width = w;
	  height = h;
	  // For a 720x480 view this gives Rect(20, 20, 700, 460); onDraw draws nothing until this has
	  // run.
	  inFrameRect = new Rect( OFFSET_X, OFFSET_Y, 
			  width - OFFSET_X, height - OFFSET_Y);
  }

  @Override
  public void onDraw(Canvas canvas) {	
	  if (inFrameRect != null) {
		  drawShadow(canvas,inFrameRect);
		  drawInFrameRect(canvas, inFrameRect);
		  drawHint(canvas,inFrameRect);
	  }
  }
  
  private void drawInFrameRect(Canvas canvas, Rect inFrameRect) {
	  if (inFrameRect != null) {
		  paint.setColor(0xffb8fe00);
		  paint.setStrokeWidth(3);
		  paint.setStyle(Paint.Style.STROKE);
		  canvas.drawRect(inFrameRect, paint);
		  
		  paint.setColor(Color.WHITE);
		  paint.setStrokeWidth(5);
		  
		  // Each corner gets two 40-pixel white strokes, one horizontal and one vertical, drawn
		  // over the 3-pixel outline.
		  canvas.drawLine(inFrameRect.left, inFrameRect.top, inFrameRect.left + 40 , inFrameRect.top, paint);
		  canvas.drawLine(inFrameRect.left, inFrameRect.top, inFrameRect.left, inFrameRect.top + 40, paint);
		  
		  canvas.drawLine(inFrameRect.right, inFrameRect.top, inFrameRect.right - 40 , inFrameRect.top, paint);
		  canvas.drawLine(inFrameRect.right, inFrameRect.top, inFrameRect.right, inFrameRect.top + 40, paint);
		  
		  canvas.drawLine(inFrameRect.left, inFrameRect.bottom, inFrameRect.left , inFrameRect.bottom - 40, paint);
		  canvas.drawLine(inFrameRect.left, inFrameRect.bottom, inFrameRect.left + 40, inFrameRect.bottom, paint);
		  
		  canvas.drawLine(inFrameRect.right, inFrameRect.bottom, inFrameRect.right , inFrameRect.bottom - 40, paint);
		  canvas.drawLine(inFrameRect.right, inFrameRect.bottom, inFrameRect.right - 40, inFrameRect.bottom, paint);
	  }
  }
  
  private void drawShadow(Canvas canvas, Rect idCardRect) {
	  int width = canvas.getWidth();
	  int height = canvas.getHeight();
	  
	  // Draw the exterior (i.e. outside the framing rect) darkened
	  paint.setColor(maskColor);
	  paint.setStyle(Paint.Style.FILL);

	  //分成四个区域 left,top,right,bottom 绘制，中间空出来
	  Rect leftRect 	= new Rect(0, 		0, 						idCardRect.left, 	height);
	  // The left and right strips span the full height, while the top and bottom strips span only
	  // the frame's width, so the four meet without overlapping and leave the frame clear.
	  Rect topRect 		= new Rect(idCardRect.left, 	0, 				idCardRect.right,	idCardRect.top);
	  Rect rightRect	= new Rect(idCardRect.right, 	0, 				width,				height);
	  Rect bottomRect	= new Rect(idCardRect.left, 	idCardRect.bottom, 	idCardRect.right,	height);

	  canvas.drawRect(leftRect, paint);
	  canvas.drawRect(topRect, paint);
	  canvas.drawRect(rightRect, paint);
	  canvas.drawRect(bottomRect, paint);
  }
  
  public void setHint(String strHint) {
	  // drawHint reads this on the next onDraw; null or "" means no hint is drawn.
	  m_strHint = strHint;
  }
  
  private void drawHint(Canvas canvas, Rect idCardRect) {
	  if (m_strHint == null || m_strHint.length() == 0) {
		  return;
	  }
	  
	  Rect rectText = new Rect();
	  Typeface font = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
	  paint.setTypeface(font);
	  paint.setTextSize(48);
	  paint.setStyle(Paint.Style.FILL);
	  // setAlpha keeps the white set by drawInFrameRect and lowers its opacity to 100 of 255; on
	  // the next frame, drawShadow's setColor replaces both color and alpha.
	  paint.setAlpha(100);
	  paint.getTextBounds(m_strHint, 0, m_strHint.length(), rectText);
	  
	  // Integer division centers the text box: with a frame from 20 to 700 and text 200 wide, x =
	  // 20 + (680 - 200) / 2 = 260. y uses the same arithmetic, but drawText treats it as the
	  // baseline.
	  float x = idCardRect.left + (idCardRect.width() - rectText.width()) / 2;
	  float y = idCardRect.top + (idCardRect.height() - rectText.height()) / 2;

	  canvas.drawText(m_strHint, x, y, paint);
	  
  }
  
}
