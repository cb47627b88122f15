/**
 * Plain record of mutable integer and boolean fields; init sets every one to zero or false, and
 * the constructor calls init.
 */
class CharacterObject{
	int c,x,y,vx,vy,wx,wy,c1,c2,c3,c4,c5,pt,pth,muki,
		ac,level,score,ss;
	boolean jimen_f,gf;
	CharacterObject(){
		init();
	}
	void init(){
		c=0;
		x=0;
		y=0;
		vx=0;
		vy=0;
		wx=0;
		wy=0;
		c1=0;
		c2=0;
		c3=0;
		c4=0;
		c5=0;
		pt=0;
		pth=0;
		ac=0;
		level=0;
		jimen_f=false;
		muki=0;
		score=0;
		ss=0;
		gf=false;
	}
}
