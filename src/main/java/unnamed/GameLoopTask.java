/*
 * Forwards each timer tick to the game loop's tick method.
 */
package unnamed;

import java.util.TimerTask;

final class GameLoopTask extends TimerTask {

    private GameLoop loop;
    
    GameLoopTask(GameLoop l){
    	loop = l;
    }

    public final void run(){
    	loop.tick();
    }

}
