package com.callelor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

//主遊戲版面
public class MainSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {

	/**
	 * Every field here is static, so all instances of this view and every other class in the
	 * process read and write one shared copy of the game state.
	 */
	public static int robber[];
	public static int d[];
	public static final int MAX100 = 100;
	public static final int MAX99 = 99;
	public static final int MAX40 = 40;
	public static final int MAX20 = 20;

	// 地圖大小
	public static final int COL = 8;
	public static final int ROW = 12;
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
	public static int Re_callelor[];

	public static Canvas canvas;
	public static SurfaceHolder sfh;
	public static Paint paint, paintLayer, paintLayer2, paint2, paint_set;
	public static int rand_num[];
	public static int savefunCount;
	public static int surface;// 目前的畫面模式
	public static Bitmap bmp_menu_button;

	public static Bitmap bmp_callelor;

	public static int SaveLoad;

	public static Bitmap bmp_tomb;
	public static int setTime;
	public static Bitmap bmp_symbol;// 符號
	public static int touchX, touchY;// touch的座標

	/**
	 * These marker values must stay distinct from one another, or a slot compared against them
	 * would match the wrong case. They sit in two bands, near -99999999 and near -88888888, far
	 * from any small count or index.
	 */
	public static final int NULL = -99999999;
	/**
	 * PLAY has the same value as MENU, and PAUSE the same as GAME, so these values only mean
	 * something when checked against the field they were stored into.
	 */
	public static final int STOP = 0;
	public static final int PLAY = 1;
	public static final int PAUSE = 2;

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
	public static final int OK = -99999998;
	public static final int NO = -99999997;
	public static final int DIED = -99999996;

	public static final int EDIT = 3;
	public static final int GAME = 2;
	public static final int MENU = 1;
	public static final int COVER = 10;// 開場畫面

	public static float pW, pH;

	public static int develop;// 開發者用設定

	// 盜賊
	public static int robberX, robberY;
	// robberL ～盜賊可以看到左手邊的格數
	// robberR ～盜賊可以看到右手邊的格數
	public static int robberL, robberR;

	public static int robberC;
	public static int hahaha;
	public static int editimage;
	public static int editLayer;

	// 關於音效的部分：
	public static AudioManager am;
	public static int currentVol;
	public static int currentTime;

	/**
	 * Each effect has its own pool. A sound ID returned by SoundPool.load is only valid on the
	 * pool that loaded it, so each soundId_ value must be played through that same pool.
	 */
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
	public static boolean flag;
	public static Thread mainThread;

	public static int robberStatus;
	public static int isRobber;
	public static long robberHalt; // 盜賊停止的時間

	
	public static final int n80=80;
	public static final int n720=720;
	public static final int n20=20;
	public static final int n200=200;
	public static final int n420=420;
	public static int runCount;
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
	

}
