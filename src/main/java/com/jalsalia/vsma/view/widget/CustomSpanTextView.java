/*
 * Builds its text from an ordered list of pieces, each with an optional colour and a relative
 * size. Pieces are created through Piece.Builder and added with addPiece, and nothing is shown
 * until display joins them into one spannable string, wraps each piece's range in colour and size
 * spans, and sets it as the text. Since a piece's text can be changed later through getPiece and
 * setText, display must be called again to show the change.
 */
package com.jalsalia.vsma.view.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 由多段不同颜色、字号的文字拼成的 TextView：addPiece 添加，改完 Piece 后 display 重新显示。
 */
public class CustomSpanTextView extends TextView {

	private final List<Piece> mPieces = new ArrayList<Piece>();

	public CustomSpanTextView(Context context) {
		super(context);
	}

	public CustomSpanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSpanTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addPiece(Piece piece) {
		mPieces.add(piece);
	}

	public Piece getPiece(int location) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		return mPieces.get(location);
	}

	public void display() {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		for (Piece piece : mPieces) {
			// Spans cover exactly this piece's [start, end) range; the exclusive flags keep them
			// from spreading onto text appended later.
			int start = builder.length();
			builder.append(piece.text);
			int end = builder.length();
			// A null colour leaves the TextView's own text colour, and a size of 1 adds no span.
			if (piece.textColor != null) {
				builder.setSpan(new ForegroundColorSpan(piece.textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (piece.textSizeRelative != 1f) {
				builder.setSpan(new RelativeSizeSpan(piece.textSizeRelative), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		setText(builder);
	}

	/** 一段文字及其样式 */
	public static class Piece {
		private String text;
		/**
		 * Colour and size are fixed when the piece is built; only the text can change afterwards.
		 */
		private final Integer textColor;
		private final float textSizeRelative;

		private Piece(Builder builder) {
			text = builder.text;
			textColor = builder.textColor;
			textSizeRelative = builder.textSizeRelative;
		}

		public void setText(String text) {
			this.text = text;
		}

		public static class Builder {
			private final String text;
			private Integer textColor;
			private float textSizeRelative = 1f;

			public Builder(String text) {
				this.text = text;
			}

			public Builder textColor(int textColor) {
				this.textColor = textColor;
				return this;
			}

			public Builder textSizeRelative(float textSizeRelative) {
				this.textSizeRelative = textSizeRelative;
				return this;
			}

			public Piece build() {
				return new Piece(this);
			}
		}
	}
}
