/*
 * Plays the game frame by frame without its thread. open writes a page with the example images and
 * chosen parameters to a temporary folder, loads it through AppletViewer and runs init_j and
 * mp.start; step then calls mL100 in play mode and mainLoop otherwise, as the runner does. key,
 * press and hold set GameKey between frames, so each test decides exactly which frames see a key
 * down. Most tests lay out map rows 12 and 13 and check position, tiles, score or mode after
 * counted frames.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Starts the applet through the stubs/ host and steps its frames as MasaoConstruction.run does. */
public class GameTest{
	@Rule
	public TemporaryFolder tmp=new TemporaryFolder();
	MasaoConstruction a;
	@After
	public void close(){
		if(a!=null){
			((Frame)a.getParent()).dispose();
		}
	}
	/** A page with the example's images and the given parameters, past init_j and mp.start(). */
	MainProgram open(String... kv) throws Exception{
		// toURI ends an existing directory with a slash, so ex plus the name plus ".png" points
		// inside example.
		String ex=new File("example").toURI().toString();
		StringBuilder s=new StringBuilder("<applet code=MasaoConstruction width=512 height=320>\n");
		String[] img={"pattern","title","ending","gameover","chizu"};
		for(String n:img){
			s.append("<param name=filename_"+n+" value=\""+ex+n+".png\">\n");
		}
		for(int i=0;i<kv.length;i+=2){
			s.append("<param name=\""+kv[i]+"\" value=\""+kv[i+1]+"\">\n");
		}
		File f=tmp.newFile("page.html");
		Files.writeString(f.toPath(),s+"</applet>\n");
		a=(MasaoConstruction)AppletViewer.open(f.getPath());
		a.init_j();
		a.mp.start();
		// Nothing is held in this first frame, so it arms push and the next press counts.
		step(1);
		return a.mp;
	}
	void step(int n){
		for(int i=0;i<n;i++){
			if(a.mp.ml_mode==100){
				a.mp.mL100();
			}else{
				a.mp.mainLoop();
			}
		}
	}
	void key(int code,boolean down){
		// Calls GameKey directly rather than posting to the event queue, so the flag changes
		// before the next step.
		KeyEvent e=new KeyEvent(a,down?KeyEvent.KEY_PRESSED:KeyEvent.KEY_RELEASED,0,0,code,KeyEvent.CHAR_UNDEFINED);
		if(down){
			a.gk.keyPressed(e);
		}else{
			a.gk.keyReleased(e);
		}
	}
	/** Presses and lets go of a key, one frame each. */
	void press(int code){
		key(code,true);
		step(1);
		key(code,false);
		step(1);
	}
	void hold(int code,int n){
		key(code,true);
		step(n);
		key(code,false);
	}

	@Test
	public void examplePageReachesTitle() throws Exception{
		a=(MasaoConstruction)AppletViewer.open("example/index.html");
		a.start();
		// Polls up to 100 times, 100 ms apart, for the applet's own thread to reach the title.
		for(int i=0;i<100&&(a.mp==null||a.mp.ml_mode!=50);i++){
			Thread.sleep(100);
		}
		assertEquals(50,a.mp.ml_mode);
		Thread.sleep(300);
		Thread t=a.th;
		a.stop();
		t.join(1000);
		assertFalse(t.isAlive());
		assertEquals(ImageIO.read(new File("example/title.png")).getRGB(0,0),((BufferedImage)a.gg.os_img).getRGB(100,100));
		MainProgram mp=a.mp;
		// A second start must reuse the same MainProgram and keep a single key listener.
		a.start();
		Thread.sleep(1000);
		assertTrue(a.th.isAlive());
		assertSame(mp,a.mp);
		assertEquals(1,a.getKeyListeners().length);
	}
	@Test
	public void gameSpeedIsClamped() throws Exception{
		open();
		a.th=new Thread();
		String[] in={null,"x","0","500","40"};
		int[] out={70,70,1,300,40};
		for(int i=0;i<in.length;i++){
			((AppletViewer)a.getAppletContext()).params.put("game_speed",in[i]);
			a.start();
			assertEquals(out[i],a.th_interval);
		}
	}
	@Test
	public void sheetIsCutIntoMirroredCells() throws Exception{
		BufferedImage b=new BufferedImage(320,800,BufferedImage.TYPE_INT_ARGB);
		for(int y=0;y<800;y++){
			for(int x=0;x<320;x++){
				// Each pixel encodes its own coordinates, x in the low 9 bits and y above, so a
				// copied pixel shows where it came from.
				b.setRGB(x,y,0xff000000|y<<9|x);
			}
		}
		File p=tmp.newFile("sheet.png");
		ImageIO.write(b,"png",p);
		GameGraphics g=open("filename_pattern",p.toURI().toString()).gg;
		// Cell 35 is column 5 of row 3, with ten 32-pixel cells across the 320-wide sheet; row 7
		// of that cell starts at pixel (160,103).
		assertEquals(b.getRGB(5*32,3*32+7),g.spt_pa[0][35][7*32]);
		// Index 1 holds each row reversed, so its first pixel is the last of index 0.
		assertEquals(g.spt_pa[0][35][7*32+31],g.spt_pa[1][35][7*32]);
		assertSame(g.spt_img[0][29],g.spt_img[1][29]);
	}
	@Test
	public void clickStartsGame() throws Exception{
		open();
		// open's first frame already armed push, so one frame with the button down starts stage 1.
		a.dispatchEvent(new MouseEvent(a,MouseEvent.MOUSE_PRESSED,0,0,10,10,1,false));
		step(1);
		a.dispatchEvent(new MouseEvent(a,MouseEvent.MOUSE_RELEASED,0,0,10,10,1,false));
		assertEquals(100,a.mp.ml_mode);
	}
	@Test
	public void titleWaitsForHeldKeyThenPlays() throws Exception{
		open();
		// Z held across mp.start is ignored and counts again only after a frame with it up.
		key(KeyEvent.VK_Z,true);
		a.mp.start();
		step(3);
		assertEquals(50,a.mp.ml_mode);
		key(KeyEvent.VK_Z,false);
		step(1);
		press(KeyEvent.VK_SPACE);
		assertEquals(100,a.mp.ml_mode);
		assertEquals(1,a.mp.stage);
	}
	@Test
	public void wallStopsWalk() throws Exception{
		MainProgram mp=open("map1-12","..A..a","map1-13","aaaaaaaa");
		press(KeyEvent.VK_Z);
		// The player starts at column 2 (x=64) with a wall at column 5; 20 frames at 6 pixels
		// would reach 184, but it stops flush at 128.
		hold(KeyEvent.VK_RIGHT,20);
		assertEquals(4*32,mp.j.x);
		assertEquals(1,mp.j.pth);
	}
	@Test
	public void jumpLandsOnBlock() throws Exception{
		MainProgram mp=open("map1-12","..A.aaaaaa","map1-13","aaaaaaaaaa");
		press(KeyEvent.VK_Z);
		key(KeyEvent.VK_RIGHT,true);
		// Jumping while walking right lands on the row-12 blocks, leaving the player at y=11*32.
		hold(KeyEvent.VK_Z,1);
		step(25);
		key(KeyEvent.VK_RIGHT,false);
		step(1);
		assertTrue(mp.j.jimen_f);
		assertEquals(11*32,mp.j.y);
	}
	@Test
	public void coinIsTaken() throws Exception{
		MainProgram mp=open("map1-12","..A.9","map1-13","aaaaaaaa");
		press(KeyEvent.VK_Z);
		hold(KeyEvent.VK_RIGHT,10);
		assertEquals(0,mp.maps.map_bg[4][12]);
		assertEquals(10,mp.j.score);
	}
	@Test
	public void goalLeadsToNextStageThenEnding() throws Exception{
		MainProgram mp=open("stage_max","2","map1-12","..A.8","map1-13","aaaaaaaa","map2-12","....A.8","map2-13","bbbbbbbb");
		press(KeyEvent.VK_Z);
		hold(KeyEvent.VK_RIGHT,10);
		assertEquals(2,mp.stage);
		assertEquals(100,mp.ml_mode);
		assertEquals(8,mp.maps.map_bg[6][12]);
		hold(KeyEvent.VK_RIGHT,10);
		assertEquals(200,mp.ml_mode);
		press(KeyEvent.VK_Z);
		assertEquals(50,mp.ml_mode);
	}
	@Test
	public void fallEndsGame() throws Exception{
		MainProgram mp=open("map1-12","..A","map1-13","aaa");
		press(KeyEvent.VK_Z);
		// The floor ends at column 2, so walking right drops the player below the map.
		hold(KeyEvent.VK_RIGHT,30);
		assertEquals(300,mp.ml_mode);
		press(KeyEvent.VK_Z);
		assertEquals(50,mp.ml_mode);
	}
	@Test
	public void stageSelectPlaysChosenStage() throws Exception{
		MainProgram mp=open("stage_select","2","stage_max","2","map2-12","..A.9");
		press(KeyEvent.VK_Z);
		assertEquals(60,mp.ml_mode);
		// The first press moves to stage 2; the second is held at stage_max.
		press(KeyEvent.VK_RIGHT);
		press(KeyEvent.VK_RIGHT);
		press(KeyEvent.VK_Z);
		assertEquals(100,mp.ml_mode);
		assertEquals(2,mp.stage);
		assertEquals(9,mp.maps.map_bg[4][12]);
	}
	@Test
	public void keyTable() throws Exception{
		GameKey k=open().gk;
		int[] pad={KeyEvent.VK_NUMPAD8,KeyEvent.VK_NUMPAD4,KeyEvent.VK_NUMPAD6,KeyEvent.VK_NUMPAD2};
		for(int c:pad){
			key(c,true);
		}
		assertTrue(k.up_f&&k.left_f&&k.right_f&&k.down_f);
		key(KeyEvent.VK_X,true);
		key(KeyEvent.VK_DOWN,false);
		assertFalse(k.tr2_f);
		key(KeyEvent.VK_DOWN,true);
		key(KeyEvent.VK_X,false);
		assertFalse(k.tr2_f);
	}
	@Test
	public void setBankCopiesBank() throws Exception{
		GameGraphics g=open().gg;
		Object[] s=g.spt_img[0].clone();
		int[] st={40,50,30,60};
		for(int m=1;m<=4;m++){
			a.mp.maps.setBank(m);
			for(int i=0;i<=9;i++){
				// Bank 1 to 4 puts the images from index 40, 50, 30 or 60 onward, the same
				// objects, into wall slots 10 to 19.
				assertSame(s[st[m-1]+i],g.spt_img[0][10+i]);
			}
		}
	}
	@Test
	public void scrollMatchesFullDraw() throws Exception{
		MapSystem ms=open().maps;
		for(int x=0;x<ms.width;x++){
			for(int y=0;y<ms.height;y++){
				ms.map_bg[x][y]=(short)((x*7+y*3)%20);
			}
		}
		for(int d=0;d<9;d++){
			// Nine views one tile around (325,71): scrolling from the old view must give the same
			// pixels as a full redraw at the new one.
			int x=325+(d%3-1)*32,y=71+(d/3-1)*32;
			ms.drawMap(325,71);
			ms.wx=x;
			ms.wy=y;
			ms.drawMapScroll(0);
			int[] p=pixels();
			ms.drawMap(x,y);
			ms.drawMapScroll(0);
			assertArrayEquals("step "+d,pixels(),p);
		}
		// Tiles on the map's edges, drawn at views (0,0) and (0,160), only check that these draws
		// complete.
		ms.map_bg[0][3]=9;
		ms.map_bg[1][0]=5;
		ms.map_bg[2][15]=6;
		ms.drawMap(0,0);
		ms.drawMapScroll(0);
		ms.drawMap(0,5*32);
		ms.drawMapScroll(0);
	}
	int[] pixels() throws Exception{
		PixelGrabber g=new PixelGrabber(a.gg.os2_img,0,0,608,416,true);
		g.grabPixels();
		return (int[])g.getPixels();
	}
}
