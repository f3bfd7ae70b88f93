/*
 * Draws a labelled hotspot: a dot with a ring that grows and fades in a loop, plus one branch line
 * and one underlined text per label line. setLabelInfo and orderStyle both run measureLabel, which
 * rebuilds the line list and the public width and height. onMeasure reports those regardless of
 * the parent's specs, and both are 0 until one of those setters runs. onDraw places each line from
 * the dot's height and schedules its own next frame, so the pulse keeps advancing while the view
 * is drawn.
 */
package com.jalsalia.vsma.view.widget.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片上的标签点：一个闪动的圆点，1 到 4 行文字从圆点向左或向右引出（title1Text 在最下面）。
 * orderStyle 的样式号：个位为奇数向右，偶数向左（4/3、11/10、23/22、27/26 分别对应 1 到 4 行）。
 * setLabelInfo 之后 width、height 即为视图大小，圆点在高度的 2/3 处，向右时在左边缘，向左时在右边缘内 20px。
 */
public class AnimateLabelView extends View {

	private static final int DOT_OFFSET = 20;
	private static final long PULSE_INTERVAL = 60;

	/**
	 * Set only by measureLabel; a parent may read them to position the view.
	 */
	public int width;
	public int height;

	/**
	 * Default 4 is even, so lines extend left until orderStyle changes it.
	 */
	private int style = 4;
	private LabelInfo labelInfo;
	private final List<String> lines = new ArrayList<String>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	/**
	 * Frame counter of the ring animation, cycling 0 to 19.
	 */
	private int pulse;

	public AnimateLabelView(Context context) {
		super(context);
		// Pixels per dp; every size below is given in dp and multiplied by this.
		density = context.getResources().getDisplayMetrics().density;
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(12 * density);
		textPaint.setShadowLayer(2 * density, 0, 0, Color.BLACK);
		linePaint.setColor(Color.WHITE);
		linePaint.setStrokeWidth(density);
		dotPaint.setColor(Color.WHITE);
	}

	public void orderStyle(int style) {
		this.style = style;
		measureLabel();
	}

	public void setLabelInfo(LabelInfo labelInfo) {
		this.labelInfo = labelInfo;
		measureLabel();
	}

	public LabelInfo getLabelInfo() {
		return labelInfo;
	}

	private boolean toRight() {
		// A negative odd style yields -1 here and so counts as leftward.
		return style % 2 == 1;
	}

	private void measureLabel() {
		lines.clear();
		// Null titles are skipped, so the lines that remain move up without gaps; an empty string
		// still takes a line.
		if (labelInfo != null) {
			// 从上到下
			String[] titles = { labelInfo.title4Text, labelInfo.title3Text, labelInfo.title2Text, labelInfo.title1Text };
			for (String t : titles) {
				if (t != null) {
					lines.add(t);
				}
			}
		}
		float maxText = 0;
		for (String s : lines) {
			maxText = Math.max(maxText, textPaint.measureText(s));
		}
		int lineHeight = (int) (22 * density);
		int branch = (int) (24 * density);
		// Example at density 2 with the widest line measuring 100 px: 40 + 48 + 100 = 188 px.
		width = (int) (DOT_OFFSET * 2 + branch + maxText);
		// With 2 lines at density 2: 44 * 2 * 3 / 2 = 132 px. With no lines, the max keeps one
		// line's worth, giving 66 px.
		height = Math.max(lineHeight, lineHeight * lines.size()) * 3 / 2;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Rightward puts the dot 10 px from the left edge; leftward puts it 20 px inside the right
		// edge.
		float dotX = toRight() ? DOT_OFFSET / 2f : width - DOT_OFFSET;
		float dotY = height * 2f / 3f;
		float radius = 4 * density;
		dotPaint.setAlpha(255);
		canvas.drawCircle(dotX, dotY, radius, dotPaint);
		// Alpha falls from 120 to 6 as the ring's radius grows by up to 9.5 dp.
		dotPaint.setAlpha(120 - pulse * 6);
		canvas.drawCircle(dotX, dotY, radius + pulse * density / 2, dotPaint);

		int n = lines.size();
		if (n > 0) {
			// Splits the height above the dot evenly. With dotY 88 and 2 lines, the text baselines
			// land at y 40 and 84 (density 2), so the last line ends just above the dot.
			float lineHeight = dotY / n;
			float branchEnd = toRight() ? dotX + 24 * density : dotX - 24 * density;
			for (int i = 0; i < n; i++) {
				float y = lineHeight * (i + 1) - 2 * density;
				canvas.drawLine(dotX, dotY, branchEnd, y, linePaint);
				float textWidth = textPaint.measureText(lines.get(i));
				float textX = toRight() ? branchEnd : branchEnd - textWidth;
				canvas.drawLine(branchEnd, y, toRight() ? branchEnd + textWidth : branchEnd - textWidth, y, linePaint);
				// The text sits 3 dp above its underline, and a leftward label is right-aligned to
				// the branch end.
				canvas.drawText(lines.get(i), textX, y - 3 * density, textPaint);
			}
		}
		// At 60 ms per frame, one pulse cycle of 20 frames lasts about 1.2 s.
		pulse = (pulse + 1) % 20;
		postInvalidateDelayed(PULSE_INTERVAL);
	}
}
