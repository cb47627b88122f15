/*
 * Applet that runs the game on its own thread. start creates the thread and reads game_speed as
 * the tick delay, clamped to 1 to 300 ms, with 70 when it is not a number. After a start-up
 * countdown, run builds graphics, input listeners and MainProgram in init_j. Then each tick it
 * calls mp.mL100 or mp.mainLoop, repaints and sleeps. stop clears th, which ends the loop at its
 * next check.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;

public class MasaoConstruction extends Applet implements Runnable{
    /**
     * Volatile so the loop thread sees stop's null write; the loop runs only while th is the
     * current thread.
     */
    volatile Thread th;
	int th_interval=70;
	int th_jm=10;
	GameGraphics gg;
	GameMouse gm;
	GameKey gk;
	MainProgram mp;
    public void init(){
    }
    public void start(){
		if(th==null){
			th=new Thread(this);
			th.start();
		}
		int temp_i;
		String temp_s=getParameter("game_speed");
		try{
			// A missing parameter gives null, which Integer.valueOf rejects with
			// NumberFormatException, so that case also falls back to 70.
			temp_i=Integer.valueOf(temp_s);
		}catch(NumberFormatException e){
			temp_i=70;
		}
		th_interval=temp_i;
		if(th_interval<1){
			th_interval=1;
		}
		if(th_interval>300){
			th_interval=300;
		}
		// Setup runs once, on the tenth tick, after nine fixed 70 ms sleeps.
		if(mp==null){
			th_jm=10;
		}
    }
    public void stop(){
		if(th!=null){
			th=null;
		}
    }
    public void destroy(){
    }
	public void paint(Graphics g){
		if(gg!=null){
			gg.copyOS(g);
		}
	}
	public void update(Graphics g){
		// Skips the default background clear before painting; the full buffer copy covers the
		// whole drawn area.
		paint(g);
	}
    public void run(){
		try{
			while(th==Thread.currentThread()){
				if(th_jm>0){
					th_jm--;
					if(th_jm<=0){
						init_j();
						mp.start();
					}
					// start-up wait uses a fixed interval and skips repainting
					Thread.sleep(70L);
					continue;
				}else{
					if(mp.ml_mode==100){
						mp.mL100();
					}else{
						mp.mainLoop();
					}
				}
				repaint();
				Thread.sleep(th_interval);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
    }
	public void init_j(){
		gg=new GameGraphics(this);
		gg.setBackcolor(Color.black);
		String tmp_s=getParameter("filename_title");
		gg.addListImage(0,tmp_s);
		tmp_s=getParameter("filename_ending");
		gg.addListImage(1,tmp_s);
		tmp_s=getParameter("filename_gameover");
		gg.addListImage(2,tmp_s);
		int temp_usr;
		tmp_s=getParameter("stage_select");
		try{
			temp_usr=Integer.valueOf(tmp_s);
		}catch(NumberFormatException e){
			temp_usr=-1;
		}
		// The map image goes into list slot 3 only when stage_select is 2. Any other or unparsable
		// value leaves that slot empty.
		if(temp_usr==2){
			tmp_s=getParameter("filename_chizu");
			gg.addListImage(3,tmp_s);
		}
		// Blocks until the sheet and list images are loaded, before the listeners and MainProgram
		// are created.
		gg.loadImage();
		gm=new GameMouse();
		addMouseListener(gm);
		gk=new GameKey();
		addKeyListener(gk);
		mp=new MainProgram(gg,gm,gk);
	}
}
