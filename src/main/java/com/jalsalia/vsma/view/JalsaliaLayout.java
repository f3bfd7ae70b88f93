/*
 * A frame layout that draws a CartAnimation on top of its children: startCartAnimation stores and
 * starts the animation, and each later dispatchDraw hands the canvas to it.
 */
package com.jalsalia.vsma.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalsalia.vsma.view.interfaces.CartAnimation;

public class JalsaliaLayout extends FrameLayout{

	public JalsaliaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public JalsaliaLayout(Context context) {
		super(context);
	}
	
	CartAnimation cartAnimation;

	public void startCartAnimation(CartAnimation cartAnimation) {
		this.cartAnimation = cartAnimation;
		cartAnimation.start();
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the animation paints over them rather than under.
		super.dispatchDraw(canvas);
		if(cartAnimation != null){
			cartAnimation.isDrawingAnimation(canvas);
		}
	}

}
