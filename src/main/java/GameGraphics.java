/*
 * Splits a 320x800 sprite sheet, named by the applet parameter filename_pattern, into 250 tiles of
 * 32x32 and adds a horizontally mirrored copy of the tiles from row 3 down. Drawing goes into two
 * off-screen buffers. One is a 512x320 screen buffer that copyOS paints onto the applet. The other
 * is a map buffer 96 pixels larger each way, filled tile by tile and then blitted onto the screen
 * buffer. Extra full images are queued with addListImage, and loadImage waits for them.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

class GameGraphics{
	final int spt_kazu_x=10,spt_kazu_y=25,spt_h_kijyun=3;
	int spt_kazu=spt_kazu_x*spt_kazu_y;
	Applet ap;
	Dimension di;
	MediaTracker mt;
	Color backcolor;
	Image os_img,os2_img,apt_img;
	Graphics os_g,os2_g;
	PixelGrabber pg;
	Image[] li=new Image[10],hi;
	Image[][] spt_img=new Image[2][spt_kazu];
	/**
	 * Raw pixels per tile: [0] as in the sheet, [1] mirrored. They back the MemoryImageSource
	 * images built below.
	 */
	int[][][] spt_pa=new int[2][spt_kazu][32*32];
	GameGraphics(Applet ap){
		this.ap=ap;
		di=this.ap.getSize();
		backcolor=Color.black;
		os_img=this.ap.createImage(512,320);
		os_g=os_img.getGraphics();
		os2_img=this.ap.createImage(512+96,320+96);
		os2_g=os2_img.getGraphics();
		mt=new MediaTracker(this.ap);
		String tmp_s=this.ap.getParameter("filename_pattern");
		apt_img=this.ap.getImage(this.ap.getDocumentBase(),tmp_s);
		mt.addImage(apt_img,0);
		int[] ptmp_pa=new int[(32*spt_kazu_x)*(32*spt_kazu_y)];
		// Grabs the whole sheet with a scan width of 320, so pixel (px,py) sits at py*320+px.
		// grabPixels blocks until the pixels are delivered.
		pg=new PixelGrabber(apt_img,0,0,32*spt_kazu_x,32*spt_kazu_y,ptmp_pa,0,32*spt_kazu_x);
		try{
			pg.grabPixels();
		}catch(InterruptedException e){
		}
		for(int i=0;i<=spt_kazu_y-1;i++){
			for(int j=0;j<=spt_kazu_x-1;j++){
				// Offset of the tile's top-left pixel. For tile 13 (i=1, j=3) it is 1*320*32+3*32
				// = 10336.
				int st2=i*(32*spt_kazu_x)*32+j*32;
				int k2=i*spt_kazu_x+j;
				for(int h=0;h<=31;h++){
					for(int k=0;k<=31;k++){
						spt_pa[0][k2][h*32+k]=ptmp_pa[st2+h*(32*spt_kazu_x)+k];
						if(i>=spt_h_kijyun){
							// The mirrored copy reads each row right to left, so output column k
							// takes source column 31-k.
							spt_pa[1][k2][h*32+k]=ptmp_pa[st2+h*(32*spt_kazu_x)+(31-k)];
						}
					}
				}
				spt_img[0][k2]=this.ap.createImage(new MemoryImageSource(32,32,spt_pa[0][k2],0,32));
				// Rows 0 to 2 (tiles 0 to 29) get no mirrored pixels. Slot [1] reuses the
				// unmirrored image, so drawPT with m=1 still draws something.
				if(i>=spt_h_kijyun){
					spt_img[1][k2]=this.ap.createImage(new MemoryImageSource(32,32,spt_pa[1][k2],0,32));
				}else{
					spt_img[1][k2]=spt_img[0][k2];
				}
			}
		}
		// hi is the same array object as spt_img[0], so slot swaps such as MapSystem.setBank also
		// show up in drawPT2 and drawBG2.
		hi=spt_img[0];
	}
	void addListImage(int n,String fn){
		li[n]=ap.getImage(ap.getDocumentBase(),fn);
		mt.addImage(li[n],0);
	}
	void loadImage(){
		try{
			// Waits for every image registered under ID 0, which covers the sheet and all list
			// images. An interruption just returns early.
			mt.waitForID(0);
		}catch(InterruptedException e){
		}
	}
	void copyOS(Graphics g){
		g.drawImage(os_img,0,0,ap);
	}
	void fill(){
		os_g.setColor(backcolor);
		os_g.fillRect(0,0,di.width,di.height);
	}
	void fill2(){
		os2_g.setColor(backcolor);
		os2_g.fillRect(0,0,di.width+96,di.height+96);
	}
	void setBackcolor(Color v){backcolor=v;}
	/**
	 * m selects the orientation: 0 draws the tile as in the sheet, 1 draws it mirrored.
	 */
	void drawPT(int x,int y,int n,int m){
		os_g.drawImage(spt_img[m][n],x,y,ap);
	}
	void drawPT2(int x,int y,int n){
		os2_g.drawImage(hi[n],x,y,ap);
	}
	/**
	 * Fills the cell with the background color first, so transparent pixels of tile n cover
	 * whatever was there. drawPT2 draws without clearing.
	 */
	void drawBG2(int x,int y,int n){
		os2_g.setColor(backcolor);
		os2_g.fillRect(x,y,32,32);
		os2_g.drawImage(hi[n],x,y,ap);
	}
	void drawBG3(int x,int y,int n,Color f){
		os2_g.setColor(f);
		os2_g.fillRect(x,y,32,32);
		os2_g.drawImage(hi[n],x,y,ap);
	}
	void drawListImage(int x,int y,int n){
		os_g.drawImage(li[n],x,y,ap);
	}
}
