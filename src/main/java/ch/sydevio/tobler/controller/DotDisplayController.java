/*
 * Holds five dot image views and marks one as current by giving it full opacity (255) while the
 * other four stay at 128, about half transparent.
 */
package ch.sydevio.tobler.controller;

import android.widget.ImageView;

/**
 * Display Dot Controller.
 */
public class DotDisplayController {
	
	/** Dot Element */
	public ImageView Dot1 = null;
	public ImageView Dot2 = null;
	public ImageView Dot3 = null;
	public ImageView Dot4 = null;
	public ImageView Dot5 = null;

	/**
	 * Constructor
	 */
	public DotDisplayController(ImageView dot1, ImageView dot2, ImageView dot3,
			ImageView dot4, ImageView dot5) {
		Dot1 = dot1;
		Dot2 = dot2;
		Dot3 = dot3;
		Dot4 = dot4;
		Dot5 = dot5;
	}

	/**
	 * Dims all dots and highlights the dot with the given number.
	 */
	public void setDotAlphaForDotNr(int DotNr) {
		Dot1.setAlpha(128);
		Dot2.setAlpha(128);
		Dot3.setAlpha(128);
		Dot4.setAlpha(128);
		Dot5.setAlpha(128);

		// A number outside 1 to 5 matches no case, so all five dots stay at 128 and none stands
		// out, for example for 0 or 6.
		switch (DotNr) {
		case 1:
			Dot1.setAlpha(255);
			break;
		case 2:
			Dot2.setAlpha(255);
			break;
		case 3:
			Dot3.setAlpha(255);
			break;
		case 4:
			Dot4.setAlpha(255);
			break;
		case 5:
			Dot5.setAlpha(255);
			break;

		}
	}
}
