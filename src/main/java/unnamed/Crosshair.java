/*
 * Moves an aiming pointer and draws it, plus a fixed gun image in the bottom-right corner.
 * initScreen must run before loadSprites, because both sprite sizes come from the screen width,
 * and loadSprites must run before render or update. The static firing flag is shared with the lane
 * enemies, which treat a pointer overlap as a hit only while it is set.
 */
package unnamed;

import com.bigmonsterapps.primary.Midlet;
import com.bigmonsterapps.primary.Utils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

public final class Crosshair {
	
	/**
	 * Set from outside: 1 moves up, 2 down, 3 right, 4 left, and any other value leaves the
	 * pointer still.
	 */
	public static int moveDirection = 0;
	public static boolean firing;
	
	private int screenWidth;
	private int screenHeight;
	private int pointerX;
	private int pointerY;
	private int firingTicks;
	
	private GameCanvas game;
	private Sprite gunSprite;
	public Sprite pointerSprite;

	
	public Crosshair(GameCanvas g){
		game = g;
	}
	
	public final void initScreen(){
		screenWidth = game.getWidth();
		screenHeight = game.getHeight();
		centerPointer();
	}
	
	public final void reset(){
		centerPointer();
	}
	
	private void centerPointer(){
		pointerX = (screenWidth/2);
		pointerY = (screenHeight/2);
		firing = false;
	}
	
	public final void loadSprites(){
		try{
			// On a 240-pixel-wide screen the gun is scaled to 60 by 60 and the pointer to 9 by 9.
			Image gunImage=
				Utils.loadScaledImage("/game/gun.png",(screenWidth/4),(screenWidth/4));
			gunSprite = new Sprite(gunImage,gunImage.getWidth(),gunImage.getHeight());
			
			Image pointerImage=
				Utils.loadScaledImage("/game/pointer.png",(screenWidth/25),(screenWidth/25));
			pointerSprite = new Sprite(pointerImage,pointerImage.getWidth(),pointerImage.getHeight());
		}catch(Exception e){};
	}
	
	protected final void render(Graphics g){
		
		//draw gun sprite
		gunSprite.setFrame(0);
		// The gun image is square, so its width also serves as its height and puts it just above
		// the company banner.
		gunSprite.setPosition((screenWidth-gunSprite.getWidth()),
				(screenHeight-Midlet.company_Banner.getHeight()-gunSprite.getWidth()));
		gunSprite.paint(g);
		
		//draw pointer sprite
		pointerSprite.setFrame(0);
		// Taking off half the width centres the square pointer on pointerX, pointerY.
		pointerSprite.setPosition((pointerX-pointerSprite.getWidth()/2),(pointerY-pointerSprite.getWidth()/2));
		pointerSprite.paint(g);
	}
	
	public final void setPointer(int x,int y){
		pointerX = x;
		pointerY = y;
		// Placing the pointer directly also fires, so one tap both aims and shoots.
		fire();
	}
	
	public final void fire(){
		firing = true;
		try {
            game.sound.play(3);
        } catch (MediaException e){
            e.printStackTrace();
        }
	}
	
	public final void update(){
		if(GameCanvas.gameState == GameCanvas.STATE_RUNNING){
			//handle the crosshair's firing timer
			if(firing){
				firingTicks++;
				// Counting from a fresh start, firingTicks reaches 3 on the third update, so a
				// shot stays live for three updates.
				if(firingTicks % 3 == 0){
					firing = false;
					firingTicks=0;
				}
			}

			if(moveDirection==1){
				// Bounds are checked before the 3-pixel step, so the pointer can end up to three
				// pixels past a limit.
				if(pointerY>=(Midlet.company_Banner.getHeight()+this.pointerSprite.getWidth())){
					pointerY-=3;
				}
			}
			else if(moveDirection==2){
				if(pointerY<=(screenHeight-Midlet.company_Banner.getHeight()-this.pointerSprite.getWidth())){
					pointerY+=3;
				}
			}
			else if(moveDirection==4){
				if(pointerX>=pointerSprite.getWidth()){
					pointerX-=3;
				}
			}
			else if(moveDirection==3){
				if(pointerX<=(screenWidth-pointerSprite.getWidth())){
					pointerX+=3;
				}
			}
		}
	}
	
}
