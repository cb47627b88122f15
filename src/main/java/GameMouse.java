/*
 * Keeps click_f true while a mouse button is down, so MainProgram.push can treat a click like a
 * key.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GameMouse extends MouseAdapter{
	boolean click_f;
	public GameMouse(){
		init();
	}
	void init(){
		click_f=false;
	}
	public void mousePressed(MouseEvent m){
		click_f=true;
	}
	public void mouseReleased(MouseEvent m){
		click_f=false;
	}
}
