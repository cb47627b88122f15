/*
 * Holds a tile map of short codes indexed [column][row] and renders a 17-column by 11-row window
 * of it into the enlarged map buffer at a 32 pixel offset. That buffer is then copied onto the
 * screen buffer, shifted by the sub-tile scroll. drawMap repaints the whole window. drawMapScroll
 * shifts the buffer by one tile and paints only the exposed row or column, falls back to drawMap
 * on larger jumps, and then repaints animated tile codes for the given frame. wx and wy hold the
 * pixel scroll, os2_wx and os2_wy the tile origin of the buffer's contents.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;

class MapSystem{
	GameGraphics gg;
	MainProgram mp;
	int width,height;
	short[][] map_bg;
	String[] map_string;
	int wx,wy,wx_mini,wy_mini,wx_max,wy_max;
	int os2_wx,os2_wy;
	String bg_space;
	Image[] hi;
	Graphics g2;
	Applet ap;
	MapSystem(int w,int h,GameGraphics g,MainProgram m){
		width=w;
		height=h;
		gg=g;
		mp=m;
		// Code 0 cells are never drawn by drawMap or the scroll loops, so the background color
		// shows there.
		map_bg=new short[width][height];
		map_string=new String[height];
		bg_space="";
		for(int i=0;i<=width;i++){
			bg_space+=".";
		}
		init();
		// Same array object as gg.hi, so setBank's slot changes are visible here too.
		hi=gg.spt_img[0];
		g2=gg.os2_g;
		ap=gg.ap;
	}
	void init(){
		wx=0;wy=0;os2_wx=0;os2_wy=0;
		for(int i=0;i<height;i++){
			for(int j=0;j<width;j++){
				map_bg[j][i]=0;
			}
		}
		for(int i=0;i<height;i++){
			map_string[i]=bg_space;
		}
	}
	/**
	 * Copies ten image references from the chosen bank into slots 10 to 19. For example, m=2
	 * copies slots 50 to 59, and any m other than 1, 2 or 4 copies 30 to 39.
	 */
	void setBank(int m){
		int st;
		if(m==1){
			st=40;
		}else if(m==2){
			st=50;
		}else if(m==4){
			st=60;
		}else{
			st=30;
		}
		for(int i=0;i<=9;i++){
			gg.spt_img[0][10+i]=gg.spt_img[0][st+i];
		}
	}
	void drawMap(int xx,int yy){
		wx=xx;wy=yy;
		// Example with wx=100: os2_wx=3 and wx2=4. The blit at x=-36 then puts the first tile,
		// drawn at buffer x 32, at screen x -4. Reading up to os2_wx+16 and os2_wy+10 needs the
		// map to extend that far.
		int wx2=wx%32,wy2=wy%32;
		os2_wx=wx/32;
		os2_wy=wy/32;
		gg.fill2();
		for(int i=0;i<=10;i++){
			for(int j=0;j<=16;j++){
				if(map_bg[os2_wx+j][os2_wy+i]>0)
					gg.drawPT2(32+j*32,32+i*32,map_bg[os2_wx+j][os2_wy+i]);
			}
		}
		gg.os_g.drawImage(gg.os2_img,-32-wx2,-32-wy2,gg.ap);
	}
	/**
	 * Takes the new scroll position from the wx and wy fields, not from parameters. klt is the
	 * animation frame, used as tile 90+klt and in the choices for codes 7 and 8.
	 */
	void drawMapScroll(int klt){
		int wx2=wx%32,wy2=wy%32;
		int wx3=wx/32,wy3=wy/32;
		// A move of at most one tile on each axis is handled by shifting the buffer 32 pixels. Any
		// larger move repaints the whole window.
		if(wx3<=os2_wx+1&&wx3>=os2_wx-1&&wy3<=os2_wy+1&&wy3>=os2_wy-1){
			if(wy3>os2_wy){
				if(wx3>os2_wx){
					// Moving down and right shifts the buffer up and left, exposing the bottom row
					// at y=352 and the right column at x=544.
					g2.copyArea(64,64,544,320+32,-32,-32);
					os2_wx=wx3;
					os2_wy=wy3;
					g2.setColor(gg.backcolor);
					// The exposed column is filled with the background because the loops below
					// skip code 0 cells, which would otherwise keep the copied pixels.
					g2.fillRect(544,0,32,416);
					int tmp_n=os2_wy+10;
					for(int i=0;i<=16;i++){
						if(map_bg[os2_wx+i][tmp_n]>0)
							g2.drawImage(hi[map_bg[os2_wx+i][tmp_n]],32+i*32,352,ap);
					}
					tmp_n=os2_wx+16;
					// Covers only rows 0 to 9, because the bottom-row loop above already drew row
					// 10 of this column.
					for(int i=0;i<=9;i++){
						if(map_bg[tmp_n][os2_wy+i]>0)
							g2.drawImage(hi[map_bg[tmp_n][os2_wy+i]],544,32+i*32,ap);
					}
				}else if(wx3<os2_wx){
					g2.copyArea(0,64,544,320+32,32,-32);
					os2_wx=wx3;
					os2_wy=wy3;
					int tmp_n=os2_wy+10;
					for(int i=0;i<=16;i++){
						if(map_bg[os2_wx+i][tmp_n]>0)
							g2.drawImage(hi[map_bg[os2_wx+i][tmp_n]],32+i*32,352,ap);
					}
					for(int i=0;i<=9;i++){
						if(map_bg[os2_wx][os2_wy+i]>0)
							g2.drawImage(hi[map_bg[os2_wx][os2_wy+i]],32,32+i*32,ap);
					}
				}else{
					g2.copyArea(32,64,544,320+32,0,-32);
					os2_wy=wy3;
					int tmp_n=os2_wy+10;
					for(int i=0;i<=16;i++){
						if(map_bg[os2_wx+i][tmp_n]>0)
							g2.drawImage(hi[map_bg[os2_wx+i][tmp_n]],32+i*32,352,ap);
					}
				}
			}else if(wy3<os2_wy){
				if(wx3>os2_wx){
					g2.copyArea(64,0,544,320+32,-32,32);
					os2_wx=wx3;
					os2_wy=wy3;
					g2.setColor(gg.backcolor);
					g2.fillRect(544,0,32,416);
					for(int i=0;i<=16;i++){
						if(map_bg[os2_wx+i][os2_wy]>0)
							g2.drawImage(hi[map_bg[os2_wx+i][os2_wy]],32+i*32,32,ap);
					}
					int tmp_n=os2_wx+16;
					// Starts at row 1, because the top-row loop already drew row 0 of this column.
					for(int i=1;i<=10;i++){
						if(map_bg[tmp_n][os2_wy+i]>0)
							g2.drawImage(hi[map_bg[tmp_n][os2_wy+i]],544,32+i*32,ap);
					}
				}else if(wx3<os2_wx){
					g2.copyArea(0,0,544,320+32,32,32);
					os2_wx=wx3;
					os2_wy=wy3;
					for(int i=0;i<=16;i++){
						if(map_bg[os2_wx+i][os2_wy]>0)
							g2.drawImage(hi[map_bg[os2_wx+i][os2_wy]],32+i*32,32,ap);
					}
					for(int i=1;i<=10;i++){
						if(map_bg[os2_wx][os2_wy+i]>0)
							g2.drawImage(hi[map_bg[os2_wx][os2_wy+i]],32,32+i*32,ap);
					}
				}else{
					g2.copyArea(32,0,544,320+32,0,32);
					os2_wy=wy3;
					for(int i=0;i<=16;i++){
						if(map_bg[os2_wx+i][os2_wy]>0)
							g2.drawImage(hi[map_bg[os2_wx+i][os2_wy]],32+i*32,32,ap);
					}
				}
			}else if(wx3>os2_wx){
				g2.copyArea(64,32,544,320+32,-32,0);
				os2_wx=wx3;
				g2.setColor(gg.backcolor);
				g2.fillRect(544,0,32,416);
				int tmp_n=os2_wx+16;
				for(int i=0;i<=10;i++){
					if(map_bg[tmp_n][os2_wy+i]>0)
						g2.drawImage(hi[map_bg[tmp_n][os2_wy+i]],544,32+i*32,ap);
				}
			}else if(wx3<os2_wx){
				g2.copyArea(0,32,544,320+32,32,0);
				os2_wx=wx3;
				for(int i=0;i<=10;i++){
					if(map_bg[os2_wx][os2_wy+i]>0)
						g2.drawImage(hi[map_bg[os2_wx][os2_wy+i]],32,32+i*32,ap);
				}
			}
		}else{
			drawMap(wx,wy);
		}
		// After the shift, every visible cell is checked again so animated codes show frame klt.
		// Cells with other codes stay as drawn.
		Image gi=hi[90+klt];
		for(int i=0;i<=10;i++){
			int tmp_n=os2_wy+i;
			for(int j=0;j<=16;j++){
				switch(map_bg[os2_wx+j][tmp_n]){
					case 9:
						// Code 9 keeps tile 4 behind it when its left neighbour is 4, and plain
						// background otherwise. The os2_wx+j>0 test avoids reading column -1.
						if(os2_wx+j>0&&map_bg[os2_wx+j-1][tmp_n]==4){
							gg.drawBG2(32+j*32,32+i*32,4);
							g2.drawImage(gi,32+j*32,32+i*32,ap);
						}else{
							g2.setColor(gg.backcolor);
							g2.fillRect(32+j*32,32+i*32,32,32);
							g2.drawImage(gi,32+j*32,32+i*32,ap);
						}
						break;
					case 5:
						// Codes 5 and 6 are redrawn only when tile 4 lies directly above (5) or
						// below (6) them; otherwise the earlier drawing stays.
						if(tmp_n>0&&map_bg[os2_wx+j][tmp_n-1]==4){
							gg.drawBG2(32+j*32,32+i*32,4);
							gg.drawPT2(32+j*32,32+i*32,5);
						}
						break;
					case 6:
						if(tmp_n<height-1&&map_bg[os2_wx+j][tmp_n+1]==4){
							gg.drawBG2(32+j*32,32+i*32,4);
							gg.drawPT2(32+j*32,32+i*32,6);
						}
						break;
					case 7:
						// Frames 0 and 2 show tile 96; any other frame shows 97.
						if(klt==0||klt==2){
							gg.drawBG2(32+j*32,32+i*32,96);
						}else{
							gg.drawBG2(32+j*32,32+i*32,97);
						}
						break;
					case 8:
						// Code 8 uses tile 95 on frame 0 and 94 on other frames. It switches to 99
						// and 98 once mp.stage_max is at least 2 and mp.stage has reached it. A
						// tile-4 left neighbour is kept behind it.
						if(klt==0){
							if(os2_wx+j>0&&map_bg[os2_wx+j-1][tmp_n]==4){
								gg.drawBG2(32+j*32,32+i*32,4);
								if(mp.stage_max>=2&&mp.stage>=mp.stage_max)
									gg.drawPT2(32+j*32,32+i*32,99);
								else
									gg.drawPT2(32+j*32,32+i*32,95);
							}else{
								if(mp.stage_max>=2&&mp.stage>=mp.stage_max)
									gg.drawBG2(32+j*32,32+i*32,99);
								else
									gg.drawBG2(32+j*32,32+i*32,95);
							}
						}else{
							if(os2_wx+j>0&&map_bg[os2_wx+j-1][tmp_n]==4){
								gg.drawBG2(32+j*32,32+i*32,4);
								if(mp.stage_max>=2&&mp.stage>=mp.stage_max)
									gg.drawPT2(32+j*32,32+i*32,98);
								else
									gg.drawPT2(32+j*32,32+i*32,94);
							}else{
								if(mp.stage_max>=2&&mp.stage>=mp.stage_max)
									gg.drawBG2(32+j*32,32+i*32,98);
								else
									gg.drawBG2(32+j*32,32+i*32,94);
							}
						}
						break;
				}
			}
		}
		gg.os_g.drawImage(gg.os2_img,-32-wx2,-32-wy2,ap);
	}
	/**
	 * Takes pixel coordinates and divides by 32, so (70,40) reads map_bg[2][1].
	 */
	int getBGCode(int xx,int yy){return map_bg[xx/32][yy/32];}
	/**
	 * Takes tile coordinates, unlike getBGCode. When the cell is inside the buffered 17 by 11
	 * window it is repainted at once; for example os2_wx=5 and xx=10 give buffer x (10-5)*32+32 =
	 * 192.
	 */
	void putBGCode(int xx,int yy,int zz){
		map_bg[xx][yy]=(short)zz;
		if(os2_wx<=xx&&os2_wx+16>=xx&&os2_wy<=yy&&os2_wy+10>=yy)
			gg.drawBG2((xx-os2_wx)*32+32,(yy-os2_wy)*32+32,zz);
	}
}
