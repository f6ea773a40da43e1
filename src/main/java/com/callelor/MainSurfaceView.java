/*
 * Runs the game's main view. All game state lives in static fields, so every frame and handler
 * shares one copy. The constructor loads sounds, paints and bitmaps, allocates the map tables, and
 * fills the Re_ tables from a bundled asset. surfaceCreated sets the screen scale and starts a
 * thread that ticks the game and draws it about 20 times a second. That loop and the touch and key
 * handlers all synchronize on mainThread, so input never lands in the middle of a tick or a draw.
 */
package com.callelor;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;

//主遊戲版面
public class MainSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {

	/**
	 * Used by slot. run() reads slot 0 as the layer index, fills slot 2 from the demo only while
	 * it is 0, compares slot 4 with slot 0 for the idle taunt, and stops ticking once slot 8 holds
	 * VICTORY.
	 */
	public static int robber[];
	public static int d[];
	/**
	 * Sets the length of both rand_num and Re_rand_num.
	 */
	public static final int RAND_NUM = 100;
	public static final int MAX99 = 99;
	public static final int MAX40 = 40;
	public static final int CALLELOR_NUM = 20;

	// 地圖大小
	public static final int COL = 8;
	public static final int ROW = 12;
	/**
	 * Last dimension of the demo, callelor, monster and tomb tables, so robber[0] must stay below
	 * 72 wherever it indexes them.
	 */
	public static final int LAYER = 72;
	
	// 距離
	public static final int DIST20 =20;
	public static final int DIST40 =40;
	public static final int DIST60 =60;
	
	public static final int MONSTER_NUM=20;// 怪物數量

	// =====負責記錄每一個地圖中的狀態================
	public static int demo[][][];
	public static int callelor[][][];
	public static int monster[][][];
	public static int tomb[][][][];// 第一项为第几层地图的墓碑、第二为第几个墓碑、第三项为x座标与y座标和角度、第四项为第一格或第二格
	/**
	 * A flat copy sized 5 * CALLELOR_NUM * LAYER, one int for each cell of callelor.
	 */
	public static int Re_callelor[];

	public static Canvas canvas;
	public static SurfaceHolder sfh;
	public static Paint paint, paintLayer, paintLayer2, paint2, paint_set;
	public static int rand_num[];
	public static int savefunCount;
	public static int surface;// 目前的畫面模式
	public static Bitmap bmp_menu_button;

	public static Bitmap bmp_callelor;

	/**
	 * While this is anything but NO, the loop skips its frame sleep and runs flat out.
	 */
	public static int SaveLoad;

	public static Bitmap bmp_tomb;
	public static int setTime;
	public static Bitmap bmp_symbol;// 符號
	public static int touchX, touchY;// touch的座標

	/**
	 * Marks an unset value, for example in set_editimage.
	 */
	public static final int NULL = -99999999;
	public static final int STOP = 0;
	public static final int PLAY = 1;
	public static final int PAUSE = 2;

	/**
	 * These codes are large negatives so they cannot collide with ordinary coordinates, counts or
	 * moves.
	 */
	public static final int STARTDEMO = -88888885;
	public static final int STARTLAYER = -88888886;
	public static final int MONSTER = -88888887;
	public static final int CALLELOR = -88888888;
	public static final int ROBBER = -88888889;

	public static final int VICTORY = -99999990;

	public static final int ALL = -99999995;
	public static final int DISPLAY = -99999994;
	public static final int END = -99999993;
	public static final int TRUE = -99999992;
	public static final int FALSE = -99999991;
	/**
	 * Flags such as demoing, pause and information use OK and NO rather than Java booleans.
	 * demoing can also become END once playback has issued its last move.
	 */
	public static final int OK = -99999998;
	public static final int NO = -99999997;
	public static final int DIED = -99999996;

	public static final int EDIT = 3;
	public static final int GAME = 2;
	public static final int MENU = 1;
	public static final int COVER = 10;// 開場畫面

	/**
	 * Screen scale relative to a 480x800 layout. surfaceCreated sets both to the same value.
	 */
	public static float pW, pH;

	public static int develop;// 開發者用設定

	// 盜賊
	public static int robberX, robberY;
	// robberL ～盜賊可以看到左手邊的格數
	// robberR ～盜賊可以看到右手邊的格數
	public static int robberL, robberR;

	public static int robberC;
	/**
	 * The thousands digit picks a variant and the lower three digits count down ticks. For
	 * example, (2 + 1) * 1000 + 200 = 3200 falls by one each tick to 3000, then resets to 0.
	 */
	public static int hahaha;
	public static int editimage;
	public static int editLayer;

	// 關於音效的部分：
	public static AudioManager am;
	public static int currentVol;
	public static int currentTime;

	public static SoundPool sd_footstep;
	public static SoundPool sd_carve;
	public static SoundPool sd_ding;
	public static SoundPool sd_victory;
	public static SoundPool sd_callelor;
	public static SoundPool sd_collide;
	public static SoundPool sd_direshout;
	public static SoundPool sd_hahaha;
	public static SoundPool sd_die203;
	public static SoundPool sd_die101;
	public static SoundPool sd_a;
	public static SoundPool sd_k;
	public static SoundPool sd_m;
	public static SoundPool sd_ou;
	public static SoundPool sd_eat203;
	public static SoundPool sd_cannot;

	/**
	 * Each id is valid only with the SoundPool it was loaded into, for example soundId_ding with
	 * sd_ding.
	 */
	public static int soundId_footstep;
	public static int soundId_carve;
	public static int soundId_ding;
	public static int soundId_victory;
	public static int soundId_callelor;
	public static int soundId_collide;
	public static int soundId_direshout;
	public static int soundId_hahaha;
	public static int soundId_die203;
	public static int soundId_die101;
	public static int soundId_a;
	public static int soundId_a2;
	public static int soundId_k;
	public static int soundId_m;
	public static int soundId_ou;
	public static int soundId_eat203;
	public static int soundId_cannot;

	public static int coverCnt;
	public static int Re_monster[];
	public static int Re_tomb[];
	public static int Re_rand_num[]; // 表示產生地圖所使用的亂數
	public static int Re_robber[];
	public static int Re_demo[];
	public static int demoing;
	public static int recording;
	/**
	 * The loop condition. The surface callbacks set it on the UI thread and the loop reads it on
	 * mainThread.
	 */
	public static boolean running;
	/**
	 * Also the lock object that the loop and the input handlers share.
	 */
	public static Thread mainThread;

	/**
	 * The game ticks only while this is OK.
	 */
	public static int robberStatus;
	public static int isRobber;
	public static long robberHalt; // 盜賊停止的時間

	
	public static final int n80=80;
	public static final int n720=720;
	public static final int n20=20;
	public static final int n200=200;
	public static final int n420=420;
	/**
	 * Counts every frame on any surface. Touches are ignored while it is still 0.
	 */
	public static int runCount;
	/**
	 * Advances only on game ticks, so time spent on the menu or paused never shifts the tick
	 * stamps the demo is matched against.
	 */
	public static int funCount;	
	
	public static int pause;
	public static int set_editimage;
	public static int set_pace;// 速度
	public static int set_fx;
	public static int information;// 是否顯示資訊
	public static Bitmap bmp_editimage;
	public static Bitmap bmp_cover;
	public static Bitmap bmp_victory;
	public static Bitmap bmp_menu;
	public static Bitmap bmp_skeleton;
	public static Bitmap bmp_monster203;
	public static Bitmap bmp_button_editimage;
	public static Bitmap bmp_ground;
	public static Bitmap bmp_robber;
	public static Bitmap bmp_arrow;
	public static Bitmap bmp_digit;
	public static Bitmap bmp_died;
	public static Bitmap bmp_blood;
	public static Bitmap bmp_information;
	public static Bitmap bmp_star;
	public static Bitmap bmp_fx;
	public static Bitmap bmp_button;
	public static int musicMaxTime;
	
	
	public static int showAD;
	public static float sqrt[];
	

  /**
   * Sets up the surface callbacks and focus, then loads every sound and bitmap. It allocates the
   * live tables and their flat Re_ copies, and finally reads the bundled level data.
   */
  public MainSurfaceView(Context context) {
    super(context);
    sfh = this.getHolder();
    sfh.addCallback(this);
    // Focus is needed for onKeyDown to receive the Back key.
    this.setFocusableInTouchMode(true);
    this.setKeepScreenOn(true);  
    this.setFocusable(true);
    
	// Each sound gets its own pool of up to 4 streams on the music stream. SoundPool.load works
	// asynchronously, so a sound played right after start-up may be silent.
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
	
	// paint and paint2 are a 20-pixel pair, left and right aligned. paintLayer and paintLayer2 are
	// the same pair at 40 pixels, for text anchored at the left or the right edge.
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
    
    // Bitmaps are decoded once here and kept in statics for the life of the process.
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

    robber = new int[20];
    d = new int[20];
    rand_num = new int[RAND_NUM];
    // Row 0 holds a tick stamp and row 1 a move, with up to 50 entries per layer.
    demo = new int[2][50][LAYER];
    callelor = new int[5][CALLELOR_NUM][LAYER];
    monster = new int[5][MONSTER_NUM][LAYER];
    tomb = new int[2][ROW][COL][LAYER];
    sqrt = new float[3601];
    Re_rand_num = new int[RAND_NUM];
    Re_robber = new int[20];
    // Each Re_ length equals the product of the matching live table's dimensions, so the flat copy
    // and the table line up element for element.
    Re_tomb = new int[2 * ROW * COL * LAYER];
    Re_monster = new int[5 * MONSTER_NUM * LAYER];
    Re_callelor = new int[5 * CALLELOR_NUM * LAYER];
    Re_demo = new int[2 * 50 * LAYER];

    surface = COVER;
    // The chained assignment sets all six flags to NO.
    information = demoing = recording = pause = editimage = isRobber = NO;
    set_editimage = NULL;
    SaveLoad = NO;

    // The built-in level set that restart() copies is an asset in the save file's own format.
    try {
    	// DataInputStream reads big-endian ints, filling the tables in this fixed order, which
    	// must match the asset. That is 100 + 20 + 13824 + 7200 + 7200 + 7200 = 35544 ints. If the
    	// file runs short, the EOFException lands in the catch and every later slot stays 0.
    	DataInputStream dis = new DataInputStream(new BufferedInputStream(context.getAssets().open("callelor3.72.sav")));
    	for (int[] table : new int[][] {Re_rand_num, Re_robber, Re_tomb, Re_monster, Re_callelor, Re_demo})
    		for (int i = 0; i < table.length; i++)
    			table[i] = dis.readInt();
    	dis.close();
    } catch (IOException e) {
    	// A missing or short asset is only logged, and construction goes on.
    	e.printStackTrace();
    }
  }

  public void surfaceCreated(SurfaceHolder holder) {
	 // Fits the 480x800 layout inside the view while keeping its aspect ratio. For example,
	 // 720x1280 gives pW = 1.5 and pH = 1.6, so both become 1.5.
	 pW = (float) this.getWidth() / 480;
	 pH = (float) this.getHeight() / 800;
	 
	 if (pH <= pW) {
		 pW = pH;
	 } else {
		 pH = pW;
	 }
	  
	 // Set before the thread starts so the loop does not exit at once.
	 running = true;
     mainThread = new Thread(this);
     mainThread.start();
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	  // Only re-arms the flag. A size change here does not recompute pW or pH.
	  running = true;
  }

  public void surfaceDestroyed(SurfaceHolder holder) {
	  // The loop ends after the current frame, and this waits for it, so the one that
	  // surfaceCreated starts next never runs beside it. surfaceChanged does not start a new
	  // thread, so a new one is started only in surfaceCreated.
	  running = false;
	  try {
		  mainThread.join();
	  } catch (InterruptedException e) {
		  e.printStackTrace();
	  }
  }

  /**
   * Each pass takes the lock and ticks the game only when it is playable. It also advances the
   * menu taunt, draws the screen, then sleeps off what remains of 50 ms.
   */
  public void run() {
	  
	  while(running) {
		  // The frame start time, used for the sleep below.
		  long start = System.currentTimeMillis();
		  synchronized(mainThread) {
			  // A tick needs the game surface, an active robber, no victory yet, and no pause.
			  if (surface == GAME && robberStatus == OK && robber[8] != VICTORY && pause == NO) { 
				  // replay the recorded demo moves at their recorded ticks
				  if (demoing == OK && robber[2] == 0) {
					  // Scans the current layer's demo entries until the move row holds a value of
					  // 0 or less. An entry fires when funCount equals its stamp mod 100000000;
					  // for example, a stamp of 100000150 fires at tick 150.
					  for (int i = 0; ; i++) {
						  if (demo[1][i][robber[0]] <= 0) {
							  break;
						  }
						  
						  if (funCount == demo[0][i][robber[0]] % 100000000) {
							  Fun.soundPlay(sd_ding, soundId_ding);
							  robber[2] = demo[1][i][robber[0]];
							  robber[3] = Fun.fw(robber[1], robber[2]);
							  // For example, move 3 stores 500000003 here.
							  robber[5] = 500000000 + robber[2];
							  // A 0 in the next move slot marks this as the last entry. Switching
							  // demoing to END stops any further playback, since the check above
							  // needs OK.
							  if (demo[1][i + 1][robber[0]] == 0) {
								  demoing = END;
							  }
							  
							  break;
						  }
					  }
				  }
				  // These four run once per tick, in this order, after any demo move has been
				  // applied.
				  Fun.moving();
				  Fun.entrap();
				  Fun.nest();           
				  Fun.monstersEatAndWander();
				  
				  // The taunt runs only outside a demo. robberHalt counts the ticks during which
				  // robber[4] is greater than robber[0].
				  if (demoing == NO) {
					  if (robber[4] > robber[0]) {
						  robberHalt++;
						  
						  // After 300 such ticks, every 60th tick plays the sound and starts a
						  // hahaha countdown when Fun.rand(3) returns 0.
						  if (robberHalt > 300 && robberHalt % 60 == 0) {
							  if (Fun.rand(3) == 0) {
								  Fun.soundPlay(sd_hahaha, soundId_hahaha);
								  hahaha = (Fun.rand(3) + 1) * 1000 + 200;
							  }
						  }
					  } 
				  }
				  
				  if (hahaha % 1000 > 0) {
					  hahaha--;
				  } else {
					  hahaha = 0;
				  }
				  
				  // Incremented last, so the demo matching at the start of the next tick sees the
				  // new count.
				  funCount++;
			  }
			  
			  // The menu uses the same countdown with a lower threshold of 200, but plays no sound
			  // and has no random gate.
			  if (surface == MENU) { 
				  robberHalt++;
				  
				  if (robberHalt > 200 && robberHalt % 60 == 0) {
					  hahaha = (Fun.rand(3) + 1) * 1000 + 200;
				  }
				  
				  if (hahaha % 1000 > 0) {
					  hahaha--;
				  } else {
					  hahaha = 0;
				  }
			  }
			  
			  runCount++;
			  
			  // Drawn every frame on every surface, inside the lock, so it never shows a
			  // half-applied input.
			  Fun.showScreen();
		  }
		  
          // Each frame aims for 50 ms, about 20 ticks per second. An overrun frame does not sleep,
          // and no frame sleeps unless SaveLoad is NO.
          long difference = 50 - (System.currentTimeMillis() - start);
          if (difference > 0 && SaveLoad == NO) {
	          Fun.sleep(difference);
          }
	  }
  }

  /**
   * Sends each event to the handler for the current surface, under the same lock the loop holds.
   */
  public boolean onTouchEvent(MotionEvent event) {  
	  // Declines input until the loop has run one frame, by which point mainThread exists to lock
	  // on.
	  if (runCount == 0) {
		  return false;
	  }
	  
	  synchronized(mainThread) {
		  switch (surface) { 
	      case MENU: 
	    	  Fun.touch_Menu(event, this.getContext());
	    	  break;
	      
	      case GAME:
	    	  Fun.touch_Game(event);
	    	  break;
	    	  
	      case EDIT:
	    	  Fun.touch_Edit(event);
	    	  break;
	    	  
	      case COVER:
	    	  // On the cover, only a finger release moves to the menu, so the press that ends it
	    	  // is not also read as a menu touch.
	    	  if (event.getAction() == MotionEvent.ACTION_UP) {
	    		  surface = MENU;
	    	  }
	    	  break;
	      }  
	  }
	  
	  // Returning true claims the whole gesture, so the move and up events keep arriving.
	  return true;  
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent msg) {  
       // Returning true for Back consumes it, so the system's default Back handling does not run.
       boolean result = true;  
       
       synchronized(mainThread) {
       switch (keyCode) {   
       
       case KeyEvent. KEYCODE_BACK:
    	   // Back is ignored on the cover, during a demo, and on the menu unless information is
    	   // OK. During a recording keyBack drops the unfinished recording.
    	   if (surface != COVER && 
    		   (surface != MENU || information == OK) && 
    		   demoing == NO) {
    		   Fun.keyBack(getContext());
    	   }
    	   break;
       
       default:
    	    // Every other key keeps its default handling.
    	    result = super.onKeyDown(keyCode, msg);  
    	    break;
       }
       }
       
       return result;
  }
  
  /**
   * Back is consumed on release as well, which matches the handling in onKeyDown.
   */
  public boolean onKeyUp(int keyCode, KeyEvent msg) {  
      boolean result = true;
      
      synchronized(mainThread) {
      switch(keyCode) {    
      
      case KeyEvent.KEYCODE_BACK:
          break; 
      
      default: 
    	  result = super.onKeyUp(keyCode, msg);  
          break;
      }
      }
      
      return result;  
 }
}
