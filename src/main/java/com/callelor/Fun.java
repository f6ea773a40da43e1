/*
 * Runs the game logic, drawing and input for a grid game on an Android SurfaceView, using state
 * inherited from MainSurfaceView. Positions are packed as x*10000+y in design pixels, and each
 * board is a 12-row by 8-column grid of 60-pixel cells on one of 72 layers, drawn 80 pixels below
 * the top bar. The touch handlers change the shared arrays robber, tomb, monster, callelor and
 * demo. moving, entrap, nest and monstersEatAndWander advance that state, and showScreen locks the
 * canvas, draws the current surface (calling draw_Scene for the board) and posts it. Save, load
 * and restart fill the same arrays in one fixed order, and restart also fills the square-root
 * table that distance reads. Most helpers first call robberXYRCL so that robberX, robberY,
 * robberR, robberC and robberL match robber[0] and robber[1].
 */
package com.callelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.MotionEvent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Every member except the constructor is static. Unqualified names such as canvas, paint, tomb,
 * robber, surface and the sound fields are not declared here, so they come from MainSurfaceView or
 * its ancestors.
 */
public class Fun extends MainSurfaceView {

	public Fun(Context context) {
		super(context);
	}

	//Canvas
	public static void Canvas_Bmp(Bitmap bmp,float desX,float desY,float sourceX,float sourceY,float sourceW,float sourceH){
        // desX, desY, sourceW and sourceH arrive in design units and are turned into screen pixels
        // with pW and pH. sourceX and sourceY stay in bitmap pixels because the canvas scale below
        // stretches them. Example: with pW=2, desX=10 becomes 20, and a bitmap column at
        // sourceX=60 lands on screen x 20 after scaling.
        desX *= pW;
        desY *= pH;
        sourceW *= pW;
        sourceH *= pH;
        canvas.save();
        // The clip limits drawing to the chosen source rectangle, so the rest of the sprite sheet
        // stays hidden.
        canvas.clipRect(desX, desY, desX + sourceW, desY + sourceH);
        // Scaling about (desX,desY) keeps that corner fixed, so drawing the bitmap at desX-sourceX
        // puts source pixel (sourceX,sourceY) exactly on the clip corner.
        canvas.scale(pW, pH,desX,desY);
        canvas.drawBitmap(bmp,desX-sourceX,desY-sourceY,paint);
        // save and restore bracket the clip and scale, so each call leaves the canvas matrix as it
        // found it.
        canvas.restore();
    }
    /**
     * Works like Canvas_Bmp but takes an alpha (0-255) and extra scale factors sX and sY, applied
     * to both the clip size and the canvas scale. The alpha is set on the shared paint_set and
     * stays on it after the call.
     */
    public static void Canvas_BmpEx(Bitmap bmp,float desX,float desY,float sourceX,float sourceY,float sourceW,float sourceH,int alpha,float sX,float sY){
        desX *= pW;
        desY *= pH;
        sourceW *= pW;
        sourceH *= pH;
        canvas.save();
        canvas.clipRect(desX, desY, desX + sourceW*sX, desY + sourceH*sY);
        canvas.scale(pW*sX, pH*sY,desX,desY);
        // paint_set is also used by showScreen (setARGB for the cover background), so whatever
        // alpha was last set here is what later users of paint_set see.
        paint_set.setAlpha(alpha);
        canvas.drawBitmap(bmp,desX-sourceX,desY-sourceY,paint_set);
        canvas.restore();
    }
	//Media
	public static void mediaPlay(MediaPlayer mp,int opcode){
		// Opcode 1 restarts from the beginning, 0 stops and 2 pauses. Any other opcode does
		// nothing.
		try {
			switch (opcode) {
			case 1://play から始める
                // A MediaPlayer has to be stopped before prepare can be called again, so a replay
                // goes stop, then prepare, then start.
                if(mp!=null)
                    mp.stop();
				mp.prepare();
                mp.start();
                break;
			case 0://stop
				mp.stop();
				break;
			case 2://pause
				mp.pause();
				break;
			}
		} catch (IllegalStateException e) {
			// Calls made in the wrong player state throw IllegalStateException. It is printed and
			// the call returns without changing anything more.
			e.printStackTrace();
		} catch (IOException e) {
            // prepare can fail with an IOException. It is printed, and the player is left stopped.
            e.printStackTrace();
		}
	}

	public static void soundPlay(SoundPool sp,int soundID){
		// Plays at full left and right volume, priority 0, no loop, normal rate.
		sp.play(soundID, 1, 1, 0, 0, 1);
	}


	//file
	public static boolean loading() {
		// The save file holds 35544 big-endian ints in this fixed order: 100 rand_num, 20 robber,
		// 13824 tomb (72*12*8*2), 7200 monster, 7200 callelor and 7200 demo. saving() must write
		// exactly this order and these loop nestings.
		FileInputStream fis = null;
		// Both streams start out null so that the finally block can tell which ones were opened.
		DataInputStream dis = null;
		try {
			
			// develop picks the storage. OK uses the fixed external path and NO uses
			// the app's private file of the same name.
			if(develop==OK){
				
				// With develop OK, a missing folder or file is not an error: restart() loads the
				// built-in defaults and the method reports success.
				File rs = new File("/sdcard/callelor");//文件路徑
		        File rsn = new File("/sdcard/callelor/callelor3.72.sav");
		        if(!rs.exists()||!rsn.exists()){
		        	restart();
		        	return true;
		        }
				// The file is only opened after both existence checks pass.
				fis = new FileInputStream(rsn);
			}
			
			if(develop==NO){
                // openFileInput throws FileNotFoundException for a missing private file, and the
                // first catch below turns that into restart().
                fis = MainActivity.instance.openFileInput("callelor3.72.sav");
			}
			
	    	// DataInputStream reads each int as 4 big-endian bytes, the same format
	    	// DataOutputStream uses in saving().
	    	dis = new DataInputStream(fis);
	    	
			int i,j,k,l;

			// SaveLoad is OK while the arrays are read, and NO again once every
			// array is read or a read has failed.
			SaveLoad=OK;
			// d[19] counts the ints read. If readInt hits end of file partway, an IOException is
			// caught, the arrays stay partly overwritten, and d[19] is set back to 0. The menu
			// shows edit, save and play only while d[19]>0.
			d[19]=0;
			// rand_num is read first. It holds the rotation state of rand(), so a reload also
			// restores where the random sequence stands.
			for(i=0;i<100;i++){
				rand_num[i]=dis.readInt();
				d[19]++;
			}
			for(i=0;i<20;i++){
				robber[i]=dis.readInt();
				d[19]++;
			}
			// The loops run layer first, then row, then column, then the two tomb planes. Only
			// this nesting matches the bytes that saving() writes.
			for(l=0;l<72;l++){
				for(k=0;k<12;k++){
					for(j=0;j<8;j++){
						for(i=0;i<2;i++){
							tomb[i][k][j][l]=dis.readInt();
							d[19]++;
						}
					}
				}
			}
			for(l=0;l<72;l++){
				for(j=0;j<20;j++){
					for(i=0;i<5;i++){
						monster[i][j][l]=dis.readInt();
						d[19]++;
					}
				}
			}
			for(l=0;l<72;l++){
				for(j=0;j<20;j++){
					for(i=0;i<5;i++){
						callelor[i][j][l]=dis.readInt();
						d[19]++;
					}
				}
			}
			// demo stores pairs per slot: plane 0 is the funCount when a tap was recorded and
			// plane 1 is the packed target of that tap. They are interleaved for each slot.
			for(l=0;l<72;l++){
				for(j=0;j<50;j++){
					demo[0][j][l]=dis.readInt();
					d[19]++;
					demo[1][j][l]=dis.readInt();
					d[19]++;
				}
			}

            // distance() reads this table for squared distances 0 to 3600, that is up to 60
            // pixels. It has to be filled before any distance call, which is why loading and
            // restart both fill it. Example: sqrt[2500] is 50.
            for(i=0;i<3601;i++)
                sqrt[i]=sqrt(i);
			
			// A loaded game always starts with the robber alive, whatever state it was saved in.
			robberStatus=OK;
			SaveLoad=NO;
			// The chime only sounds after every array has been read.
			soundPlay(sd_ding,soundId_ding);
			return true;
		} catch (FileNotFoundException e) {
			// Reached when the private file is missing in develop NO mode. Defaults are loaded and
			// the result is still true.
			restart();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			d[19]=0;
			SaveLoad=NO;
			return false;
		} finally {
			// Errors while closing are printed only and do not change the value already chosen for
			// return. dis wraps fis, so the second close reaches the same underlying stream again.
			try {
				if (fis!=null) {
					fis.close();
				}
                if (dis!=null) {
                    dis.close();
                }
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Writes the same 35544 ints, in the same order that loading() reads them. d[18] counts the
	 * ints written, and the menu prints it in develop mode.
	 */
	public static boolean saving() {
		FileOutputStream fos = null;
		DataOutputStream dos = null;
		try {

			if(develop==OK){
				
				File rs = new File("/sdcard/callelor");//文件路徑
		        File rsn = new File("/sdcard/callelor/callelor3.72.sav");
		        // mkdir creates only the last folder level, and createNewFile makes an empty file
		        // for the stream to open.
		        if(!rs.exists()){
		        	rs.mkdir();}
		        if(!rsn.exists()){
		        	rsn.createNewFile();}
				fos = new FileOutputStream(rsn);
			}

			if(develop==NO){
                // MODE_PRIVATE replaces any earlier contents of the private save file.
                fos = MainActivity.instance.openFileOutput("callelor3.72.sav" ,Context.MODE_PRIVATE);
			}

	    	dos = new DataOutputStream(fos);
			
			int i,j,k,l;
	    	
			// SaveLoad stays OK while the write is in progress and goes back to NO on both the
			// success and failure paths.
			SaveLoad=OK;
			d[18]=0;
			for(i=0;i<100;i++){
				dos.writeInt(rand_num[i]);
				d[18]++;
			}
			for(i=0;i<20;i++){
				dos.writeInt(robber[i]);
				d[18]++;
			}
			// This nesting must match loading() exactly. A change here without the same change
			// there would load the values into the wrong cells.
			for(l=0;l<72;l++){
				for(k=0;k<12;k++){
					for(j=0;j<8;j++){
						for(i=0;i<2;i++){
							dos.writeInt(tomb[i][k][j][l]);
							d[18]++;
						}
					}
				}
			}
			for(l=0;l<72;l++){
				for(j=0;j<20;j++){
					for(i=0;i<5;i++){
						dos.writeInt(monster[i][j][l]);
						d[18]++;
					}
				}
			}
			for(l=0;l<72;l++){
				for(j=0;j<20;j++){
					for(i=0;i<5;i++){
						dos.writeInt(callelor[i][j][l]);
						d[18]++;
					}
				}
			}
			for(l=0;l<72;l++){
				for(j=0;j<50;j++){
					dos.writeInt(demo[0][j][l]);
					d[18]++;
					dos.writeInt(demo[1][j][l]);
					d[18]++;
				}
			}
			// Success ends here, so the chime means that every value was written.
			SaveLoad=NO;
			soundPlay(sd_ding,soundId_ding);
			return true;
		} catch (FileNotFoundException e) {
			// Both catches only print and then fall through to the shared failure return after
			// finally has closed the streams.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos!=null) {
					fos.close();
				}
                if (dos!=null) {
                    dos.close();
                }
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Reached only after a caught exception, so the result is false.
		SaveLoad=NO;
		return false;
	}

	/**
	 * Copies the built-in Re_ default arrays into the live arrays, in the same order and nesting
	 * as the save file. Each Re_ array is read flat from index 0. For tomb the index is
	 * ((l*12+k)*8+j)*2+i, so l=1,k=0,j=0,i=1 reads Re_tomb[193].
	 */
	public static void restart(){

		SaveLoad=OK;
        int i,j,k,l,cnt;
		// d[19] counts the copied values, as it does for loading. A non-zero count enables edit,
		// save and play on the menu.
		d[19]=0;
		cnt=0;
		for(i=0;i<100;i++){
			rand_num[i]=Re_rand_num[cnt];
			cnt++;
			d[19]++;
		}
		// cnt goes back to 0 before each array because every Re_ array has its own flat index.
		cnt=0;
		for(i=0;i<20;i++){
			robber[i]=Re_robber[cnt];
			cnt++;
			d[19]++;
		}
		cnt=0;
		for(l=0;l<72;l++){
			for(k=0;k<12;k++){
				for(j=0;j<8;j++){
					for(i=0;i<2;i++){
						tomb[i][k][j][l]=Re_tomb[cnt];
						cnt++;
						d[19]++;
					}
				}
			}
		}
		cnt=0;
		for(l=0;l<72;l++){
			for(j=0;j<20;j++){
				for(i=0;i<5;i++){
					monster[i][j][l]=Re_monster[cnt];
					cnt++;
					d[19]++;
				}
			}
		}
		cnt=0;
		for(l=0;l<72;l++){
			for(j=0;j<20;j++){
				for(i=0;i<5;i++){
					callelor[i][j][l]=Re_callelor[cnt];
					cnt++;
					d[19]++;
				}
			}
		}
		cnt=0;
		// Re_demo alternates plane 0 and plane 1 for each slot, so slot j of layer l reads indices
		// (l*50+j)*2 and (l*50+j)*2+1.
		for(l=0;l<72;l++){
			for(j=0;j<50;j++){
				demo[0][j][l]=Re_demo[cnt];
				cnt++;
				d[19]++;
				demo[1][j][l]=Re_demo[cnt];
				cnt++;
				d[19]++;
			}
		}

        // The same table fill as in loading(). distance() needs it before the first frame.
        for(i=0;i<3601;i++)
            sqrt[i]=sqrt(i);
		
		// These two entries are overwritten after the copy, whatever Re_robber held. robber[19]=72
		// gives the full star count in showScreen.
		robber[4]=999999999;
		robber[19]=72;
		
		robberStatus=OK;
		SaveLoad=NO;
		soundPlay(sd_ding,soundId_ding);
	}

	//Sub
	public static void sleep(long Millis){
		try {
			// An interrupt ends the sleep early and is only printed. Thread.sleep clears the
			// interrupt flag when it throws.
			Thread.sleep(Millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}	
	
	public static int abs(int a,int b){
		// Returns the absolute difference of a and b. Example: abs(3,10) is 7.
		return a-b>0?a-b:b-a;
	}

	/**
	 * Splits packed positions as x=xy/10000 and y=xy%10000, which needs y in 0..9999. A shared
	 * column or row gives the exact axis difference. Otherwise the squared distance is looked up
	 * in the sqrt table, and anything past 3600 (60 pixels) becomes 999999999, far above every
	 * threshold the callers use. Example: (30,30) to (60,70) gives 900+1600=2500, and sqrt[2500]
	 * is 50.
	 */
	public static float distance(int xy,int xy2){
		int x=xy/10000;
		int y=xy%10000;
		int x2=xy2/10000;
		int y2=xy2%10000;
		float distance;
        if(x==x2)
            distance=abs(y,y2);
        else if(y==y2)
            distance=abs(x,x2);
        else {
            x=abs(x,x2);
            y=abs(y,y2);
            x=x*x+y*y;
            // Only the diagonal case uses the table, so pairs on one line are never capped at 60.
            distance= x <= 3600 ? sqrt[x] : 999999999;
        }
		return distance;
	}

	/**
	 * Returns a direction code: 1 up (y falling), 2 right, 3 down, 4 left, matching nextXY. A
	 * target of 0 or less gives 1.
	 */
	public static int fw(int xy,int xy_next){
        int fw=1;
        if(xy_next>0){
            int x =xy/10000;
            int y =xy%10000;
            int x2=xy_next/10000;
            int y2=xy_next%10000;
            // On the same column, a target below or at the same spot gives 3, otherwise the result
            // stays 1. When the columns differ only x decides, so a diagonal target gets a
            // horizontal code. Example: 900030 to 900150 gives 3.
            if(x==x2){
                if(y<=y2)
                    fw=3;
            }else
                fw= x > x2 ? 4 : 2;
        }
        return fw;
    }

	/**
	 * The 100-entry rand_num array works as a ring: the first value is taken and moved to the end,
	 * and the others shift down one place. The result is (current milliseconds + that value)
	 * modulo modulus, so it depends on both time and saved state. A modulus of 0 throws
	 * ArithmeticException.
	 */
	public static int rand(long modulus){// 0~modulus-1
		int rand=rand_num[0];
		for(int i=1;i<100;i++)
			rand_num[i-1]=rand_num[i];
		rand_num[99]=rand;
		return (int)((System.currentTimeMillis()+rand)%modulus);
	}

    /**
     * touchY is in screen design units, and the board starts 80 below the top, hence touchY-80. A
     * hit means the tap is within 34 pixels of the robber's centre on both axes. Example: robber
     * at (270,390) and tap at (280,475) gives offsets 10 and 5, so the result is OK.
     */
    public static int clickRobber(){
        robberXYRCL();
        if(touchX-robberX>-35&&touchX-robberX<35&&touchY-80-robberY>-35&&touchY-80-robberY<35){
            return OK;
        }else{
            return NO;
        }
    }

    /**
     * Refreshes the cached robber fields from robber[1] (packed position) and robber[0] (layer).
     * Example: 2700390 gives X=270, Y=390, row 6 and column 4. Any code that reads robberR,
     * robberC or robberL after robber[1] or robber[0] has changed must call this first.
     */
    public static void robberXYRCL(){
        robberX=robber[1]/10000;
        robberY=robber[1]%10000;
        robberR=robberY/60;
        robberC=robberX/60;
        robberL=robber[0];
    }

    /**
     * Zeroing all five fields frees the slot, because freeMonsterSlot only looks at monster[0].
     */
    public static void clearMonster(int j,int layer){
        for(int i=0;i<5;i++)
            monster[i][j][layer] = 0;
    }

    public static int freeMonsterSlot(int l){
        // A slot is free when monster[0] is 0. The result is NULL when all 20 are taken.
        for (int j = 0; j <20; j++){//找出一個空的 e203 的 j
            // Picks the lowest free index, so slots are reused before higher ones are taken.
            if(monster[0][j][l]==0) {
                return j;
            }
        }
        return NULL;
    }

    public static int abs(int x){
        // Returns the magnitude of x.
        return x<0?-x:x;
    }

    public static int abs2(int l,int r){
        // Returns the absolute difference, like abs(a,b).
        return l>=r?l-r:r-l;
    }

	/**
	 * Counts n up in whole steps until n*n>=x, and returns n for a perfect square. Otherwise it
	 * steps back one, climbs in 0.1 steps, and returns one step below the first n whose square
	 * reaches x, so the result lies below the true root. Example: x=10 stops at 4, drops to 3,
	 * climbs to 3.2 (10.24) and returns 3.1. x=0 returns 0.
	 */
	public static float sqrt(int x){// approximate square root in steps of 0.1
        float n=1f;
        while(x>n*n)
            n++;
        if(n*n==x)
            return n;
        else{
            n--;
            while(x>n*n)
                n+=0.1;
            // After float additions of 0.1 an exact match seldom happens, so most non-square
            // inputs leave through the final branch.
            if(n*n==x)
                return n;
            else
                return (float)(n-0.1);
        }

    }

    /**
     * A cell counts as free only if it has no tomb[0] code, the ones digit of tomb[1] is 0 (no
     * skeleton mark), the robber is not standing on it on this layer, and no callelor sits at its
     * centre.
     */
    public static int isEmpty(int r,int c,int layer){
        robberXYRCL();
        if(tomb[0][r][c][layer]==0&&(tomb[1][r][c][layer]%10)==0&&(robberL!=layer||r!=robberR||c!=robberC)){
            // Only a callelor resting exactly on this cell's centre is matched. One caught
            // between centres is not seen.
            for(int j=0;j<20;j++)
                if(callelor[1][j][layer]==(c*60+30)*10000+r*60+30)
                    return NO;
            return OK;
        }else
            return NO;
    }

    /**
     * Uses integer division to find the cell, as robberXYRCL does.
     */
    public static int centre(int xy){
        // Snaps to the centre of the containing cell. For example, xy=1250100 (x=125,y=100) gives
        // 1500090. The result is OK when xy is already that centre. A real centre is always
        // positive, so the two cases cannot collide.
        int XY = xy/10000/60*60+30;
        XY = XY*10000 + (xy%10000)/60*60+30;

        return xy==XY?OK:XY;
    }

    public static int within(int r,int c){
        // Returns OK when (r,c) lies inside the 12-row by 8-column board.
        return (r>=0&&r<12&&c>=0&&c<8)?OK:NO;
    }

    public static void collideCallelor(int j,int layer){
        // Only a resting callelor (direction <=0) is affected. Negating sets it rolling in its
        // stored direction. A direction of 0 stays 0 and nextXY then returns its current spot.
        if(callelor[0][j][layer]<=0) {
            callelor[0][j][layer] *= -1;
            int xyNext =nextXY(j,layer);
            // If the very first step would hit a wall or another callelor, it starts in the
            // opposite direction instead.
            if (meetWall(CALLELOR, xyNext, layer) == OK || meetCallelor(CALLELOR, xyNext, callelor[1][j][layer], layer) == OK)//碰壁
                switch (callelor[0][j][layer]) {
                    // The opposite direction is found by swapping 1 with 3 and 2 with 4, the same
                    // codes fw and nextXY use.
                    case 1:
                        callelor[0][j][layer] = 3;
                        break;
                    case 2:
                        callelor[0][j][layer] = 4;
                        break;
                    case 3:
                        callelor[0][j][layer] = 1;
                        break;
                    case 4:
                        callelor[0][j][layer] = 2;
                        break;
                }
        }
    }

	//判斷
    public static int meetWall(int who,int xyNext,int layer){
	int i;
        // xyNext is the planned position. It is split the same way as in distance().
        int X=xyNext/10000;
        int Y=xyNext%10000;
        // For this code the body is treated as a 60-pixel square. It is blocked if any edge probe
        // (Y-30, Y+29, X-30, X+29) leaves the 480 by 720 board or lands in a cell with a tomb[0]
        // code above 0 or a skeleton mark in the ones digit of tomb[1]. Example: X=29 makes X-30
        // negative, so it is blocked. The result is -99999998 when blocked and -99999997
        // otherwise, and callers treat a result equal to OK as blocked.
        if(who==-88888888){//callelor.
            if(Y-30<0||Y+29>=720||X-30<0||X+29>=480)//碰壁
                i= -99999998;
            else{
                if(tomb[0][(Y-30)/60][X/60][layer]>0||
                        tomb[1][(Y-30)/60][X/60][layer]%10==1)//碰壁
                    i=-99999998;
                else if(tomb[0][(Y+29)/60][X/60][layer]>0||
                        tomb[1][(Y+29)/60][X/60][layer]%10==1)//碰壁
                    i=-99999998;
                else if(tomb[0][Y/60][(X-30)/60][layer]>0||
                        tomb[1][Y/60][(X-30)/60][layer]%10==1)//碰壁
                    i=-99999998;
                else if(tomb[0][Y/60][(X+29)/60][layer]>0||
                        tomb[1][Y/60][(X+29)/60][layer]%10==1)//碰壁
                    i=-99999998;
                else
                    i= -99999997;
            }
        }else if(who==-88888887){//e203
            // For this code only tomb[0] values 1 to 5 block, so skeleton marks do not stop it.
            // Like the first branch, it tests the four edge probes in turn.
            if(tomb[0][(Y-30)/60][X/60][layer]==1||
                    tomb[0][(Y-30)/60][X/60][layer]==2||
                    tomb[0][(Y-30)/60][X/60][layer]==3||
                    tomb[0][(Y-30)/60][X/60][layer]==4||
                    tomb[0][(Y-30)/60][X/60][layer]==5)//碰壁
                i=-99999998;
            else if(tomb[0][(Y+29)/60][X/60][layer]==1||
                    tomb[0][(Y+29)/60][X/60][layer]==2||
                    tomb[0][(Y+29)/60][X/60][layer]==3||
                    tomb[0][(Y+29)/60][X/60][layer]==4||
                    tomb[0][(Y+29)/60][X/60][layer]==5)//碰壁
                i=-99999998;
            else if(tomb[0][Y/60][(X-30)/60][layer]==1||
                    tomb[0][Y/60][(X-30)/60][layer]==2||
                    tomb[0][Y/60][(X-30)/60][layer]==3||
                    tomb[0][Y/60][(X-30)/60][layer]==4||
                    tomb[0][Y/60][(X-30)/60][layer]==5)//碰壁
                i=-99999998;
            else if(tomb[0][Y/60][(X+29)/60][layer]==1||
                    tomb[0][Y/60][(X+29)/60][layer]==2||
                    tomb[0][Y/60][(X+29)/60][layer]==3||
                    tomb[0][Y/60][(X+29)/60][layer]==4||
                    tomb[0][Y/60][(X+29)/60][layer]==5)//碰壁
                i=-99999998;
            else
                i=-99999997;
        }else if(who==-88888889){//robber.
            // For this code, skeleton marks and tomb[0] codes 1 to 3 always block. Codes 4 and 5
            // block unless the target robber[2] shares the robber's y, so those cells can only be
            // entered on a horizontal move.
            if(tomb[1][(Y-30)/60][X/60][layer]%10==1)
                i=-99999998;
            else if(tomb[0][(Y-30)/60][X/60][layer]==1||
                    tomb[0][(Y-30)/60][X/60][layer]==2||
                    tomb[0][(Y-30)/60][X/60][layer]==3)//碰壁
                i=-99999998;
            else if((tomb[0][(Y-30)/60][X/60][layer]==4||
                    tomb[0][(Y-30)/60][X/60][layer]==5)&&
                    robber[2]%10000!=robber[1]%10000)
                i=-99999998;
            else if(tomb[1][(Y+29)/60][X/60][layer]%10==1)
                i=-99999998;
            else if(tomb[0][(Y+29)/60][X/60][layer]==1||
                    tomb[0][(Y+29)/60][X/60][layer]==2||
                    tomb[0][(Y+29)/60][X/60][layer]==3)//碰壁
                i=-99999998;
            else if((tomb[0][(Y+29)/60][X/60][layer]==4||
                    tomb[0][(Y+29)/60][X/60][layer]==5)&&
                    robber[2]%10000!=robber[1]%10000)
                i=-99999998;
            else if(tomb[1][Y/60][(X-30)/60][layer]%10==1)
                i=-99999998;
            else if(tomb[0][Y/60][(X-30)/60][layer]==1||
                    tomb[0][Y/60][(X-30)/60][layer]==2||
                    tomb[0][Y/60][(X-30)/60][layer]==3)//碰壁
                i=-99999998;
            else if((tomb[0][Y/60][(X-30)/60][layer]==4||
                    tomb[0][Y/60][(X-30)/60][layer]==5)&&
                    robber[2]%10000!=robber[1]%10000)
                i=-99999998;
            else if(tomb[0][Y/60][(X-30)/60][layer]==4&&robber[2]%10000==robber[1]%10000)
                if((X-30)%60>=30&&robber[2]/10000<robber[1]/10000)
                    i=-99999998;
                else
                    i=-99999997;
            else if(tomb[0][Y/60][(X-30)/60][layer]==5&&robber[2]%10000==robber[1]%10000) {
                // A footstep plays once as the robber walks left into a code-5 cell, at the x
                // where the probe first crosses. Example: with pace 2, 30%2 is 0, so the sound
                // plays at X%60==58. pace gets the same literal that selected this branch.
                if (X % 60 == 60 - (pace(-88888889) - 30 % pace(-88888889)) && robber[2] / 10000 < robber[1] / 10000)
                    soundPlay(sd_footstep, soundId_footstep);
                i = -99999997;
            }else
                i=-99999997;

            // the right side is only checked when the other three sides are free
            if(i==-99999997){
                if(tomb[1][Y/60][(X+29)/60][layer]%10==1)
                    i=-99999998;
                else if(tomb[0][Y/60][(X+29)/60][layer]==1||
                        tomb[0][Y/60][(X+29)/60][layer]==2||
                        tomb[0][Y/60][(X+29)/60][layer]==3)//碰壁
                    i=-99999998;
                else if((tomb[0][Y/60][(X+29)/60][layer]==4||
                        tomb[0][Y/60][(X+29)/60][layer]==5)&&
                        robber[2]%10000!=robber[1]%10000)
                    i=-99999998;
                else if(tomb[0][Y/60][(X+29)/60][layer]==4&&robber[2]%10000==robber[1]%10000) {
                    // The right-side mirror: a code-4 cell can be entered from the left with a
                    // footstep at X%60==30%pace, and a code-5 cell blocks a right-moving robber
                    // whose probe is in the cell's left half.
                    if (X%60==30%pace(-88888889)&&robber[2]/10000>robber[1]/10000)
                        soundPlay(sd_footstep,soundId_footstep);
                    i = -99999997;
                }else if(tomb[0][Y/60][(X+29)/60][layer]==5&&robber[2]%10000==robber[1]%10000)
                    if((X+29)%60<30&&robber[2]/10000>robber[1]/10000)
                        i=-99999998;
                    else
                        i=-99999997;
                else
                    i=-99999997;
            }
        }else //default.
            i= -99999997;
        // Any who code that matches none of the three branches is never blocked.
        return i;
	}

    public static int meetCallelor(int who,int xyNext,int xyNow,int layer){
	// The result starts as NO and changes only when a blocking callelor is found.
	int i=NO;
        // Stops at the first blocking callelor, so at most one collision is handled per call.
        for(int j=0;j<20;j++)
            if(callelor[1][j][layer]>0){// 有rollstone
                // Only stones with a positive position are checked, so cleared slots are skipped.
                float distance = distance(xyNext,callelor[1][j][layer]);
                // The test blocks a body that is within 60 pixels and still getting closer, so two
                // overlapping bodies can always move apart. Example: a stone 70 pixels away and a
                // step that brings it to 58 blocks, while going from 58 to 62 does not.
                if(distance<60&&distance<distance(xyNow,callelor[1][j][layer])) {
                    // A robber walking into a resting callelor cancels its own target and sets
                    // the stone rolling.
                    if(who==ROBBER&&callelor[0][j][layer]<0){
                        soundPlay(sd_ou,soundId_ou);
                        // Clearing robber[2] ends the walk. A demo marked END goes back to NO, as
                        // it does in moving() when the walk ends.
                        robber[2]=0;
                        if(demoing==END)
                            demoing=NO;
                        collideCallelor(j,layer);
                    }
                    i=OK;
                    break;
                }
            }
        return i;
    }

    public static int meetRobber(int xyNext,int xyNow){
        // Same rule as meetCallelor: within 60 of the robber and getting closer.
        int i;
        float distance = distance(xyNext,robber[1]);
        // A distance of 999999999 for far diagonal pairs never passes the test.
        if(distance<60&&distance<distance(xyNow,robber[1]))
            i=OK;
        else
            i=NO;
        return i;
    }

    public static int nextXY(int j,int layer){
	int i;
        // Advances one pace (callelor[4]) in the stored direction. Resting (negative) or zero
        // directions return the current position unchanged.
        int x=callelor[1][j][layer]/10000;
        int y=callelor[1][j][layer]%10000;
        // The pace comes from the editor, 1 to 6 pixels per frame.
        int pace=callelor[4][j][layer];
        switch (callelor[0][j][layer]) {
            case 1:
                y -= pace;
                i=x * 10000 + y;
                break;
            case 2:
                x += pace;
                i=x * 10000 + y;
                break;
            case 3:
                y += pace;
                i=x * 10000 + y;
                break;
            case 4:
                x -= pace;
                i=x * 10000 + y;
                break;
            default:
                i=callelor[1][j][layer];
        }
        return i;
    }

    /**
     * Returns the step per frame: robber[7] for the robber, 4 for a monster whose type value is
     * 203, and 2 for anything else. moving() passes monster[0], and meetWall passes its own robber
     * literal.
     */
    public static int pace(int w){
	int i;
        switch (w){
            case ROBBER:
                i=robber[7];
                break;
            case 203:
                i=4;
                break;
            default:
                i=2;
        }
        return i;
    }

    public static int countMonster(int r,int c,int layer){
        // monster[4] holds the home cell as r*100+c, set in nest(), so the count is how many live
        // monsters came from that cell.
        int cnt =0;
        for(int j=0;j<20;j++)
            if(monster[4][j][layer]==r*100+c)
                cnt++;
        return cnt;
    }

    public static int sameRobber(int r,int c){
        int i;
        // Only row and column are compared, so the robber's layer is ignored.
        robberXYRCL();
        if(r==robberR&&c==robberC)
            i=OK;
        else
            i=NO;
        return i;
    }

    /**
     * Scans rows, then columns, for the first code-5 cell and returns the centre of the cell to
     * its right, which is where a robber arrives after going down from the layer above. Example: a
     * code-5 cell at r=2,c=3 gives (270,150), packed as 2700150. The result is NULL when the layer
     * has no code-5 cell.
     */
    public static int passXY(int layer){
        for (int r=0;r<12;r++)
            for (int c=0;c<8;c++)
                if(tomb[0][r][c][layer]==5)
                    return ((c+1)*60+30)*10000+(r*60+30);
        return NULL;
    }

    public static int stairs(int n,int layer){
        // The editor uses this count to allow only one code-4 and one code-5 cell per layer.
        int cnt=0;
        for (int r=0;r<12;r++)
            for (int c=0;c<8;c++)
                if(tomb[0][r][c][layer]==n)
                    cnt++;
        return cnt;
    }

    // checks the (up to two) cells between the callelor and the robber for tombs
    public static int unimpeded(int j,int layer){
        // Returns OK whenever the stone and robber share neither row nor column. Only the
        // nearest one or two cells toward the robber are checked.
        robberXYRCL();
        // r and c are the stone's cell, found the same way as the robber's. Example: stone at
        // r=5,c=3 with the robber at r=1 in that column: cell 4 is checked, and cell 3 too because
        // 1<3.
        int r=callelor[1][j][layer]%10000/60;
        int c=callelor[1][j][layer]/10000/60;

        if(c==robberC){
            if (robberR < r) {
                // The second cell is checked only when the robber is more than two rows away, so
                // the index never goes past the robber's side of the board.
                if (tomb[0][r - 1][c][layer] != 0 || (robberR < r - 2 && tomb[0][r - 2][c][layer] != 0))
                    return NO;
            } else {
                if (tomb[0][r + 1][c][layer] != 0 || (robberR > r + 2 && tomb[0][r + 2][c][layer] != 0))
                    return NO;
            }
        }

        if(r==robberR){
            if (robberC < c) {
                if (tomb[0][r][c - 1][layer] != 0 || (robberC < c - 2 && tomb[0][r][c - 2][layer] != 0))
                    return NO;
            } else {
                if (tomb[0][r][c + 1][layer] != 0 || (robberC > c + 2 && tomb[0][r][c + 2][layer] != 0))
                    return NO;
            }
        }
        return OK;
    }

	/**
	 * On layers below 71, the robber is placed 4 pixels left of the code-4 cell's centre, with a
	 * target 56 pixels further left, which is the centre of the next column. Example: c=3,r=2
	 * gives 2060150 and target 1500150, so fw gives 4 (left). With no code-4 cell nothing changes.
	 * On layer 71 the robber moves to robber[17].
	 */
	public static void startDemoPoint(int layer) {
        int xy=0;
        // The label sits on the if statement, so one break leaves both nested loops at the first
        // code-4 cell found.
        breakout:
        if(layer<71)
            for(int r=0;r<12;r++)
                for(int c=0;c<8;c++)
                    if(tomb[0][r][c][layer]==4){
                        xy=((c)*60+30-4)*10000+(r*60+30);
                        break breakout;
                    }
        if (layer < 71) {
            if(xy>0) {
                robber[1] = xy;
                robber[2] = robber[1] - 560000;
                robber[3] = fw(robber[1], robber[2]);
                // Adding 500000000 makes draw_Scene flash the target arrow: it subtracts 100000000
                // each frame, so the arrow shows for five frames. It reads x as
                // robber[5]/10000%10000 to skip the added digits.
                robber[5] = 500000000+robber[2];
            }
        } else
            robber[1] = robber[17];
	}

    public static void reset(int p,int layer){
        int xy=0;
        // STARTDEMO repeats startDemoPoint and also clears the target on layer 71. STARTLAYER
        // places the robber on the cell left of the stairs. Any other p only clears and restores
        // the layer.
        switch(p){
            case STARTDEMO:
                breakout:
                if(layer<71)
                    for(int r=0;r<12;r++)
                        for(int c=0;c<8;c++)
                            if(tomb[0][r][c][layer]==4){
                                xy=((c)*60+30-4)*10000+(r*60+30);
                                break breakout;
                            }
                if (layer < 71) {
                    if(xy>0) {
                        robber[1] = xy;
                        robber[2] = robber[1] - 560000;
                        robber[3] = fw(robber[1], robber[2]);
                        robber[5] = 500000000+robber[2];
                    }
                } else {
                    robber[1] = robber[17];
                    robber[2] = 0;
                }
                break;
            case STARTLAYER:
                if (layer < 71){
                    breakout:
                    for(int r=0;r<12;r++)
                        for(int c=0;c<8;c++)
                            if(tomb[0][r][c][layer]==4){
                                // The robber is placed at the centre of the cell left of the
                                // code-4 cell. This is why the editor keeps code-4 and code-5
                                // cells out of columns 0 and 7.
                                robber[1]=((c-1)*60+30)*10000+(r*60+30);
                                break breakout;
                            }
                }else {
                    robber[1] = robber[17];
                    robber[2] = 0;
                }
                break;
        }

        // Clears blood by keeping the thousands and higher digits and the ones digit of tomb[1],
        // and zeroing the tens and hundreds. Example: 2991 becomes 2001, which keeps the skeleton
        // mark.
        for(int r=0;r<12;r++)
            for(int c=0;c<8;c++)
                tomb[1][r][c][layer]=tomb[1][r][c][layer]/1000*1000+tomb[1][r][c][layer]%10;//清除血液
        for(int j=0;j<20;j++)
            clearMonster(j,layer);
        // Planes 2 and 3 hold the direction and position recorded when the stone was placed in the
        // editor, so every reset puts the stones back where the level began.
        for(int j=0;j<20;j++){
            callelor[0][j][layer]=callelor[2][j][layer];//初始方向復位
            callelor[1][j][layer]=callelor[3][j][layer];//初始點復位
        }
    }

	//资源
	public static void draw_Scene(){
        // Draws one layer in a fixed order: floor marks, start and end symbols, monsters, the
        // robber and its target arrow, callelors with their speed digit, then the tops of tombs
        // again so they cover sprites, then the flashing arrow and the frame. Every y gets +80 for
        // the top bar.
        int r,c,j,x,y;
        int fw;
        int L = 0;
            robberXYRCL();
            // Surfaces other than GAME and EDIT leave L at 0.
            switch(surface){
                case GAME:
                    L=robberL;
                    break;
                case EDIT:
                    L=editLayer;
                    break;
            }

        for(r=0;r<12;r++){
            for(c=0;c<8;c++){
                // tomb[0] picks the floor sprite. Codes 2 and 3 have no case here, so they draw
                // nothing.
                switch(tomb[0][r][c][L]){
                    case 0:
                        if(tomb[1][r][c][L]%10==1)
                            Canvas_Bmp(bmp_skeleton,c*60,r*60+80,0,0,60,60);
                        // Blood is the tens and hundreds of tomb[1] (0 to 99). A kill adds 990,
                        // which stores 99.
                        if(tomb[1][r][c][L]/10%100>0)//0~99血液
                            Canvas_Bmp(bmp_blood,c*60,r*60+80,0,0,60,60);
                        break;
                    case 1:
                        // Tomb sprites are 70 pixels square, drawn 10 pixels up and to the left so
                        // they overhang the cell.
                        Canvas_Bmp(bmp_tomb,c*60-10,r*60+80-10,0,70,70,70);
                        break;
                    case 4:
                        Canvas_Bmp(bmp_tomb,c*60,r*60+80,10,430,60,60);
                        break;
                    case 5:
                        Canvas_Bmp(bmp_tomb,c*60-10,r*60+80-10,0,490,70,70);
                        break;
                }
            }
        }

        // The start point robber[18] is only marked on layer 0, and the end point robber[17] only
        // on layer 71.
        if(L==0&&robber[18]>0)//起點
            Canvas_Bmp(bmp_symbol,robber[18]/10000-30,robber[18]%10000-30+80,0,480,60,60);
        if(L==71&&robber[17]>0)
            Canvas_Bmp(bmp_symbol,robber[17]/10000-30,robber[17]%10000-30+80,0,540,60,60);
        for(j=0;j<20;j++){//e203
            if(monster[0][j][L]==203){
                x=monster[1][j][L]/10000-30;
                y=monster[1][j][L]%10000-30+80;
                fw=monster[3][j][L];
                // The monster's direction code picks a 60-pixel row of the sprite sheet, so code 1
                // uses row 0.
                Canvas_Bmp(bmp_monster203,x,y,0,(fw-1)*60,60,60);
            }
        }

        // While editing, the robber shows only on its own layer.
        if(surface==GAME||
             (surface==EDIT&&editLayer==robber[0])){//rober 與影子
            // The ghost arrow at the target uses the sprite row for direction robber[3].
            if(robber[2]>0)//影子
                    Canvas_Bmp(bmp_arrow,robber[2]/10000-30,robber[2]%10000-30+80,0,(robber[3]-1)*60,60,60);
            // The thousands digit of hahaha picks the pose: 0 standing, 1 turning, 2 and 3 two
            // walk cycles. In each walk cycle, hahaha%4 alternates the standing frame with a step
            // frame. Any other value draws no robber.
            switch(hahaha/1000){
                case 0:
                    Canvas_Bmp(bmp_robber,robber[1]/10000-30,robber[1]%10000-30+80,0,0,60,60);
                    break;
                case 1://轉身
                    Canvas_Bmp(bmp_robber,robber[1]/10000-30,robber[1]%10000-30+80,60,0,60,60);
                    break;
                case 2://走路
                    switch(hahaha%1000%4){
                        case 0:
                            Canvas_Bmp(bmp_robber,robber[1]/10000-30,robber[1]%10000-30+80,0,0,60,60);
                            break;
                        case 1:
                            Canvas_Bmp(bmp_robber,robber[1]/10000-30,robber[1]%10000-30+80,180,0,60,60);
                            break;
                        case 2:
                            Canvas_Bmp(bmp_robber,robber[1]/10000-30,robber[1]%10000-30+80,0,0,60,60);
                            break;
                        case 3:
                            Canvas_Bmp(bmp_robber,robber[1]/10000-30,robber[1]%10000-30+80,120,0,60,60);
                            break;
                    }
                    break;
                case 3:
                    switch(hahaha%1000%4){
                        case 0:
                            Canvas_Bmp(bmp_robber,robber[1]/10000-30,robber[1]%10000-30+80,0,0,60,60);
                            break;
                        case 1:
                            Canvas_Bmp(bmp_robber,robber[1]/10000-30,robber[1]%10000-30+80,300,0,60,60);
                            break;
                        case 2:
                            Canvas_Bmp(bmp_robber,robber[1]/10000-30,robber[1]%10000-30+80,0,0,60,60);
                            break;
                        case 3:
                            Canvas_Bmp(bmp_robber,robber[1]/10000-30,robber[1]%10000-30+80,240,0,60,60);
                            break;
                    }
                    break;
            }
        }

        for(j=0;j<20;j++){//滾石
            if(callelor[1][j][L]>0){
                // Stones are drawn 33 pixels left and up from their centre, not 30 like the other
                // sprites.
                x=callelor[1][j][L]/10000-33;
                y=callelor[1][j][L]%10000-33;
				Canvas_Bmp(bmp_callelor,x,y+80,0,0,60,60);//callelor
                // The direction overlay is the same for a rolling code and its resting negative,
                // so the picture does not show which state a stone is in.
                switch(callelor[0][j][L]){
                case 1:
                    Canvas_Bmp(bmp_fx,x,y+80,0,0,60,60);break;
                case 2:
                    Canvas_Bmp(bmp_fx,x,y+80,60,0,60,60);break;
                case 3:
                    Canvas_Bmp(bmp_fx,x,y+80,120,0,60,60);break;
                case 4:
                    Canvas_Bmp(bmp_fx,x,y+80,180,0,60,60);break;
                case -1:
                        Canvas_Bmp(bmp_fx,x,y+80,0,0,60,60);break;
                case -2:
                        Canvas_Bmp(bmp_fx,x,y+80,60,0,60,60);break;
                case -3:
                        Canvas_Bmp(bmp_fx,x,y+80,120,0,60,60);break;
                case -4:
                        Canvas_Bmp(bmp_fx,x,y+80,180,0,60,60);break;
                }
                // The pace digit comes from 20-pixel columns of bmp_digit, where pace 1 is column
                // 0 and pace 6 is column 100.
                Canvas_BmpEx(bmp_digit,x+19,y+20+80,(callelor[4][j][L]-1)*20,0,20,20,255,1,1);//速度值
            }
        }

        // This second pass redraws tomb tops and the frame of code-5 cells over the sprites, so a
        // body in those cells looks like it is behind them.
        for(r=0;r<12;r++){
            for(c=0;c<8;c++){
                switch(tomb[0][r][c][L]){
                    case 1:
                        Canvas_Bmp(bmp_tomb,c*60-10,r*60+80-10,0,70,60,60);
                        break;
                    case 5:
                        Canvas_Bmp(bmp_tomb,c*60-10,r*60+80-10,0,490,10,70);
                        Canvas_Bmp(bmp_tomb,c*60,r*60+80-10,10,490,60,10);
                        break;
                }
            }
        }

        // The arrow is drawn while the high digits count down. It is cleared to 0 once they reach
        // 0, so later frames skip it.
        if(robber[5]>0){
            Canvas_Bmp(bmp_arrow,robber[5]/10000%10000-30,robber[5]%10000-30+80,0,(robber[3]-1)*60,60,60);
	        robber[5]-=100000000;
            if(robber[5]/100000000==0)
                robber[5]=0;
        }
        // These two strips cover the bottom and right margins past the board, hiding sprites that
        // overhang the edge.
        Canvas_Bmp(bmp_ground,0,790,0,800,480,130);//底色
        Canvas_Bmp(bmp_ground,470,0,480,0,130,930);
    }

	//判斷
	public static void touch_Menu(MotionEvent event,Context context){
		// The menu only reacts when the finger lifts, and positions are turned into design units
		// first.
		switch(event.getAction()){
	         case MotionEvent.ACTION_UP:{
	     		touchX = (int) (event.getX()/pW);
	     		touchY = (int) (event.getY()/pH);
	     		// The branches are checked in order, so the edit button wins over every other
	     		// area. While information is OK, any tap outside its ad rectangle is ignored.
	     		if(touchX<480&&touchY<800){
	     			if(develop==OK&&d[19]>0&&touchX>=200&&touchY<50){//edit
			        	surface = EDIT;
			        	editLayer=robber[0];
			        	robber[2]=0;
	        			hahaha=0;
	        			robberHalt=0;
	        			// Entering the editor puts the robber back on its layer's start point and
	        			// resets that layer's monsters, blood and stones.
	        			reset(STARTLAYER,editLayer);
	        			// robber[8] is cleared unless the robber stands on the start point of
	        			// layer 0, which is the victory spot in moving().
	        			if(robber[0]!=0||robber[1]!=robber[18])//非起點立刻飛
		        			robber[8]=0;
	     			}else if(information==OK){//information
	     				// This rectangle is the only active area while the information page is
	     				// shown.
	     				if(touchX>=70&&touchX<=408&&touchY>=600&&touchY<=668){
	                        MainActivity.showAD(context);
	     				}
	     			}else if(touchX>=100&&touchX<380&&touchY>=300&&touchY<360){//Information
	    	        	soundPlay(sd_ding,soundId_ding);
	    	        	information=OK;
	                 }else if(touchX>=100&&touchX<380&&touchY>=375&&touchY<435){//restart
	    	        	restart();
	    	        	
	        	        // A restart sets the frame counter and the robber animation back to 0.
	        	        funCount=0;
	        			hahaha=0;
	        			robberHalt=0;
	        		 }else if(touchX>=100&&touchX<380&&touchY>=450&&touchY<510){//load
	        	        // The load result is not checked. funCount goes back to the value stored
	        	        // by the last successful save in this run.
	        	        loading();

	        	        funCount = savefunCount;
	        			robberHalt=0;
	                 }else if(robberStatus==OK&&d[19]>0&&touchX>=100&&touchX<380&&touchY>=525&&touchY<585){//saving
	        	        if(saving())
	        	        	savefunCount=funCount;
	                 }else if(d[19]>0&&touchX>=100&&touchX<380&&touchY>=600&&touchY<660){//getInTheGame
	        			surface = GAME;
	        			hahaha=0;
	        		 }else if(touchX<480&&touchY>=700){//Exit
                         // Clearing running comes before finish so the drawing loop can stop before
                         // the process exits.
                         running=false;
                         MainActivity.instance.finish();
                         System.exit(0);
	        	    }else if(develop==OK&&d[19]>0&&touchY<80){//debug
		debugTap();
	     			}
	     		}
	                break;
	         }
	      }
	}
	
	public static void touch_Game(MotionEvent event) {
        // The cache is refreshed so that robberL and the robber cell match the state before the
        // touch is handled.
        robberXYRCL();
        int r, c, j;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchX = (int) (event.getX() / pW);
                touchY = (int) (event.getY() / pH);
                if (touchX < 480 && touchY < 800) {
                    // Taps in the top bar are handled by the button branches before r and c are
                    // used.
                    r = (touchY - 80) / 60;
                    c = touchX / 60;
                    // Recording is offered only in develop mode, or when robber[18] is OK
                    // on layers 0-3.
                    if (demoing == NO && touchX >= 270 && touchX < 330 && touchY < 80 && ((robber[18] == OK && robber[0] < 4) || develop == OK)) {//recording
                        soundPlay(sd_k, soundId_k);
                        // Starting a recording restarts the layer from its demo start point and
                        // clears its 50 demo slots. Tapping again only stops the recording.
                        if (recording == NO) {
                            recording = OK;
                            robberHalt = 0;

                            hahaha = 0;
                            funCount = 0;
                            reset(STARTDEMO, robber[0]);
                            for (int i = 0; i < 50; i++) {
                                demo[1][i][robber[0]] = demo[0][i][robber[0]] = 0;
                            }
                        } else
                            recording = NO;
                        robber[8] = 0;
                    } else if (demoing == NO && recording == NO && touchX >= 410 && touchX < 470 && touchY < 80 && demo[1][0][robberL] > 0) {//演示
                        soundPlay(sd_hahaha, soundId_hahaha);
                        demoing = OK;
                        robberHalt = 0;

                        hahaha = 0;
                        funCount = 0;
                        reset(STARTDEMO, robberL);

                        robber[8] = 0;
                        // Outside develop mode, the first playback on a layer marks demo[0][0]
                        // with +100000000 and costs one star point. Later playbacks of that layer
                        // cost nothing. Example: robber[19] going from 72 to 64 lowers the stars
                        // from 10 to 9.
                        if (develop == NO && demo[0][0][robberL] / 100000000 == 0) {
                            demo[0][0][robberL] += 100000000;
                            robber[19]--;
                        }
                    } else if (demoing == NO && recording == NO && touchX >= 340 && touchX < 400 && touchY < 80) {// pause.
                        if (develop == OK) {
                            if (pause == NO)
                                pause = OK;
                            else
                                pause = NO;
                        }
                    } else if (robberStatus == DIED) {
                        // This rectangle matches the died panel drawn by showScreen at (90,310),
                        // 300 by 180. Tapping it revives the robber at the layer start and drops
                        // any recording.
                        if (touchX >= 90 && touchX < 390 && touchY >= 310 && touchY < 490) {
                            soundPlay(sd_k, soundId_k);
                            robber[2] = 0;
                            // robber[4] becomes the next layer, or 999999999 when dying on layer
                            // 71.
                            if (robber[0] != 71)
                                robber[4] = robber[0] + 1;
                            else
                                robber[4] = 999999999;
                            robberStatus = OK;
                            demoing = NO;
                            funCount = 0;
                            reset(STARTLAYER, robberL);
                            if (recording == OK) {
                                for (int i = 0; i < 50; i++) {
                                    demo[1][i][robberL] = demo[0][i][robberL] = 0;
                                }
                                recording = NO;
                            }
                        }
                    } else if (robber[8] != VICTORY) {
                        if (demoing == NO) {
                            // Touching the robber only arms isRobber. The target is chosen when
                            // the finger lifts.
                            if (clickRobber() == OK) {
                                soundPlay(sd_m, soundId_m);
                                isRobber = OK;
                            }
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A lift does nothing while dead, during playback or after victory.
                if (robberStatus != DIED && demoing == NO && robber[8] != VICTORY) {
                    touchX = (int) (event.getX() / pW);
                    touchY = (int) (event.getY() / pH);
                    if (touchX < 480 && touchY < 800) {
                        if (isRobber == OK) {
                            isRobber = NO;
                            robberXYRCL();
                            r = (touchY - 80) / 60;
                            c = touchX / 60;
                            // move only along the robber's own row or column
                            if (!(robberR == r && robberC == c)
                                    && ((robberR == r && robber[1] % 10000 == r * 60 + 30)
                                    || (robberC == c && robber[1] / 10000 == c * 60 + 30))) {
                                robber[2] = (c * 60 + 30) * 10000 + r * 60 + 30;
                                robber[3] = fw(robber[1], robber[2]);
                                robber[5] = 500000000 + robber[2];
                                hahaha = 0;
                                robberHalt = 0;
                                if (recording == OK) {//紀錄點擊
                                    // The empty loop body finds the first unused slot. Each tap
                                    // stores the frame count and the target, and a full 50-slot
                                    // recording stops.
                                    for (j = 0; j < 50 && demo[1][j][robberL] > 0; j++)
                                        ;
                                    if (j < 50) {
                                        demo[0][j][robberL] = funCount;
                                        demo[1][j][robberL] = robber[2];
                                    } else
                                        recording = NO;
                                }
                            }
                        }
                    } else {
                        // Lifting outside the board drops the robber selection.
                        isRobber = NO;
                    }
                }
                break;
            }
        }

	}
	
	public static void touch_Edit(MotionEvent event){
        int r,c,i,j,cnt;
        int xy;
        // The cache is refreshed before the edit tools use isEmpty and sameRobber, which depend on
        // it.
        robberXYRCL();

        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:{
                touchX = (int) (event.getX()/pW);
                touchY = (int) (event.getY()/pH);
                if(touchX<480&&touchY<800) {
                    r = (touchY - 80) / 60;
                    c = touchX / 60;
                    // While editimage holds -99999997 the palette is closed, and a tap on the
                    // board applies the tool chosen in set_editimage. The UP handler changes these
                    // values.
                    if (editimage==-99999997&&touchY >= 80) {
                        switch (set_editimage) {
                            case 1:
                                // Tool 1 sets the start point, but only on layer 0 and only on a
                                // cell with no tomb code.
                                if (editLayer == 0&&tomb[0][r][c][editLayer] == 0) {
                                    soundPlay(sd_k, soundId_k);//enter
                                    robber[18] = (c * 60 + 30) * 10000 + (r * 60 + 30);
                                    if (robber[0] != 0 || robber[1] != robber[18])
                                        robber[8] = 0;
                                } else {
                                    soundPlay(sd_cannot, soundId_cannot);

                                }
                                break;
                            case 2:
                                // Tool 2 places a tomb when isEmpty returns -99999998.
                                if (isEmpty(r, c, editLayer) == -99999998) {
                                    soundPlay(sd_k, soundId_k);
                                    tomb[0][r][c][editLayer] = 1;
                                } else {
                                    soundPlay(sd_cannot, soundId_cannot);
                                }
                                break;
                            case 3:
                                // Code-4 and code-5 cells stay out of the outer columns, because
                                // the robber is put one column beside them on arrival.
                                if(c==0||c==7){// 上下樓梯在四邊
                                    soundPlay(sd_cannot, soundId_cannot);
                                } else if (isEmpty(r, c, editLayer) == -99999998) {
                                    // A layer may have only one code-4 cell. The refusal also
                                    // drops the selected tool.
                                    if(stairs(4,editLayer)!=0){//只能有一個
                                        soundPlay(sd_cannot, soundId_cannot);
                                        set_editimage=-99999999;
                                    }else if(editLayer<71) {
                                        // The matching code-5 cell goes on the same cell of the
                                        // layer above, so that cell there must pass the same
                                        // check.
                                        if(isEmpty(r,c,editLayer+1)==-99999998){//檢查有重疊
                                            soundPlay(sd_k, soundId_k);
                                            tomb[0][r][c][editLayer] = 4;
                                            tomb[0][r][c][editLayer + 1] = 5;
                                            set_editimage = -99999999;
                                        }else
                                            soundPlay(sd_cannot, soundId_cannot);
                                    }
                                } else {
                                    soundPlay(sd_cannot, soundId_cannot);
                                }
                                break;
                            case 4:
                                if(c==0||c==7){// 上下樓梯在四邊
                                    soundPlay(sd_cannot, soundId_cannot);
                                } else if (isEmpty(r, c, editLayer) == -99999998) {
                                    // Tool 4 is the reverse: a code-5 cell here and a code-4 cell
                                    // on the same cell one layer down, which is refused on layer
                                    // 0.
                                    if(stairs(5,editLayer)!=0){//只能有一個
                                        soundPlay(sd_cannot, soundId_cannot);
                                        set_editimage=-99999999;
                                    }else if(editLayer>0) {
                                        if(isEmpty(r,c,editLayer-1)==-99999998) {//檢查有重疊
                                            soundPlay(sd_k, soundId_k);
                                            tomb[0][r][c][editLayer] = 5;
                                            tomb[0][r][c][editLayer - 1] = 4;
                                            set_editimage = -99999999;
                                        }else
                                            soundPlay(sd_cannot, soundId_cannot);
                                    }else {
                                        soundPlay(sd_cannot, soundId_cannot);
                                        set_editimage = -99999999;
                                    }
                                }else {
                                    soundPlay(sd_cannot, soundId_cannot);
                                }
                                break;
                            case 5:
                                if(isEmpty(r, c, editLayer)==-99999998){//空的位置
                                    soundPlay(sd_k, soundId_k);
                                    // Sets only the ones digit to 1 (a skeleton mark) and keeps
                                    // any blood. Example: 990 becomes 991.
                                    tomb[1][r][c][editLayer] = tomb[1][r][c][editLayer]/10*10+1;
                                }else{
                                   soundPlay(sd_cannot, soundId_cannot);
                                }
                                break;
                            case 6:
                                // Tool 6 sets the end point robber[17], only on layer 71.
                                if(editLayer == 71&&tomb[0][r][c][editLayer] == 0) {
                                    soundPlay(sd_k, soundId_k);
                                    robber[17] = (c * 60 + 30) * 10000 + (r * 60 + 30);
                                    set_editimage = -99999999;
                                }else
                                    soundPlay(sd_cannot, soundId_cannot);
                                break;
                            case 7:
                                if (isEmpty(r, c, editLayer) == -99999998) {
                                    xy = (c * 60 + 30) * 10000 + r * 60 + 30;
                                    // Takes the first slot whose position is 0 or less.
                                    for(j=0;j<20;j++)
                                        if(callelor[1][j][editLayer]<=0)
                                            break;
                                    if(j<20){
                                        soundPlay(sd_k, soundId_k);
                                        // A set_pace above 100 comes from the first pace button
                                        // and makes the stone start rolling (a positive code). A
                                        // lower value makes it start at rest. Example: 103 gives a
                                        // rolling stone with pace 3, and 3 gives a resting one
                                        // with pace 3.
                                        if(set_pace>100)
                                            callelor[0][j][editLayer] = set_fx;
                                        else
                                            callelor[0][j][editLayer] = -set_fx;
                                        callelor[1][j][editLayer] = xy;
                                        callelor[2][j][editLayer] = callelor[0][j][editLayer];//記錄初始方向
                                        callelor[3][j][editLayer] = callelor[1][j][editLayer];//記錄初始點
                                        callelor[4][j][editLayer] = set_pace%100;
                                    }else {
                                        soundPlay(sd_cannot, soundId_cannot);
                                        set_editimage = -99999999;
                                    }
                                    // The tool and its settings are cleared after every valid tap,
                                    // whether a slot was free or not.
                                    set_editimage = -99999999;
                                    set_fx=0;
                                    set_pace=0;
                                } else
                                    soundPlay(sd_cannot, soundId_cannot);
                                break;
                            case 998:
                                cnt = 0;
                                // Erasing a code-4 or code-5 cell also clears its partner cell on
                                // the next layer.
                                if (tomb[0][r][c][editLayer] != 0) {
                                    switch (tomb[0][r][c][editLayer]) {
                                        case 4:
                                            tomb[0][r][c][editLayer + 1] = 0;
                                            break;
                                        case 5:
                                            tomb[0][r][c][editLayer - 1] = 0;
                                            break;
                                    }
                                    tomb[0][r][c][editLayer] = 0;//tomb
                                    cnt++;
                                }

                                // xy is the centre of the tapped cell, so only a stone resting
                                // exactly there is erased.
                                xy = (touchX/60*60+30)*10000+(touchY-80)/60*60+30;
                                for (j = 0; j < 20; j++)
                                    if (xy == callelor[1][j][editLayer]) {
                                        for (i = 0; i < 5; i++)
                                            callelor[i][j][editLayer] = 0;
                                        cnt++;
                                    }

                                if (tomb[1][r][c][editLayer] % 10 == 1){
                                    tomb[1][r][c][editLayer] = tomb[1][r][c][editLayer] / 10 * 10;
                                    cnt++;
                                }
                                // The erase sound only plays when at least one item was removed.
                                if (cnt > 0)
                                    soundPlay(sd_carve, soundId_carve);
                                break;
                            case 999:
                                // Tool 999 moves the robber to this layer and cell and clears its
                                // target.
                                if (isEmpty(r, c, editLayer) == -99999998) {
                                    soundPlay(sd_m, soundId_m);
                                    robber[0]=editLayer;
                                    robber[1] = (c * 60 + 30) * 10000 + (r * 60 + 30);
                                    robber[2] = 0;
                                    if (robber[0] != 0 || robber[1] != robber[18])
                                        robber[8] = 0;
                                    set_editimage = -99999999;
                                } else {
                                    soundPlay(sd_cannot, soundId_cannot);
                                }
                                break;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:{
                touchX = (int) (event.getX()/pW);
                touchY = (int) (event.getY()/pH);
                if(touchX<480&&touchY<800) {
                    // The left part of the top bar opens or closes the palette. Closing it also
                    // deselects the tool. Either way the chosen pace is cleared.
                    if (touchX < 360&&touchY < 80) {//edit image 開關
                        soundPlay(sd_k, soundId_k);
                        if (editimage == -99999997)
                            editimage = -99999998;
                        else {
                            editimage = -99999997;
                            set_editimage = -99999999;
                        }
                        set_pace = 0;
                    } else if (touchX >= 400&&touchY < 80) {//上下樓
                        soundPlay(sd_k, soundId_k);
                        // The layer only changes when develop is -99999998. Tapping the upper half
                        // goes down a layer and the lower half goes up, within 0 to 71.
                        if (develop == -99999998) {
                            if (touchY < 40) {
                                if (editLayer > 0)
                                    editLayer--;
                            } else {
                                if (editLayer < 71)
                                    editLayer++;
                            }
                        }
                        // Any other code passed to reset only clears monsters and blood and
                        // restores the stones of the layer now shown.
                        reset(-99999997, editLayer);
                    } else if (editimage == -99999998&&touchY < 140) {//edit images
                        editimage = -99999997;
                        soundPlay(sd_k, soundId_k);
                        // The first palette row is split into 60-pixel columns, each picking one
                        // tool, with the last two picking erase and robber placement.
                        if (touchX < 60)
                            set_editimage = 1;
                        else if (touchX < 120)
                            set_editimage = 2;
                        else if (touchX < 180)
                            set_editimage = 3;
                        else if (touchX < 240)
                            set_editimage = 4;
                        else if (touchX < 300)
                            set_editimage = 5;
                        else if (touchX < 360)
                            set_editimage = 6;
                        else if (touchX < 420)
                            set_editimage = 998;
                        else
                            set_editimage = 999;
                    } else if (editimage == -99999998&&touchY < 200) {
                        // The first button cycles the pace from 1 to 6 and adds 100 to mark a
                        // rolling stone. The second cycles it without the mark. Example: pressing
                        // the second after 103 gives 1, because 103 is not below 6.
                        if (touchX < 60) {
                            soundPlay(sd_k, soundId_k);
                            set_pace%=100;
                            if (set_pace < 6)
                                set_pace++;
                            else
                                set_pace=1;
                            set_pace+=100;
                        } else if (touchX < 120) {
                            soundPlay(sd_k, soundId_k);
                            if (set_pace < 6)//pace
                                set_pace++;
                            else
                                set_pace=1;
                        } else if (set_pace > 0&&touchX < 180) {//方向
                            soundPlay(sd_k, soundId_k);
                            set_editimage = 7;
                            set_fx = 1;
                            editimage = -99999997;
                        } else if (set_pace > 0&&touchX < 240) {
                            soundPlay(sd_k, soundId_k);
                            set_editimage = 7;
                            set_fx = 2;
                            editimage = -99999997;
                        } else if (set_pace > 0&&touchX < 300) {
                            soundPlay(sd_k, soundId_k);
                            set_editimage = 7;
                            set_fx = 3;
                            editimage = -99999997;
                        } else if (set_pace > 0&&touchX < 360) {
                            soundPlay(sd_k, soundId_k);
                            set_editimage = 7;
                            set_fx = 4;
                            editimage = -99999997;
                        } else if (touchX >= 360)//清除
                        {
                            soundPlay(sd_carve, soundId_carve);
                            for (r = 0; r < 12; r++)
                                for (c = 0; c < 8; c++) {
                                    if(tomb[0][r][c][editLayer]!=4&&tomb[0][r][c][editLayer]!=5)//保留上下樓梯
                                        tomb[0][r][c][editLayer]=0;
                                    tomb[1][r][c][editLayer] = tomb[1][r][c][editLayer] / 10 * 10;
                                }
                            for (j = 0; j < 20; j++)
                                for (i = 0; i < 5; i++)
                                    callelor[i][j][editLayer] = 0;
                            editimage = -99999997;
                        }
                    } else {
                        // Taps outside every area set the touch position to a value off the board.
                        touchY = -99999999;
                        touchX = -99999999;
                    }
                }
                break;
            }
        }

    }

	//函數
	public static void wander(int j) {
        // r and c are the monster's current cell on the robber's layer.
        int i;
        int r = monster[1][j][robberL]%10000 / 60;
        int c = monster[1][j][robberL]/10000 / 60;
        robberXYRCL();
        // With a 1-in-10 chance per call, a random direction is picked. Its neighbour cell becomes
        // the target only if it is on the board, has no tomb code and is not the robber's cell.
        if(rand(10)==0){
            i=rand(4)+1;
            switch(i){
                case 1:
                    if((r-1)>=0){
                        if(( tomb[0][r-1][c][robberL])==0 ){
                            if( sameRobber(r-1,c)==NO)
                                monster[2][j][robberL]=(c*60+30)*10000+(r-1)*60+30;}}
                    break;
                case 2:
                    if((c+1)<8){
                        if((tomb[0][r][c+1][robberL])==0 ){
                            if( sameRobber(r,c+1)==NO)
                                monster[2][j][robberL]=((c+1)*60+30)*10000+r*60+30;}}
                    break;
                case 3:
                    if((r+1)<12){
                        if((tomb[0][r+1][c][robberL])==0 ){
                        if( sameRobber(r+1,c)==NO)
                            monster[2][j][robberL]=(c*60+30)*10000+(r+1)*60+30;}}
                    break;
                case 4:
                    if((c-1)>=0){
                        if( (tomb[0][r][c-1][robberL])==0 ){
                        if( sameRobber(r,c-1)==NO)
                            monster[2][j][robberL]=((c-1)*60+30)*10000+r*60+30;}}
                    break;
            }
            // The callers only call wander when the target is 0, so a positive value here was just
            // chosen and the facing is set from it.
            if(monster[2][j][robberL]>0)
                monster[3][j][robberL]=fw(monster[1][j][robberL],monster[2][j][robberL]);
        }
	}

	public static void moving(){
        // Only runs on the game screen.
        if(surface!=GAME)
            return;

        robberXYRCL();
        int j,xy=0;
        int x,y,i;

        // The robber steps robber[7] pixels along the axis toward its target. This needs the
        // target to share the robber's row or column, which touch_Game makes sure of.
        if(robber[2]>0){//影子在動
            x=robber[2]/10000;
            y=robber[2]%10000;
            i=robber[7];
            if(robberX==x){//上下影子
                if(y<robberY)
                    xy=robberX*10000+robberY-i;
                else
                    xy=robberX*10000+robberY+i;
            }else if(x<robberX)
                xy=(robberX-i)*10000+robberY;
            else
                xy=(robberX+i)*10000+robberY;

            // A blocked step plays a sound and drops the target, so the robber stays where it is.
            if(meetWall(ROBBER,xy,robberL)==OK) {
                soundPlay(sd_ou, soundId_ou);
                robber[2]=0;
                if(demoing==END)
                    demoing=NO;
            }else {
                // A stone ahead also stops the step. meetCallelor itself clears the target when
                // the stone was resting.
                if(meetCallelor(ROBBER,xy,robber[1],robberL)==NO){
                    robber[1]=xy;
                    if(robber[1]==robber[2]){
                        robber[2]=0;
                        if(demoing==END)
                            demoing=NO;
                    }

                    // robberR, robberC and robberL still hold the values cached before this step,
                    // so layer changes and demo edits below work on the cell and layer being left.
                    if(centre(robber[1])==OK){//走到格子中央才換層
                        switch (tomb[0][robberR][robberC][robberL]) {
                            case 4:
                                robber[0]=robber[0]+1;
                                // After climbing, the target is the next cell to the right, so the
                                // robber walks off the code-5 cell of the new layer. Going down
                                // sends it one cell left.
                                robber[2]=(robberX/60*60+30+60)*10000+robberY;
                                funCount=0;
                                if(recording==OK){
                                    recording=NO;
                                    // The empty loop finds the last filled slot from 49 down, and
                                    // that slot (the tap that led here) is erased when the
                                    // recording stops on leaving the layer.
                                    for(j=49;demo[1][j][robberL]==0&&j>0;j--)
                                        ;
                                    demo[0][j][robberL]=demo[1][j][robberL]=0;
                                }
                                break;
                            case 5:
                                robber[0]=robber[0]-1;
                                robber[2]=(robberX/60*60+30-60)*10000+robberY;
                                funCount=0;
                                if(recording==OK){
                                    recording=NO;
                                    for(j=49;demo[1][j][robberL]==0&&j>0;j--)
                                        ;
                                    demo[0][j][robberL]=demo[1][j][robberL]=0;
                                }
                                break;
                        }
                        // Reaching the cell right of the code-5 cell stores this layer in
                        // robber[4] outside develop mode and resets the walk animation.
                        if(robber[1]==passXY(robberL)){
                            if(develop==NO)
                                robber[4]=robberL;
                            hahaha=0;
                            robberHalt=0;
                        }
                        // Victory is returning to the start point on layer 0. The method returns
                        // at once, skipping monster and callelor updates for this frame.
                        if(robber[0]==0&&robber[1]==robber[18]){
                            soundPlay(sd_victory,soundId_victory);
                            if(develop==NO)
                                robber[8]=VICTORY;
                            recording=NO;//禁止記錄
                            return;
                        }
                    }
                    // Stepping within 20 pixels of a monster kills it and leaves blood on its
                    // cell. Example: tomb[1]=1 becomes 991. The death sound plays once per monster
                    // and once more if any died.
                    j= 0;
                    for(int J=0;J<20;J++){
                        if(monster[0][J][robberL]==203&&distance(robber[1],monster[1][J][robberL])<20){
                            soundPlay(sd_die203,soundId_die203);
                            int r=monster[1][J][robberL]%10000/60;
                            int c=monster[1][J][robberL]/10000/60;
                            tomb[1][r][c][robberL]=tomb[1][r][c][robberL]/1000*1000+990+tomb[1][r][c][robberL]%10;
                            clearMonster(J,robberL);
                            j++;
                        }
                    }
                    if(j>0)
                        soundPlay(sd_die203,soundId_die203);
                }
            }
        }

        // Monsters step by their type's pace toward their target cell, the same way the robber
        // does.
        for(j=0;j<20;j++){//monster
            if(monster[2][j][robberL]>0){
                int monsterX = monster[1][j][robberL]/10000;
                int monsterY = monster[1][j][robberL]%10000;
                x=monster[2][j][robberL]/10000;
                y=monster[2][j][robberL]%10000;
                i=pace(monster[0][j][robberL]);
                if(monsterX==x) {
                    if (y < monsterY) {
                        xy = monsterX * 10000 + monsterY - i;
                    } else {
                        xy = monsterX * 10000 + monsterY + i;
                    }
                }else if(x<monsterX){
                    xy=(monsterX-i)*10000+monsterY;
                }else{
                    xy=(monsterX+i)*10000+monsterY;
                }
                // A monster stops, dropping its target, at a wall, at the robber, or at a
                // callelor it would approach.
                if(meetWall(MONSTER,xy,robberL)==OK||
                        meetRobber(xy, monster[1][j][robberL])==OK||
                        meetCallelor(MONSTER,xy,monster[1][j][robberL],robberL)==OK) {
                    monster[2][j][robberL]=0;
                }else {
                    monster[1][j][robberL]=xy;
                    if(monster[1][j][robberL]==monster[2][j][robberL]){
                        monster[2][j][robberL]=0;
                    }
                }
            }
        }
        int soundMove = NO;
        // Only stones with a positive direction roll. After moving, each one looks one more step
        // ahead and turns around if that step would hit a wall, so it never enters one. Example:
        // moving right at pace 2 to x=448 checks x=450, where X+29 reaches 479 and is still clear.
        for(j=0;j<20;j++)//callelor
            if(callelor[0][j][robberL]>0){
                x=callelor[1][j][robberL]/10000;
                y=callelor[1][j][robberL]%10000;
                i=callelor[4][j][robberL];
                switch(callelor[0][j][robberL]){
                    case 1:
                        y-=i;
                        callelor[1][j][robberL]=x*10000+y;
                        if(meetWall(CALLELOR,x*10000+(y-i),robberL)==OK)
                            callelor[0][j][robberL]=3;
                        // The rolling sound is set for this frame when funCount is a multiple of
                        // 10, 20 or 30, chosen at random for each stone. Each check also moves
                        // rand_num along.
                        if(funCount%(rand(3)*10+10)==0) soundMove=1;
                        break;
                    case 2:
                        x+=i;
                        callelor[1][j][robberL]=x*10000+y;
                        if(meetWall(CALLELOR,(x+i)*10000+y,robberL)==OK)
                            callelor[0][j][robberL]=4;
                        if(funCount%(rand(3)*10+10)==0) soundMove=1;
                        break;
                    case 3:
                        y+=i;
                        callelor[1][j][robberL]=x*10000+y;
                        if(meetWall(CALLELOR,x*10000+(y+i),robberL)==OK)
                            callelor[0][j][robberL]=1;
                        if(funCount%(rand(3)*10+10)==0) soundMove=1;
                        break;
                    case 4:
                        x-=i;
                        callelor[1][j][robberL]=x*10000+y;
                        if(meetWall(CALLELOR,(x-i)*10000+y,robberL)==OK)
                            callelor[0][j][robberL]=2;
                        if(funCount%(rand(3)*10+10)==0) soundMove=1;
                        break;
                }
            }
        if(soundMove>0) soundPlay(sd_callelor,soundId_callelor);

        // Each pair of stones closer than 60 pixels is handled once. A rolling stone turns around
        // unless turning hits a wall or brings it even closer. A resting one is set rolling by
        // collideCallelor.
        for(j=0;j<20-1;j++) {//collideCallelor
            if(callelor[1][j][robberL]!=0) {
                for(int j2 = j+1;j2<20;j2++) {
                    if (callelor[1][j2][robberL] != 0){
                        float dis = distance(callelor[1][j][robberL], callelor[1][j2][robberL]);
                        if (dis < 60) {
                            x = callelor[0][j][robberL];
                            if (x > 0) {
                                switch (x) {
                                    case 1:
                                        callelor[0][j][robberL] = 3;
                                        break;
                                    case 2:
                                        callelor[0][j][robberL] = 4;
                                        break;
                                    case 3:
                                        callelor[0][j][robberL] = 1;
                                        break;
                                    case 4:
                                        callelor[0][j][robberL] = 2;
                                        break;
                                }
                                // keep the old direction if turning back does not help
                                xy = nextXY(j, robberL);
                                // If the reversed step is worse, x puts back the direction the
                                // stone had before.
                                if (meetWall(CALLELOR, xy, robberL) == OK || distance(xy, callelor[1][j2][robberL]) < dis)
                                    callelor[0][j][robberL] = x;
                            } else
                                collideCallelor(j, robberL);
                            x = callelor[0][j2][robberL];
                            if (x > 0) {
                                switch (x) {
                                    case 1:
                                        callelor[0][j2][robberL] = 3;
                                        break;
                                    case 2:
                                        callelor[0][j2][robberL] = 4;
                                        break;
                                    case 3:
                                        callelor[0][j2][robberL] = 1;
                                        break;
                                    case 4:
                                        callelor[0][j2][robberL] = 2;
                                        break;
                                }
                                xy = nextXY(j2, robberL);
                                if (meetWall(CALLELOR, xy, robberL) == OK || distance(xy, callelor[1][j][robberL]) < dis)
                                    callelor[0][j2][robberL] = x;
                            } else
                                collideCallelor(j2, robberL);
                            soundPlay(sd_collide, soundId_collide);
                        }
                    }
                }
            }
        }
    }

	/**
	 * A rolling stone kills any monster within 20 pixels, leaving blood, and kills the robber
	 * within 40 pixels, which also stops playback.
	 */
	public static void entrap(){
        robberXYRCL();
        int i,j,k,l;
        float dist;
        for(i=0;i<20;i++)
            if(callelor[0][i][robberL]>0){
                for(j=0;j<20;j++)//滾石殺死203
                    if(monster[0][j][robberL]==203)
                        if(distance(callelor[1][i][robberL],monster[1][j][robberL])<=20) {
                            soundPlay(sd_die203,soundId_die203);
                            k=monster[1][j][robberL]%10000/60;
                            l=monster[1][j][robberL]/10000/60;
                            tomb[1][k][l][robberL]=tomb[1][k][l][robberL]/1000*1000+990+tomb[1][k][l][robberL]%10;
                            clearMonster(j,robberL);
				        }
                if(distance(callelor[1][i][robberL],robber[1])<=40) {//滾石殺死玩家
                    soundPlay(sd_direshout,soundId_direshout);
                    robberStatus = DIED;
                    demoing=NO;
                }
            }
        for(i=0;i<20;i++){// resting rollstones start rolling towards a nearby robber
            if(callelor[0][i][robberL]<0){
                if(callelor[1][i][robberL]/10000==robber[1]/10000
                        &&(callelor[0][i][robberL]==-1||callelor[0][i][robberL]==-3)){
                    // A resting stone with a vertical code (-1 or -3) in the robber's column
                    // reacts within 60 pixels, or within 180 if unimpeded. Example: a stone at
                    // (270,390) coded -3 with the robber at (270,270) is 120 away, so it turns to
                    // 1 and rolls up.
                    dist = distance(callelor[1][i][robberL],robber[1]);
                    if(dist<=60||(dist<=180&&unimpeded(i,robberL)==OK))
                        if(robberY<callelor[1][i][robberL]%10000)
                            callelor[0][i][robberL]=1;
						else if(robberY>callelor[1][i][robberL]%10000)
                            callelor[0][i][robberL]=3;
                }
                if(callelor[1][i][robberL]%10000==robber[1]%10000
                        &&(callelor[0][i][robberL]==-2||callelor[0][i][robberL]==-4)){
                    // The row case does the same for horizontal codes -2 and -4. The stone rolls
                    // toward the robber whatever direction it had stored.
                    dist = distance(callelor[1][i][robberL],robber[1]);
                    if(dist<=60||(dist<=180&&unimpeded(i,robberL)==OK))
                        if(robberX<callelor[1][i][robberL]/10000)
                            callelor[0][i][robberL]=4;
						else if(robberX>callelor[1][i][robberL]/10000)
                            callelor[0][i][robberL]=2;
                }
            }
        }
    }

	public static void nest(){
        robberXYRCL();
        // Spawning is checked once every 50 frames, when the remainder is 1.
        if(funCount%50==1 ){
            for(int r=0;r<12;r++)
                for(int c=0;c<8;c++)
                    if(tomb[1][r][c][robberL]%10==1){
                        // Each skeleton cell gets a 1-in-3 chance to spawn a monster type 203 at
                        // its centre, if it has fewer than 3 live monsters, a slot is free and the
                        // robber is at least 2 cells away by rows plus columns. Example: a robber
                        // at (5,3) blocks a spawn at (5,4).
                        if(rand(3)==0&&countMonster(r,c,robberL)<3){
                            int j=freeMonsterSlot(robberL);
                            if(j!=NULL&&abs(robberR,r)+abs(robberC,c)>=2){
                                monster[0][j][robberL]=203;
                                monster[1][j][robberL]=(c*60+30)*10000+r*60+30;
                                // A new monster faces a random direction and starts without a
                                // target, so monstersEatAndWander gives it one later.
                                monster[3][j][robberL] = rand(4) + 1;
                                monster[4][j][robberL]=r*100+c;
                            }
                        }
                    }
        }
    }

	public static void monstersEatAndWander(){
        robberXYRCL();
        int xy;
        int j,r,c;
        for(j=0;j<20;j++)
            if(monster[0][j][robberL]==203){
                // centre() returns OK when the monster is on its cell centre and the centre's
                // coordinates otherwise.
                xy = centre(monster[1][j][robberL]);
                if(xy==OK){
                    r=monster[1][j][robberL]%10000/60;
                    c=monster[1][j][robberL]/10000/60;
                    // A centred monster eats any blood in its cell, clearing the tens and hundreds
                    // and keeping the other digits.
                    if(tomb[1][r][c][robberL]/10%100>0){ //0~99血液
                        soundPlay(sd_eat203,soundId_eat203);//eat
                        tomb[1][r][c][robberL]=tomb[1][r][c][robberL]/1000*1000+tomb[1][r][c][robberL]%10;
                    }
                    if(monster[2][j][robberL]==0)
                        wander(j);
                }else if(monster[2][j][robberL]==0){
                    monster[2][j][robberL]=xy;
                    monster[3][j][robberL]=fw(monster[1][j][robberL],monster[2][j][robberL]);
                }
            }
    }

    public static void showScreen(){
        try {
            // canvas stays valid only between lock and post, so every Canvas_Bmp call of the frame
            // happens inside this block.
            canvas = sfh.lockCanvas();
            if (canvas != null) {
                switch(surface) {
                    case COVER:
                        paint_set.setARGB(255, 0, 0 ,0);
                        canvas.drawRect(0,0,610*pW,930*pH,paint_set);

                        // The cover shows at full opacity while coverCnt is below 255. After that
                        // it rises by 8 per frame and fades with alpha 510-coverCnt. Example: 252
                        // becomes 260, giving alpha 250. At 510 the screen switches to the menu.
                        coverCnt+=4;
                        if(coverCnt<255)
                            Canvas_BmpEx(bmp_cover, 0, 0, 0, 0, 610, 930, 255, 1, 1);
                        else {
                            coverCnt+=4;
                            if (coverCnt<510)
                                Canvas_BmpEx(bmp_cover, 0, 0, 0, 0, 610, 930, 510 - coverCnt, 1, 1);
                            else
                                surface = MENU;
                        }
                        break;
                    case MENU:
                        if(information==OK) {
                            Canvas_Bmp(bmp_information,0, 0, 0, 0, 610, 930);
                        }else{
                            Canvas_Bmp(bmp_menu, 0, 0, 0, 0, 610, 930);
                            if(develop==OK){//develop輸出
                                Canvas_Bmp(bmp_ground, 0, 0, 0, 0, 480, 60);
                                canvas.drawText("develop=OK",10, 20, paint);
                                if(d[19]>0)
                                    Canvas_Bmp(bmp_menu_button,200, 0, 0, 0, 280, 60);
                            }
                            // Save and play buttons appear only after a load or restart has filled
                            // the arrays.
                            if(d[19]>0){
                                Canvas_Bmp(bmp_menu_button,100, 525, 0, 60, 280, 60);
                                Canvas_Bmp(bmp_menu_button,100, 600, 0, 120, 280, 60);
                            }
                        }
                        break;
                    case GAME:
                        Canvas_Bmp(bmp_ground,0, 0, 0, 0, 480, 800);
                        if(demoing!=NO)
                            Canvas_Bmp(bmp_button,410, 10, 140, 60, 60, 60);
                        else
                            Canvas_Bmp(bmp_button,410, 10, 140, 0, 60, 60);
                        if(develop==OK){//pause
                            if(pause==OK)
                                Canvas_Bmp(bmp_button,340, 10, 70, 60, 60, 60);
                            else
                                Canvas_Bmp(bmp_button,340, 10, 70, 0, 60, 60);
                        }
                        if(develop==OK){//rec
                            if(recording!=NO)
                                Canvas_Bmp(bmp_button,270, 10, 0, 60, 60, 60);
                            else
                                Canvas_Bmp(bmp_button,270, 10, 0, 0, 70, 60);
                        }
                            // draw_Scene draws over the background and buttons, and the died or
                            // victory panel is drawn on top of the board.
                            draw_Scene();
                        if(robberStatus==DIED)
                            Canvas_Bmp(bmp_died,90, 310, 0, 0, 300, 180);//Died
                        else if(robber[8]==VICTORY)
                            Canvas_Bmp(bmp_victory,90, 310, 0, 0, 300, 180);//Victory
                        break;
                    case EDIT:
                        Canvas_Bmp(bmp_ground,0, 0, 0, 0, 480, 800);
                        draw_Scene();
                        if(editimage==OK){// Edit images
                            Canvas_Bmp(bmp_button_editimage,141, 24, 0, 0, 78, 21);
                            Canvas_Bmp(bmp_editimage,0, 80, 0, 0, 480, 120);
                            if(set_pace>100)
                                canvas.drawText(""+set_pace%100, 25*pW, 188*pH, paint);
                            else if(set_pace>0)
                                canvas.drawText(""+set_pace, 85*pW, 188*pH, paint);
                        }else Canvas_Bmp(bmp_editimage,0, 0, 0, 0, 360, 60);
                        break;
                }

                if (surface == MENU && develop == OK) {
                    // In develop mode these show how many ints the last save wrote and the last
                    // load or restart read.
                    canvas.drawText(d[18] + "", 10, 760, paint);
                    canvas.drawText(d[19] + "", 10, 780, paint);
                }

                if (surface == GAME) {
                    canvas.drawText(runCount+"  fun." +funCount, 15*pW, 65*pH, paint);
                    // The layer number is shown counting from 1.
                    canvas.drawText((robberL + 1) + "\u5c42", 15*pW, 40*pH, paintLayer);
                    if (develop == NO) {
                        // Stars go from robber[19] out of 72 down to tenths, plus one below ten.
                        // Each missing star moves the strip 15 right and cuts 30 from its width.
                        // Example: 50 gives 6+1=7 stars, drawn at x=145 with width 210.
                        int star = robber[19]*100/72/10;
                        if(star<10) star++;
                        Canvas_Bmp(bmp_star, (10-star)*15+100, 5, 0, 0, 300 - (10-star)*30, 30);
                    }
                }

                if (surface == EDIT)
                    canvas.drawText((editLayer + 1) + "\u5c42", 470*pW, 50*pH, paintLayer2);
            }
        } finally {
            // The canvas is posted even if drawing throws, so the surface is never left locked.
            if (canvas != null) {
                sfh.unlockCanvasAndPost(canvas);// 更新屏幕显示内容
            }
        }
    }

    public static void debugTap(){
        // Only plays the chime.
        soundPlay(sd_ding,soundId_ding);
    }

    public static void keyBack(Context context) {
        // Holds the monitor of mainThread while changing shared state, so code synchronized on the
        // same object cannot run at the same time.
        synchronized (mainThread ) {
            // While dead, Back revives the robber like tapping the died panel.
            if(robberStatus==DIED) {
                soundPlay(sd_k,soundId_k);
                robber[2]=0;
                if(robber[0]!=71)
                    robber[4]=robber[0]+1;
                else
                    robber[4]=999999999;
                robberStatus = OK;
                demoing=NO;
                funCount=0;
                reset(STARTLAYER,robberL);
                if(recording==OK){
                    for(int i=0;i<50;i++){
                        demo[1][i][robberL]=demo[0][i][robberL]=0;
                    }
                    recording=NO;
                }
            }else {
                // Otherwise Back returns to the menu and resets the edit, demo and information
                // state. hahaha=2200 selects the first walk pose for draw_Scene.
                surface = MENU;
                hahaha=2200;
                robberHalt=0;
                demoing=NO;
                editimage = NO;
                set_editimage = NULL;
                editLayer=0;
                information=NO;
                if(recording==OK){
                // Only slots up to the first empty target are cleared when an unfinished recording
                // is discarded.
                for(int i=0;i<50&&demo[1][i][robber[0]]>0;i++){
                    demo[0][i][robber[0]]=demo[1][i][robber[0]]=0;
                    }
                    recording=NO;
                }
            }
        }
    }

	
}
