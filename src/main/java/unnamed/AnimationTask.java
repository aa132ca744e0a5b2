package unnamed;

import java.util.TimerTask;

/**
 * Timer task that runs one splash animation step on each tick.
 */
final class AnimationTask extends TimerTask {

    private AnimationLoop loop;
    
    AnimationTask(AnimationLoop al){
    	loop = al;
    }

    public final void run(){  
    	loop.tick();
    }

}
