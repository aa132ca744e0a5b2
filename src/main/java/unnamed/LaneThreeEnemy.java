/*
 * Moves one enemy along the lane at index 2 of GameCanvas.xTargets and xPositions. States are 0
 * idle, 1 walking right, 3 attacking, 2 walking back and 4 dying. loadSprites must run before
 * spawn, because spawn reads the body height. Each running update advances the animation, steps
 * two pixels, and tests the body against the crosshair pointer. An overlap while Crosshair.firing
 * is set kills the enemy. Reaching the target costs life once, and a finished death scores a
 * point.
 */
package unnamed;

import com.bigmonsterapps.primary.Utils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

public final class LaneThreeEnemy {

	public int state;
	Sprite bodySprite;
	Sprite fireSprite;
	int value;
	
	GameCanvas game;
	private int positionX;
	private int positionY;
	private int stateTicks;
	private boolean firing;
	
	/**
	 * Each of the two walk frames shows for five updates, so the pose changes every fifth tick.
	 */
	int[] walkFrames = {0,0,0,0,0,1,1,1,1,1};
	private int[] attackFrames = {2};
	private int[] deathFrames = {3};
	
	
	public LaneThreeEnemy(GameCanvas g) {
		state = 0;
		stateTicks = 0;
		game = g;
	}
	
	public final void spawn(int x,
                            int y){
		
		positionX = x;
		// Two body heights below the given row, which sets this lane lower than the one placed at
		// a single height.
		positionY = y + 2*bodySprite.getHeight();
		setState(1);
		firing = false;
	}
	
	public final void loadSprites(int frameWidth,
                                  int frameHeight){

		try{
			
			Image enemyImage = Utils.loadScaledImage("/game/enemy.png",(frameWidth)*4,(frameHeight));
			bodySprite = new Sprite(enemyImage,(enemyImage.getWidth()/4),(enemyImage.getHeight()));
			
			bodySprite.setFrameSequence(walkFrames);
			
			//fire sprite
			Image fireImage = Utils.loadScaledImage("/game/fire.png",(bodySprite.getWidth()/3),(bodySprite.getWidth()/3));
			fireSprite = new Sprite(fireImage,fireImage.getWidth(),fireImage.getHeight());
			
		}catch(Exception e){};
	}
	
	protected final void render(Graphics g){
		if(state != 0){
			bodySprite.setPosition(positionX, positionY);
			bodySprite.paint(g);
		}
		
		if(firing){
			fireSprite.setFrame(0);
			fireSprite.setPosition((positionX+bodySprite.getWidth()/2-fireSprite.getWidth()/2),
					(positionY+bodySprite.getHeight()/2-fireSprite.getHeight()/2));
			fireSprite.paint(g);
		}
	}
	
	private void setState(int s){
		state = s;

		if(state == 1){
			//walking
			bodySprite.setTransform(Sprite.TRANS_NONE);
			bodySprite.setFrameSequence(walkFrames);
		}
		else if(state == 2){
			//walk away
			bodySprite.setTransform(Sprite.TRANS_MIRROR);
			bodySprite.setFrameSequence(walkFrames);
		}
		else if(state == 3){
			//attack
			bodySprite.setFrameSequence(attackFrames);
			firing = true;
			stateTicks = 0;
			// Damage is dealt once when the attack starts; start() sets value.
			game.hud.takeDamage(value/16);
			
			//play attack noise
			try {
	            game.sound.play(4);
	        } catch (MediaException e){
	            e.printStackTrace();
	        }
		}
		else if(state == 4){
			//death
			bodySprite.setFrameSequence(deathFrames);
			firing = false;
			stateTicks = 0;
		}
	}

	public final void update(){
		if(GameCanvas.gameState == GameCanvas.STATE_RUNNING){
			int fps = 10;
			
			bodySprite.nextFrame();
			if(state == 1){
				// Walks right until it reaches or passes the target column, then attacks.
				if(positionX < GameCanvas.xTargets[2]){
					positionX+=2;
				}
				else{
					setState(3);
				}
			}
			else if(state == 3){
				stateTicks++;
				// The flash shows for the first ten updates of the attack. The enemy turns back at
				// 26, the first count above 25.
				if(stateTicks > fps){
					firing = false;
				}
				if(stateTicks > (fps*2.5)){
					stateTicks = 0;
					setState(2);
				}
			}
			else if(state == 2){
				// Retreats until it is within half a sprite width of the lane's start column, then
				// goes idle.
				if(positionX > (GameCanvas.xPositions[2] + bodySprite.getWidth()/2)){
					positionX-=2;
				}
				else{
					setState(0);
				}
			}
			else if(state == 4){
				stateTicks++;
				if(stateTicks > (fps*2.5)){
					// Goes idle without calling setState, and scores only here, after the death
					// pose has shown for 26 updates.
					state = 0;
					game.hud.addPoint(1);
				}
			}
			
			// Idle and dying enemies are left out, so a second shot cannot restart a death or
			// score it twice.
			if(bodySprite.collidesWith(game.player.pointerSprite, false) && state != 4 && state != 0){
				//check to see if user is firing or not
				if(Crosshair.firing){
					setState(4);
				}
			}
		}
	}
	


}
