/*
 * Drives the whole game through Start. Each test launches MainActivity with its frame loop running
 * and sends taps, drags and Back at fixed screen points. It then checks the game's statics, the
 * sounds marked as played on its SoundPools, and single pixels of the last drawn frame. Changes to
 * statics, and the conditions the tests wait for, run under the lock on mainThread, the one the
 * loop draws under, so neither lands halfway through a frame.
 */
package com.callelor;

import static com.callelor.MainSurfaceView.*;
import static com.callelor.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.SoundPool;
import android.view.KeyEvent;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** One test for each thing the game does: the game launched from MainActivity, its frame loop running. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GameTest {
	/**
	 * Packs the centre of board cell (r, c) into one int as x * 10000 + y, with x = c * 60 + 30
	 * and y = r * 60 + 30; for example xy(10, 1) = 90 * 10000 + 630 = 900630.
	 */
	static int xy(int r, int c) {
		return (c * 60 + 30) * 10000 + r * 60 + 30;
	}

	/** Drags the robber from cell (r1, c1) to cell (r2, c2). */
	static void move(int r1, int c1, int r2, int c2) {
		// Screen y is 80 more than the y that xy packs for the same row, so row 10 is touched at
		// 710 while xy(10, 1) holds 630.
		drag(c1 * 60 + 30, r1 * 60 + 110, c2 * 60 + 30, r2 * 60 + 110);
	}

	static void menu(boolean develop) throws Exception {
		launch(develop);
		tap(240, 400);
	}

	/** Restart, then Play: the robber stands on layer 71, at row 10, column 1. */
	static void game(boolean develop) throws Exception {
		menu(develop);
		tap(240, 405);
		tap(240, 630);
	}

	static boolean played(SoundPool pool, int id) {
		return shadowOf(pool).wasResourcePlayed(id);
	}

	/** Whether the last frame shows pixel (bx, by) of the picture at (x, y). */
	static boolean shows(Bitmap picture, int bx, int by, int x, int y) {
		// Exact ARGB equality on one pixel, so a picture drawn shifted or blended does not match.
		return frame.getPixel(x, y) == picture.getPixel(bx, by);
	}

	static void set(Runnable change) {
		// The same lock that waitFor and Start.shot take, so the change never falls between the
		// loop's update and its drawing.
		synchronized (mainThread) {
			change.run();
		}
	}

	@After
	public void end() throws InterruptedException {
		stop();
	}

	@Test
	public void launchShowsTheCoverThatFadesIntoTheMenuOrSkipsOnATap() throws Exception {
		launch(false);
		for (Field field : MainSurfaceView.class.getFields())
			if (field.getType() == Bitmap.class)
				assertNotNull(field.getName(), field.get(null));
		// At (120, 330) the cover's pixel must differ from the menu's; that difference is what
		// shows the cover, not the menu, is on screen.
		waitFor(() -> coverCnt > 0 && shows(bmp_cover, 120, 330, 120, 330) && !shows(bmp_menu, 120, 330, 120, 330));
		waitFor(() -> surface == MENU && shows(bmp_menu, 120, 330, 120, 330));
		launch(false);
		tap(240, 400);
		assertEquals(MENU, surface);
		Thread loop = mainThread;
		// The check follows with no wait, so surfaceDestroyed itself must end the old loop thread
		// before returning.
		view.surfaceDestroyed(sfh);
		assertFalse("the old loop still runs", loop.isAlive());
	}

	@Test
	public void informationShowsItsPageAndBackReturns() throws Exception {
		menu(false);
		tap(240, 330);
		assertTrue(played(sd_ding, R.raw.ding));
		waitFor(() -> shows(bmp_information, 100, 630, 100, 630));
		back();
		assertEquals(NO, information);
		waitFor(() -> surface == MENU && shows(bmp_menu, 120, 330, 120, 330));
	}

	@Test
	public void offersButtonShowsBothWalls() throws Exception {
		menu(false);
		tap(240, 330);
		// The walls are seen only through what the wall classes print, so System.out is caught
		// around the one tap and restored in finally even if the tap throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			tap(240, 630);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("ad wall") && printed.toString().contains("offers wall"));
	}

	@Test
	public void restartLoadsTheBuiltInSetAndShowsSaveAndPlay() throws Exception {
		menu(false);
		waitFor(() -> shows(bmp_menu, 110, 610, 110, 610));
		tap(240, 405);
		// 35544 is the number of ints that Save writes.
		assertEquals(35544, d[19]);
		assertEquals(71, robber[0]);
		// A stair pair, 5 on layer 71 over 4 on layer 70, at the cell the stairs test walks
		// through.
		assertEquals(5, tomb[0][2][2][71]);
		assertEquals(4, tomb[0][2][2][70]);
		waitFor(() -> shows(bmp_menu_button, 10, 70, 110, 535) && shows(bmp_menu_button, 10, 130, 110, 610));
	}

	@Test
	public void saveWritesThePrivateFileOnlyWhileTheRobberLives() throws Exception {
		menu(false);
		tap(240, 405);
		File file = new File(MainActivity.instance.getFilesDir(), "callelor3.72.sav");
		set(() -> robberStatus = DIED);
		tap(240, 555);
		assertFalse(file.exists());
		set(() -> robberStatus = OK);
		tap(240, 555);
		assertEquals(35544 * 4, file.length());
		assertEquals(35544, d[18]);
	}

	@Test
	public void loadReadsTheSaveBackOrTheBuiltInSet() throws Exception {
		menu(false);
		// No save exists yet after this launch, so Load gives the built-in set, with the robber at
		// its start (10, 1).
		tap(240, 480);
		assertEquals(35544, d[19]);
		assertEquals(xy(10, 1), robber[1]);
		set(() -> robber[1] = xy(4, 4));
		tap(240, 555);
		set(() -> robber[1] = xy(7, 7));
		tap(240, 480);
		assertEquals(xy(4, 4), robber[1]);
	}

	@Test
	public void playShowsTheRobbersLayerWithStarsAndTheDemoButton() throws Exception {
		game(false);
		assertEquals(GAME, surface);
		// Robber pixel (12, 30) lands at (72, 710): cell (10, 1) starts at x = 60 and at screen y
		// = 10 * 60 + 80 = 680.
		waitFor(() -> shows(bmp_robber, 12, 30, 72, 710) && shows(bmp_star, 15, 15, 115, 20)
				&& shows(bmp_button, 150, 10, 420, 20) && shows(bmp_tomb, 5, 500, 115, 200));
	}

	@Test
	public void dragMovesTheRobberAlongItsRow() throws Exception {
		game(false);
		move(10, 1, 10, 3);
		// robber[2] holds the target as soon as the drag ends; the loop then walks robber[1] there
		// and sets robber[2] back to 0.
		assertEquals(xy(10, 3), robber[2]);
		waitFor(() -> robber[1] == xy(10, 3) && robber[2] == 0);
	}

	@Test
	public void stairsTakeTheRobberOnAndBackALayer() throws Exception {
		game(false);
		set(() -> robber[1] = xy(2, 3));
		move(2, 3, 2, 2);
		// The stairs carry the robber through to the cell beyond them on the other layer: moving
		// left from column 3 it lands at column 1 of layer 70, and moving right from there it
		// lands back at column 3 of 71.
		waitFor(() -> robber[0] == 70 && robber[1] == xy(2, 1) && robber[2] == 0);
		move(2, 1, 2, 2);
		waitFor(() -> robber[0] == 71 && robber[1] == xy(2, 3) && robber[2] == 0);
	}

	@Test
	public void aRestingStoneInReachRollsAtTheRobberAndKillsIt() throws Exception {
		game(false);
		move(10, 1, 10, 3);
		waitFor(() -> robber[1] == xy(10, 3));
		move(10, 3, 11, 3);
		// Stone 1 rolls in direction 4, which RulesTest's fw checks show is towards column 0.
		waitFor(() -> callelor[0][1][71] == 4);
		waitFor(() -> robberStatus == DIED && played(sd_direshout, R.raw.direshout));
	}

	@Test
	public void theDiedPanelOrBackRevivesTheRobber() throws Exception {
		game(false);
		set(() -> robber[1] = xy(11, 5));
		waitFor(() -> robberStatus == DIED && shows(bmp_died, 150, 10, 240, 320));
		// The revive puts the robber at the layer's start and stone 1 back at rest, shown by its
		// negative direction.
		tap(240, 400);
		assertEquals(OK, robberStatus);
		assertEquals(xy(10, 1), robber[1]);
		assertEquals(-4, callelor[0][1][71]);
		set(() -> robber[1] = xy(11, 5));
		waitFor(() -> robberStatus == DIED);
		back();
		assertEquals(OK, robberStatus);
		assertEquals(GAME, surface);
	}

	@Test
	public void reachingTheExitOnLayerZeroIsVictory() throws Exception {
		game(false);
		set(() -> {
			robber[0] = 0;
			robber[1] = xy(2, 1);
		});
		move(2, 1, 0, 1);
		waitFor(() -> robber[8] == VICTORY && played(sd_victory, R.raw.victory) && shows(bmp_victory, 150, 10, 240, 320));
	}

	@Test
	public void demoReplaysTheLayerAndItsFirstViewingCostsAStar() throws Exception {
		game(false);
		move(10, 1, 10, 2);
		waitFor(() -> robber[1] == xy(10, 2));
		// (440, 40) is the demo button; the demo first sets the robber back at the start.
		tap(440, 40);
		assertEquals(OK, demoing);
		assertEquals(71, robber[19]);
		assertEquals(xy(10, 1), robber[1]);
		waitFor(() -> demoing == NO && robber[1] == xy(2, 3));
		tap(440, 40);
		assertEquals(71, robber[19]);
	}

	@Test
	public void theRobberTauntsWhenIdleOnTheMenuAndInTheGame() throws Exception {
		menu(false);
		set(() -> robberHalt = 235);
		waitFor(() -> hahaha > 1000);
		tap(240, 405);
		tap(240, 630);
		// Without the pause between frames the idle count soon reaches its rolls.
		set(() -> SaveLoad = OK);
		waitFor(() -> played(sd_hahaha, R.raw.hahaha));
	}

	@Test
	public void backLeavesTheGameAndTheEditorAndDropsAnUnfinishedRecording() throws Exception {
		game(true);
		tap(300, 40);
		move(10, 1, 10, 3);
		assertEquals(xy(10, 3), demo[1][0][71]);
		back();
		assertEquals(MENU, surface);
		assertEquals(NO, recording);
		// Back while recording also drops the move already recorded, not just the flag.
		assertEquals(0, demo[1][0][71]);
		tap(300, 25);
		assertEquals(EDIT, surface);
		back();
		assertEquals(MENU, surface);
		// Both volume key events must return false, so the view leaves volume keys unhandled.
		assertFalse(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void exitStopsTheLoopAndEndsTheProgram() throws Exception {
		menu(false);
		// System.exit is turned into a SecurityException that carries its status; checkPermission
		// allows everything else, including the setSecurityManager(null) in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			tap(240, 750);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// These are checked after the exit was stopped, so the game must clear running and finish
		// the activity before calling System.exit(0).
		assertFalse(running);
		assertTrue(MainActivity.instance.isFinishing());
	}

	@Test
	public void developerMenuShowsEditAndCountersAndTheDebugTapDings() throws Exception {
		menu(true);
		tap(240, 405);
		waitFor(() -> shows(bmp_menu_button, 10, 10, 210, 10) && shows(bmp_ground, 150, 50, 150, 50));
		shadowOf(sd_ding).clearPlayed();
		tap(100, 40);
		assertTrue(played(sd_ding, R.raw.ding));
		tap(300, 25);
		assertEquals(EDIT, surface);
		assertEquals(71, editLayer);
	}

	@Test
	public void editorChangesLayerAndPlacesATombOnAFreeCellOnly() throws Exception {
		menu(true);
		tap(240, 405);
		tap(300, 25);
		tap(440, 60);
		assertEquals(71, editLayer);
		tap(440, 20);
		assertEquals(70, editLayer);
		tap(100, 30);
		assertEquals(OK, editimage);
		tap(90, 110);
		assertEquals(2, set_editimage);
		// (210, 410) is row 5, column 3: column 3 spans x 180 to 240 and row 5 spans screen y 380
		// to 440.
		tap(210, 410);
		assertEquals(1, tomb[0][5][3][70]);
		assertTrue(played(sd_k, R.raw.k));
		tap(210, 410);
		assertTrue(played(sd_cannot, R.raw.cannot));
	}

	@Test
	public void recRecordsTheMovesAndPausePausesTheGame() throws Exception {
		game(true);
		set(() -> demo[1][3][71] = xy(1, 1));
		tap(300, 40);
		assertEquals(OK, recording);
		assertEquals(0, demo[1][3][71]);
		set(() -> {
			move(10, 1, 10, 3);
			assertEquals(funCount, demo[0][0][71]);
		});
		assertEquals(xy(10, 3), demo[1][0][71]);
		tap(300, 40);
		assertEquals(NO, recording);
		tap(370, 40);
		assertEquals(OK, pause);
		int count = funCount;
		Thread.sleep(300);
		assertEquals(count, funCount);
		tap(370, 40);
		waitFor(() -> funCount > count);
	}

	@Test
	public void saveFileHoldsTheTablesInLoadingsOrder() throws Exception {
		menu(false);
		tap(240, 405);
		set(() -> {
			robber[1] = xy(3, 3);
			tomb[1][4][5][9] = 7;
			callelor[2][6][8] = 11;
			demo[1][7][5] = 13;
			rand_num[2] = 17;
			tap(240, 555);
		});
		int[] saved = new int[35544];
		try (DataInputStream in = new DataInputStream(new FileInputStream(new File(MainActivity.instance.getFilesDir(), "callelor3.72.sav")))) {
			for (int i = 0; i < saved.length; i++)
				saved[i] = in.readInt();
		}
		// By these offsets the file holds rand_num from 0, robber from 100, tomb from 120 in 13824
		// ints, a 7200-int block this test leaves unchecked, then callelor from 21144 and demo
		// from 28344, 7200 ints each: 120 + 13824 + 3 * 7200 = 35544.
		assertEquals(17, saved[2]);
		assertEquals(xy(3, 3), saved[100 + 1]);
		// tomb[k][r][c][layer] sits at 120 + ((layer * 12 + r) * 8 + c) * 2 + k, the layer varying
		// slowest; here 120 + 1803.
		assertEquals(7, saved[120 + ((9 * 12 + 4) * 8 + 5) * 2 + 1]);
		// callelor[i][j][layer] sits at (layer * 20 + j) * 5 + i within its block, and
		// demo[k][s][layer] at (layer * 50 + s) * 2 + k within its block.
		assertEquals(11, saved[120 + 13824 + 7200 + (8 * 20 + 6) * 5 + 2]);
		assertEquals(13, saved[120 + 13824 + 14400 + (5 * 50 + 7) * 2 + 1]);
		set(() -> {
			tomb[1][4][5][9] = 0;
			callelor[2][6][8] = 0;
			demo[1][7][5] = 0;
		});
		tap(240, 480);
		assertEquals(7, tomb[1][4][5][9]);
		assertEquals(11, callelor[2][6][8]);
		assertEquals(13, demo[1][7][5]);
	}
}
