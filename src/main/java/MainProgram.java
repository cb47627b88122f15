/*
 * Runs one frame per call as a mode machine in ml_mode. mainLoop draws the title (50), stage
 * select (60) and the ending or game-over picture (200, 300); in play mode 100 it only fills the
 * screen, so the caller must run mL100 instead. stageStart builds a stage from page parameters and
 * enters play, and mL100 moves the player against walls, takes coins and moves on to the next
 * stage, the ending or game over. Every screen advances through push.
 */
import java.awt.Color;

class MainProgram{
	GameGraphics gg;
	GameMouse gm;
	GameKey gk;
	MapSystem maps;
	CharacterObject j;
	int ml_mode,stage,stage_max,stage_select,klt;
	boolean ok_f;
	MainProgram(GameGraphics g,GameMouse m,GameKey k){
		gg=g;
		gm=m;
		gk=k;
		stage_max=getParamInt("stage_max",1);
		stage_select=getParamInt("stage_select",-1);
		maps=new MapSystem(180,16,gg,this);
		j=new CharacterObject();
	}
	/**
	 * A missing parameter gives null, which Integer.valueOf also rejects with
	 * NumberFormatException, so null and text like "x" both yield d.
	 */
	int getParamInt(String s,int d){
		try{
			return Integer.valueOf(gg.ap.getParameter(s));
		}catch(NumberFormatException e){
			return d;
		}
	}
	void start(){
		setMode(50);
	}
	void setMode(int m){
		ml_mode=m;
		// A key or button still held when a screen appears is ignored until it is let go.
		ok_f=false;
	}
	/**
	 * True only while trigger 1 or a mouse button is down after at least one frame since setMode
	 * with both up, which sets ok_f.
	 */
	boolean push(){
		if(!gk.tr1_f&&!gm.click_f){
			ok_f=true;
			return false;
		}
		return ok_f;
	}
	void mainLoop(){
		gg.fill();
		if(ml_mode==50){
			gg.drawListImage(0,0,0);
			if(push()){
				stage=1;
				j.init();
				if(stage_select==2){
					setMode(60);
				}else{
					stageStart();
				}
			}
		}else if(ml_mode==60){
			gg.drawListImage(0,0,3);
			// left_c and right_c count the frames a key is held, so a press moves one stage.
			if(gk.left_f){
				gk.left_c++;
				if(gk.left_c==1&&stage>1){
					stage--;
				}
			}
			if(gk.right_f){
				gk.right_c++;
				if(gk.right_c==1&&stage<stage_max){
					stage++;
				}
			}
			gg.os_g.setColor(Color.white);
			gg.os_g.drawString("STAGE "+stage,224,160);
			if(push()){
				stageStart();
			}
		}else if(ml_mode==200||ml_mode==300){
			// 200 is the ending and 300 the game-over screen.
			gg.drawListImage(0,0,ml_mode/100-1);
			if(push()){
				setMode(50);
			}
		}
	}
	void stageStart(){
		maps.init();
		j.vx=0;
		j.vy=0;
		for(int i=0;i<maps.height;i++){
			// A row with no parameter keeps the string already in map_string[i], and a row shorter
			// than width leaves its later columns as they were.
			String s=gg.ap.getParameter("map"+stage+"-"+i);
			if(s!=null){
				maps.map_string[i]=s;
			}
			for(int k=0;k<maps.width&&k<maps.map_string[i].length();k++){
				char c=maps.map_string[i].charAt(k);
				// '1' to '9' are tiles 1 to 9 and 'a' to 'j' tiles 10 to 19; anything else is empty.
				maps.map_bg[k][i]=(short)("123456789abcdefghij".indexOf(c)+1);
				if(c=='A'){
					j.x=k*32;
					j.y=i*32;
				}
			}
		}
		maps.setBank(stage);
		setView();
		maps.drawMap(maps.wx,maps.wy);
		setMode(100);
	}
	/**
	 * Centres the view on the player, kept where MapSystem's reads of one tile beyond the 17x11
	 * buffer stay inside map_bg.
	 */
	void setView(){
		maps.wx=Math.max(32,Math.min(j.x-240,(maps.width-18)*32));
		maps.wy=Math.max(32,Math.min(j.y-144,(maps.height-12)*32));
	}
	boolean kabe(int xx,int yy){
		if(yy<0||yy>=maps.height*32){
			return false;
		}
		int c=maps.getBGCode(xx,yy);
		return c>=10&&c<=19;
	}
	void mL100(){
		if(gk.left_f){
			j.vx=-6;
			j.muki=0;
		}else if(gk.right_f){
			j.vx=6;
			j.muki=1;
		}else{
			j.vx=0;
		}
		j.x=Math.max(32,Math.min(j.x+j.vx,(maps.width-3)*32));
		if(j.vx>0&&(kabe(j.x+31,j.y)||kabe(j.x+31,j.y+31))){
			// Lands flush against the wall: a move to x=134 puts the right edge 165 in tile 5,
			// giving x=160-32=128.
			j.x=(j.x+31)/32*32-32;
		}else if(j.vx<0&&(kabe(j.x,j.y)||kabe(j.x,j.y+31))){
			j.x=j.x/32*32+32;
		}
		if(gk.tr1_f&&j.jimen_f){
			j.vy=-22;
		}
		// A jump starts at -22 and falls gain 2 a frame up to 16, so no single step crosses a
		// whole 32-pixel tile.
		j.vy=Math.min(j.vy+2,16);
		j.y+=j.vy;
		j.jimen_f=false;
		if(j.vy>0&&(kabe(j.x,j.y+31)||kabe(j.x+31,j.y+31))){
			j.y=(j.y+31)/32*32-32;
			j.vy=0;
			j.jimen_f=true;
		}else if(j.vy<0&&(kabe(j.x,j.y)||kabe(j.x+31,j.y))){
			j.y=j.y/32*32+32;
			j.vy=0;
		}
		// The tile under the player's centre is the one it touches.
		int cx=j.x+16,cy=j.y+16;
		// Below the map ends the game, before getBGCode is asked about a row outside it.
		if(cy>=maps.height*32){
			setMode(300);
			return;
		}
		int c=cy<0?0:maps.getBGCode(cx,cy);
		if(c==9){
			maps.putBGCode(cx/32,cy/32,0);
			j.score+=10;
		}else if(c==8){
			// Score carries over because stageStart never resets it, and the return skips drawing
			// this frame.
			stage++;
			if(stage>stage_max){
				setMode(200);
			}else{
				stageStart();
			}
			return;
		}
		setView();
		maps.drawMapScroll(klt);
		klt=(klt+1)%4;
		j.pt=100;
		j.pth=j.muki;
		gg.drawPT(j.x-maps.wx,j.y-maps.wy,j.pt,j.pth);
		gg.os_g.setColor(Color.white);
		gg.os_g.drawString("SCORE "+j.score,16,24);
	}
}
