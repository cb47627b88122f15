/*
 * Tracks which game keys are held, as boolean flags set in keyPressed and cleared in keyReleased,
 * so the game loop can poll them each tick. Arrow keys and their numeric keypad twins map to the
 * same direction flags. The last pressed key's code and character are kept for getKeyCode and
 * getKeyChar.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class GameKey extends KeyAdapter{
	/**
	 * Holds the last pressed key; keyReleased does not clear it.
	 */
	int key_code;
	char key_char;
	boolean up_f,down_f,left_f,right_f,tr1_f,tr2_f,tr3_f,start_f,x_f;
	int left_c,right_c,up_c,down_c;
	public GameKey(){
		init();
	}
	void init(){
		key_code=0;
		key_char='\0';
		up_f=false;
		down_f=false;
		left_f=false;
		right_f=false;
		tr1_f=false;
		tr2_f=false;
		tr3_f=false;
		start_f=false;
		x_f=false;
		left_c=0;
		right_c=0;
		up_c=0;
		down_c=0;
	}
	public void keyPressed(KeyEvent k){
		key_code=k.getKeyCode();
		key_char=k.getKeyChar();
		switch(key_code){
			case KeyEvent.VK_NUMPAD8:
			case KeyEvent.VK_UP:
				up_f=true;
				break;
			case KeyEvent.VK_NUMPAD4:
			case KeyEvent.VK_LEFT:
				left_f=true;
				break;
			case KeyEvent.VK_NUMPAD6:
			case KeyEvent.VK_RIGHT:
				right_f=true;
				break;
			case KeyEvent.VK_NUMPAD2:
			case KeyEvent.VK_DOWN:
				down_f=true;
				// Down also raises tr2_f, the same flag X sets, so either key turns it on.
				// Releasing either one clears it even while the other is still held.
				tr2_f=true;
				break;
			case KeyEvent.VK_Z:
			case KeyEvent.VK_SPACE:
				tr1_f=true;
				break;
			case KeyEvent.VK_X:
				tr2_f=true;
				x_f=true;
				break;
			case KeyEvent.VK_C:
				tr3_f=true;
				break;
			case KeyEvent.VK_S:
				start_f=true;
				break;
		}
	}
	public void keyReleased(KeyEvent k){
		int tmp_c=k.getKeyCode();
		switch(tmp_c){
			case KeyEvent.VK_NUMPAD8:
			case KeyEvent.VK_UP:
				up_f=false;
				break;
			case KeyEvent.VK_NUMPAD4:
			case KeyEvent.VK_LEFT:
				left_f=false;
				// Releasing left or right zeroes its counter. Nothing in this class increments
				// left_c or right_c.
				left_c=0;
				break;
			case KeyEvent.VK_NUMPAD6:
			case KeyEvent.VK_RIGHT:
				right_f=false;
				right_c=0;
				break;
			case KeyEvent.VK_NUMPAD2:
			case KeyEvent.VK_DOWN:
				down_f=false;
				tr2_f=false;
				break;
			case KeyEvent.VK_Z:
			case KeyEvent.VK_SPACE:
				tr1_f=false;
				break;
			case KeyEvent.VK_X:
				tr2_f=false;
				x_f=false;
				break;
			case KeyEvent.VK_C:
				tr3_f=false;
				break;
			case KeyEvent.VK_S:
				start_f=false;
				break;
		}
	}
	int getKeyCode(){return key_code;}
	char getKeyChar(){return key_char;}
}
