package com.bigmonsterapps.primary;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AdConfig;
import unnamed.AdListener;
import unnamed.AnimationLoop;
import unnamed.GameCanvas;
import unnamed.GameLoop;
import unnamed.VservAd;

/**
 * The game's MIDlet: it holds the splash, menu and game canvases and the ads, and moves between
 * the screens.
 */
public final class Midlet extends MIDlet implements AdListener {

	public static Image company_Banner;

	public AnimationLoop canvas_Processing;
	public GameLoop canvas_Menu;
	public GameCanvas canvas_Game;

	public VservAd adSmall;
	private VservAd adBillboard;
	// The banner ad that has arrived: an Image, the text of a text ad, or null while none has.
	private Object adContent;

	protected void startApp() {
		if (canvas_Game != null) {
			return;
		}
		AdConfig.midlet = this;
		AdConfig.requestUrl = getAppProperty("Ad-Request-Url");
		AdConfig.urlQuery = getAppProperty("Ad-Url-Query");

		canvas_Processing = new AnimationLoop(this);
		canvas_Menu = new GameLoop(this);
		canvas_Game = new GameCanvas(this);
		company_Banner = Utils.loadScaledImage("/company_Banner.png", canvas_Game.screenWidth,
				canvas_Game.screenWidth / 5);

		adSmall = new VservAd(this);
		adSmall.start();
		callToProcessing(1);
	}

	protected void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	/**
	 * Shows the splash, which then opens the menu (1) or the game (2).
	 */
	public void callToProcessing(int next) {
		canvas_Processing.showSplash(next);
	}

	public void callToMenu() {
		canvas_Menu.loadLayout();
	}

	public void callToGame() {
		canvas_Game.start();
	}

	/**
	 * Draws the banner ad, or the company banner while none has arrived, centred on x with its
	 * top at y, and marks it when it is selected.
	 */
	public void paintAdBanner(Graphics g, int x, int y, boolean selected, int fps) {
		int width = company_Banner.getWidth();
		int height = company_Banner.getHeight();
		Object content = adContent;
		if (content instanceof Image) {
			g.drawImage((Image) content, x, y, Graphics.HCENTER | Graphics.TOP);
		} else if (content != null) {
			g.setColor(0xFFFFFF);
			g.fillRect(x - width / 2, y, width, height);
			g.setColor(0x000000);
			g.drawString((String) content, x, y + 2, Graphics.HCENTER | Graphics.TOP);
		} else {
			g.drawImage(company_Banner, x, y, Graphics.HCENTER | Graphics.TOP);
		}
		if (selected) {
			g.setColor(0xFF0000);
			g.drawRect(x - width / 2, y, width - 1, height - 1);
			g.drawRect(x - width / 2 + 1, y + 1, width - 3, height - 3);
		}
	}

	public void AdAction() {
		if (adSmall.hasAction) {
			adSmall.performAction();
		}
	}

	/**
	 * Asks the ad server for a full-screen ad; when it arrives it covers the current screen until
	 * the player dismisses it.
	 */
	public void InAppBillboard() {
		adBillboard = new VservAd(this);
		adBillboard.start();
	}

	public void vservAdReceived(VservAd ad) {
		if (ad == adSmall) {
			adContent = ad.getContent();
		} else if (ad == adBillboard) {
			Object content = ad.getContent();
			Alert billboard = content instanceof Image ? new Alert(null, null, (Image) content, null)
					: new Alert(null, (String) content, null, null);
			billboard.setTimeout(Alert.FOREVER);
			Display display = Display.getDisplay(this);
			display.setCurrent(billboard, display.getCurrent());
		}
	}

	public void vservAdFailed(VservAd ad) {
		if (ad == adSmall) {
			adContent = null;
		}
	}
}
