/*
 * Anchor point for a tag group on an image, held by TagConfig. All three values stay strings, so
 * the caller parses x and y and scales them by the screen width; for example x "0.5" on a
 * 1080-pixel-wide screen gives 540.
 */
package com.jalsalia.vsma.data.model.page;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 标签位置：x、y 为相对屏幕宽的比例，direction 为 left 或 right
 */
public class Position implements Serializable {

	@SerializedName("x")
	private String x;

	@SerializedName("y")
	private String y;

	@SerializedName("direction")
	private String direction;

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}
}
