package unnamed;

import java.util.TimerTask;

import javax.microedition.media.MediaException;

/**
 * Timer task that calls animate each tick and logs a media error instead of ending the timer
 * thread.
 */
final class AnimationTask extends TimerTask {

    private AnimationLoop loop;
    
    AnimationTask(AnimationLoop al){
    	loop = al;
    }

    public final void run(){  
    	try {
			loop.animate();
		} catch (MediaException e) {
			e.printStackTrace();
		}
    }

}
