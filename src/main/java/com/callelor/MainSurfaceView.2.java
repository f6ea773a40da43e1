package com.callelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MainSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	public static Thread mainThread;  
	public static SurfaceHolder sfh;
	public static boolean flag;
	public static float pW, pH;
	public static Paint paint, paint2, paintLayer, paintLayer2, paint_set;

	public static int surface;
	public static int[] robber;
	public static int robberStatus;
	public static long robberHalt;
	public static int hahaha;
    public static int editimage;
    
    public static int runCount;
    public static int funCount;
    
    public static int pause;
    
    public static int demoing;
    
    public static int recording;
    
    public static int[][][][] tomb;
    public static int[][][] demo;
    
    public static int[][][] callelor;
    
    public static int information;
    
    public static int SaveLoad;
    
 	public static Bitmap bmp_menu, bmp_ground, bmp_tomb, bmp_died, bmp_robber,
 				bmp_cover, bmp_blood, bmp_monster203, bmp_skeleton,
 				bmp_callelor, bmp_arrow, bmp_fx, bmp_symbol, bmp_editimage,
 				bmp_button, bmp_button_editimage, bmp_menu_button, bmp_star,
 			    bmp_victory, bmp_information, bmp_digit;

 	public static SoundPool sd_a, sd_eat203, sd_die203, sd_ding, sd_ou,
 				sd_footstep, sd_m, sd_hahaha, sd_callelor, sd_direshout,
 				sd_collide, sd_k, sd_carve, sd_cannot, sd_victory;
 	
 	public static int soundId_a, soundId_eat203, soundId_die203, soundId_ding,
    		soundId_ou, soundId_footstep, soundId_m, soundId_hahaha,
    		soundId_callelor, soundId_direshout, soundId_collide,
    		soundId_k, soundId_carve, soundId_cannot, soundId_victory;
 	
  public MainSurfaceView(Context context) {
    super(context);
    sfh = this.getHolder();
    sfh.addCallback(this);
    this.setFocusableInTouchMode(true);
    this.setKeepScreenOn(true);  
    this.setFocusable(true);
    
	// Each sound has its own pool of up to 4 streams, so a busy sound cannot take streams from
	// another.
	sd_a = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	soundId_a =  sd_a.load(context, R.raw.a, 1);
	
	sd_eat203 = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	soundId_eat203 =  sd_eat203.load(context, R.raw.eat203, 1);
	
	sd_die203 = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	soundId_die203 =  sd_die203.load(context, R.raw.die203, 1);
	
	sd_ding = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	soundId_ding =  sd_ding.load(context, R.raw.ding, 1);

	sd_ou = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	soundId_ou =  sd_ou.load(context, R.raw.ou, 1);
	
	sd_footstep = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	soundId_footstep =  sd_footstep.load(context, R.raw.footstep, 1);
	
	sd_m = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	soundId_m =  sd_m.load(context, R.raw.m, 1);
	
	sd_hahaha = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	soundId_hahaha =  sd_hahaha.load(context, R.raw.hahaha, 1);
	
	sd_callelor = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	soundId_callelor =  sd_callelor.load(context, R.raw.callelor, 1);

	sd_direshout = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	soundId_direshout =  sd_direshout.load(context, R.raw.direshout, 1);
	
	sd_collide = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	soundId_collide =  sd_collide.load(context, R.raw.collide, 1);
	
	sd_k = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	soundId_k =  sd_k.load(context, R.raw.k, 1);
	
	sd_carve = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	soundId_carve =  sd_carve.load(context, R.raw.carve, 1);
	
	sd_cannot = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	soundId_cannot =  sd_cannot.load(context, R.raw.cannot, 1);

	sd_victory = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	soundId_victory =  sd_victory.load(context, R.raw.victory, 1);
	
	paint = new Paint();
    paint.setARGB(255, 255, 255, 255);
    paint.setTextSize(20);
    paint.setTextAlign(Align.LEFT);
    
    paint_set = new Paint();
    
    paint2 = new Paint();
    paint2.setARGB(255, 255, 255, 255);
    paint2.setTextSize(20);
    paint2.setTextAlign(Align.RIGHT);
    
    paintLayer = new Paint();
    paintLayer.setARGB(255, 255, 255, 255);
    paintLayer.setTextSize(40);
    paintLayer.setTextAlign(Align.LEFT);
    
    paintLayer2 = new Paint();
    paintLayer2.setARGB(255, 255, 255, 255);
    paintLayer2.setTextSize(40);
    paintLayer2.setTextAlign(Align.RIGHT);
    
    bmp_menu = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu);
    bmp_ground = BitmapFactory.decodeResource(this.getResources(), R.drawable.ground);
    bmp_tomb = BitmapFactory.decodeResource(this.getResources(), R.drawable.tomb);
    bmp_died = BitmapFactory.decodeResource(this.getResources(), R.drawable.died);
    bmp_robber = BitmapFactory.decodeResource(this.getResources(), R.drawable.robber);
    bmp_blood = BitmapFactory.decodeResource(this.getResources(), R.drawable.blood);
    bmp_monster203 = BitmapFactory.decodeResource(this.getResources(), R.drawable.monster203);
    bmp_skeleton = BitmapFactory.decodeResource(this.getResources(), R.drawable.skeleton);
    bmp_callelor = BitmapFactory.decodeResource(this.getResources(), R.drawable.callelor);
    bmp_arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow);
    bmp_symbol = BitmapFactory.decodeResource(this.getResources(), R.drawable.symbol);
    bmp_editimage = BitmapFactory.decodeResource(this.getResources(), R.drawable.editimage);
    bmp_button = BitmapFactory.decodeResource(this.getResources(), R.drawable.button);
    bmp_button_editimage = BitmapFactory.decodeResource(this.getResources(), R.drawable.button_editimage);
    bmp_menu_button = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_button);    
    bmp_victory = BitmapFactory.decodeResource(this.getResources(), R.drawable.victory);    
    bmp_information = BitmapFactory.decodeResource(this.getResources(), R.drawable.information); 
    bmp_cover = BitmapFactory.decodeResource(this.getResources(), R.drawable.cover);
    bmp_star = BitmapFactory.decodeResource(this.getResources(), R.drawable.star);
    bmp_fx = BitmapFactory.decodeResource(this.getResources(), R.drawable.fx);
    bmp_digit = BitmapFactory.decodeResource(this.getResources(), R.drawable.digit);
  }

  public void surfaceCreated(SurfaceHolder holder) {
	 // The layout is designed for 480x800; both factors end up as the smaller ratio so the aspect
	 // ratio is kept. For example, a 720x1280 surface gives 1.5 and 1.6, and both become 1.5.
	 pW = (float) this.getWidth() / 480;
	 pH = (float) this.getHeight() / 800;
	 
	 if (pH <= pW) {
		 pW = pH;
	 } else {
		 pH = pW;
	 }
	  
	 flag = true;
     mainThread = new Thread(this);
     mainThread.start();
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	  flag = true;
  }

  public void surfaceDestroyed(SurfaceHolder holder) {
	  // The loop ends after the current frame. surfaceChanged does not start a new thread, so a
	  // new one is started only in surfaceCreated.
	  flag = false;
  }

  public void run() {
	  
	  while(flag) {
		  long start = System.currentTimeMillis();
		  // Touch and key handlers lock the same object, so game state never changes halfway
		  // through a tick or a draw.
		  synchronized(mainThread) {
			  if (surface == 2 && robberStatus == -99999998 && robber[8] != -99999990 && pause == -99999997) { 
				  // replay the recorded demo moves at their recorded ticks
				  if (demoing == -99999998 && robber[2] == 0) {
					  // Entries in demo[1] for this level must end with a value of 0 or less.
					  // Without one the index runs past the array.
					  for (int i = 0; ; i++) {
						  if (demo[1][i][robber[0]] <= 0) {
							  break;
						  }
						  
						  // Recorded ticks are compared with funCount, which advances only while
						  // the game is unpaused, so replay follows game time, not wall time.
						  if (funCount == demo[0][i][robber[0]] % 100000000) {
							  Fun.soundPlay(sd_ding, soundId_ding);
							  robber[2] = demo[1][i][robber[0]];
							  robber[3] = Fun.fw(robber[1], robber[2]);
							  robber[5] = 500000000 + robber[2];
							  // A matched entry must have a slot after it; a 0 there ends the
							  // replay.
							  if (demo[1][i + 1][robber[0]] == 0) {
								  demoing = -99999993;
							  }
							  
							  break;
						  }
					  }
				  }
				  Fun.moving();
				  Fun.entrap();
				  Fun.nest();           
				  Fun.timekeeping();
				  
				  // The idle count grows only outside a demo, while robber[4] exceeds robber[0].
				  // After 300 ticks (about 15 s), a roll is made every 60 ticks (3 s).
				  if (demoing == -99999997) {
					  if (robber[4] > robber[0]) {
						  robberHalt++;
						  
						  if (robberHalt > 300 && robberHalt % 60 == 0) {
							  if (Fun.rand(3) == 0) {
								  Fun.soundPlay(sd_hahaha, soundId_hahaha);
								  // The thousands part selects the taunt and the low three digits
								  // count down 200 ticks, about 10 s.
								  hahaha = (int)(Fun.rand(3) + 1) * 1000 + 200;
							  }
						  }
					  } 
				  }
				  
				  // When the countdown reaches zero, the whole value is cleared, so the thousands
				  // part does not linger.
				  if (hahaha % 1000 > 0) {
					  hahaha--;
				  } else {
					  hahaha = 0;
				  }
				  
				  // funCount advances only while the game branch above runs.
				  funCount++;
			  }
			  
			  // On the menu the idle taunt starts after 200 ticks and needs no roll.
			  if (surface == 1) { 
				  robberHalt++;
				  
				  if (robberHalt > 200 && robberHalt % 60 == 0) {
					  hahaha = (int)(Fun.rand(3) + 1) * 1000 + 200;
				  }
				  
				  if (hahaha % 1000 > 0) {
					  hahaha--;
				  } else {
					  hahaha = 0;
				  }
			  }
			  
			  // Input handlers wait for this to become nonzero, so they never run before the first
			  // frame.
			  runCount++;
			  
			  Fun.showScreen();
		  }
		  
          // Each frame aims for 50 ms, about 20 ticks per second. An overrun frame does not sleep,
          // and no frame sleeps unless SaveLoad is -99999997.
          long difference = 50 - (System.currentTimeMillis() - start);
          if (difference > 0 && SaveLoad == -99999997) {
	          Fun.sleep(difference);
          }
	  }
  }

  public boolean onTouchEvent(MotionEvent event) {  
	  boolean result = true;
	  
	  // Returning false before the first frame leaves the gesture unconsumed.
	  if (runCount == 0) {
		  result = false;
		  
		  return result;
	  }
	  
	  synchronized(mainThread) {
		  switch (surface) { 
	      case 1: 
	    	  Fun.touch_Menu(event, this.getContext());
	    	  break;
	      
	      case 2:
	    	  Fun.touch_Game(event);
	    	  break;
	    	  
	      case 3:
	    	  Fun.touch_Edit(event);
	    	  break;
	    	  
	      // On this screen, lifting the finger returns to the menu.
	      case 10:
	    	  if (event.getAction() == MotionEvent.ACTION_UP) {
	    		  surface = 1;
	    	  }
	    	  break;
	      }  
	  }
	  
	  return result;  
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent msg) {  
       boolean result = true;  
       
       synchronized(mainThread) {
       switch (keyCode) {   
       
       case KeyEvent. KEYCODE_BACK:
    	   // Back is ignored on screen 10, during a demo or recording, and on the menu unless
    	   // information is -99999998.
    	   if (surface != 10 && 
    		   (surface != 1 || information == -99999998) && 
    		   demoing == -99999997 && recording == -99999997) {
    		   Fun.keyBack(getContext());
    	   }
    	   break;
       
       case KeyEvent. KEYCODE_HOME:
    	    result = super.onKeyDown(keyCode, msg);  
    	    break;
       }
       }
       
       return result;
  }
  
  public boolean onKeyUp(int keyCode, KeyEvent msg) {  
      boolean result = true;
      
      synchronized(mainThread) {
      switch(keyCode) {    
      
      case KeyEvent.KEYCODE_BACK:
          break; 
      
      case KeyEvent.KEYCODE_HOME: 
    	  result = super.onKeyDown(keyCode, msg);  
          break;
      }
      }
      
      return result;  
 }
}
