/*
 * Draws the heads-up panel: a shadow strip, a red life bar that shrinks as damage grows, and the
 * best and current scores. startRound must run before loadShadow, because the shadow and the life
 * bar are sized from the screen width that startRound copies. The best score is read from a stored
 * setting on every start or reset, and written back whenever the current points pass it.
 */
package unnamed;

import com.bigmonsterapps.primary.Utils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hud {

	private GameCanvas game;
	private Font font;
	private Image shadowImage;
	private int screenWidth;
	private int bestScore;
	/**
	 * Pixels taken off the life bar; it only grows during a round and is cleared by startRound or
	 * resetRound.
	 */
	private int damage;
	
	public int points;
	
	
	public Hud(GameCanvas g){
		font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM); 
		game = g;
	}
	
	public final void startRound(){
		screenWidth = game.screenWidth;
		points = 1;
		damage = 0;
		loadBestScore();
	}
	
	public final void resetRound(){
		points = 1;
		damage = 0;
		loadBestScore();
	}
	
	public final void loadShadow(){
		try{
			shadowImage = 
				Utils.loadScaledImage("/game/shadow.png",screenWidth,3*font.getHeight());
		}catch(Exception e){};
	}
	
	private void loadBestScore(){
		String bScore = Utils.readSetting("bestscore").trim();
		if(bScore == null || "".equals(bScore)){
			bestScore = 0;
		}
		else{
			bestScore = Integer.parseInt(bScore);
		}
	}

	
	public final void render(Graphics g){
		//draw shadow, unless exitGame has released it while a paint was still queued
		if(shadowImage != null)
			g.drawImage(shadowImage,screenWidth/2,0,Graphics.HCENTER|Graphics.TOP);
		
		//draw text
		int x = 0;
		int y = 0;
		int xOffset = 0;
		int yOffset = 0;
		int xPlusWidth = 0;
		int yPlusHeight = 0;

		//draw health bar
		xOffset = 0;
		yOffset = 0;
		
		g.setColor(0xFFFFFF);
		g.setFont(font);
		g.drawString("LIFE : ",x+xOffset,y+yOffset, Graphics.TOP | Graphics.LEFT);
		
		// The bar begins after the label, at the width of a padded label string.
		x = font.stringWidth("Life :   ");
		yPlusHeight = font.getHeight();
		// Full life spans a quarter of the screen: on a 240-pixel screen the bar starts 60 wide,
		// and each unit of damage removes one pixel.
		xPlusWidth = screenWidth/4;
		
		g.setColor(0xFF0000);
		g.fillRoundRect((x+xOffset),(y+yOffset),(xPlusWidth-damage),(yPlusHeight),10,10);

		g.setColor(0x000000);
		g.drawRoundRect(x+xOffset,
                        y+yOffset,
                        (screenWidth/4-damage),
                        font.getHeight(),
                        10,
                        10);
		
		//draw best score
		x = 0;
		xOffset = 0;
		yOffset = y + font.getHeight();

		g.setColor(0xFFFFFF);
		g.setFont(font);
		g.drawString("BEST   : "+bestScore,x+xOffset,y+yOffset, Graphics.TOP | Graphics.LEFT);
		
		//draw points
		xOffset = 0;
		yOffset = y + font.getHeight()*2;

		g.drawString("POINTS : "+points,x+xOffset,y+yOffset, Graphics.TOP | Graphics.LEFT);
	}
	
	public final void addPoint(int p){
		points+=1;
		
		if(points > bestScore){
			bestScore = points;
			// Saved as soon as it changes, not at round end.
			Utils.saveSetting("bestscore",""+bestScore);
		}
	}
	
	public final void takeDamage(int dmg){
		// The check runs before the add. With a 60-pixel bar and damage at 55, a hit of 10 still
		// brings damage to 65, and only the next hit calls gameOver.
		if(damage >= screenWidth/4){
			//game over
			game.gameOver();
		}
		else{
			damage+=dmg;
		}
	}
	
	public final void clearShadow(){
		shadowImage = null;
	}
	
}
