/*
 * Checks the movement and collision rules by calling Fun directly. Each test launches the game and
 * stops its loop, so nothing runs between calls. It then restarts the built-in set, empties layer
 * 71 and places cells, stones and monsters by hand. Positions use GameTest.xy, so a shift of 10000
 * moves one pixel in x and a shift of 1 moves one pixel in y.
 */
package com.callelor;

import static com.callelor.GameTest.xy;
import static com.callelor.MainSurfaceView.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules that the game rests on, on layer 71 emptied, with the frame loop stopped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class RulesTest {
	@Before
	public void board() throws Exception {
		Start.launch(false);
		Start.stop();
		Fun.restart();
		surface = GAME;
		for (int r = 0; r < ROW; r++)
			for (int c = 0; c < COL; c++)
				tomb[0][r][c][71] = tomb[1][r][c][71] = 0;
		for (int i = 0; i < 5; i++)
			for (int j = 0; j < CALLELOR_NUM; j++)
				callelor[i][j][71] = monster[i][j][71] = 0;
		// The bottom-left corner keeps the robber out of reach of what a test places.
		robber[1] = xy(11, 0);
	}

	/**
	 * Slots 0 and 2 take the direction, 1 and 3 the position, 4 the pace; a negative direction is
	 * a stone at rest, which rolls in its positive.
	 */
	static void stone(int j, int r, int c, int direction, int pace) {
		callelor[0][j][71] = callelor[2][j][71] = direction;
		callelor[1][j][71] = callelor[3][j][71] = xy(r, c);
		callelor[4][j][71] = pace;
	}

	static int monsters() {
		int count = 0;
		for (int j = 0; j < MONSTER_NUM; j++)
			if (monster[0][j][71] == 203)
				count++;
		return count;
	}

	static int cannots() {
		// A running count, so each refusal in a test adds one.
		return shadowOf(sd_cannot).getResourcePlaybacks(R.raw.cannot).size();
	}

	@Test
	public void distanceIsExactOnAnAxisAndUsesTheSqrtTableOnADiagonal() {
		assertEquals(180f, Fun.distance(xy(5, 1), xy(5, 4)), 0);
		// dx = 30, dy = 40 give 50 through the table; dx = dy = 60 give 7200 squared and the
		// result 999999999, not about 84.9.
		assertEquals(50f, Fun.distance(300030, 600070), 0.01);
		assertEquals(999999999f, Fun.distance(300030, 900090), 0);
		assertEquals(60f, sqrt[3600], 0);
		// Within 0.01 of 1.4, which the exact 1.414 is not.
		assertEquals(1.4f, Fun.sqrt(2), 0.01);
	}

	@Test
	public void fwAndCentreGiveDirectionsAndCellCentres() {
		// 1 is towards row 0, 2 towards the last column, 3 towards the last row and 4 towards
		// column 0; the same point gives 3, and a target of 0 gives 1.
		assertEquals(1, Fun.fw(xy(5, 5), xy(2, 5)));
		assertEquals(2, Fun.fw(xy(5, 5), xy(5, 7)));
		assertEquals(3, Fun.fw(xy(5, 5), xy(9, 5)));
		assertEquals(4, Fun.fw(xy(5, 5), xy(5, 0)));
		assertEquals(3, Fun.fw(xy(5, 5), xy(5, 5)));
		assertEquals(1, Fun.fw(xy(5, 5), 0));
		// (125, 100) goes to the centre of its cell, (150, 90), column 2, row 1; a point already
		// at a centre gives OK.
		assertEquals(1500090, Fun.centre(1250100));
		assertEquals(OK, Fun.centre(1500090));
	}

	@Test
	public void stonesMeetTheBoardEdgesTombsAndNests() {
		assertEquals(OK, Fun.meetWall(CALLELOR, xy(0, 3) - 2, 71));
		assertEquals(OK, Fun.meetWall(CALLELOR, xy(11, 3) + 2, 71));
		assertEquals(OK, Fun.meetWall(CALLELOR, xy(5, 0) - 20000, 71));
		assertEquals(OK, Fun.meetWall(CALLELOR, xy(5, 7) + 20000, 71));
		// Two pixels right of (5, 2) heads into the free cell (5, 3); a tomb or a nest there stops
		// a stone.
		assertEquals(NO, Fun.meetWall(CALLELOR, xy(5, 2) + 20000, 71));
		tomb[0][5][3][71] = 1;
		assertEquals(OK, Fun.meetWall(CALLELOR, xy(5, 2) + 20000, 71));
		tomb[0][5][3][71] = 0;
		tomb[1][5][3][71] = 1;
		assertEquals(OK, Fun.meetWall(CALLELOR, xy(5, 2) + 20000, 71));
	}

	@Test
	public void monstersMeetTombsAndStairsButNotNests() {
		tomb[1][5][3][71] = 1;
		assertEquals(NO, Fun.meetWall(MONSTER, xy(5, 2) + 20000, 71));
		for (int value = 1; value <= 5; value++) {
			tomb[0][5][3][71] = value;
			assertEquals(OK, Fun.meetWall(MONSTER, xy(5, 2) + 20000, 71));
		}
	}

	/** meetWall for the robber at cell (r, c), heading for cell (toR, toC), one step on. */
	static int step(int r, int c, int toR, int toC, int shift) {
		// A shift of ±40000 is 4 pixels in x; +4 is 4 pixels down.
		robber[1] = xy(r, c);
		robber[2] = xy(toR, toC);
		return Fun.meetWall(ROBBER, robber[1] + shift, 71);
	}

	@Test
	public void theRobberEntersAFourFromTheLeftAFiveFromTheRightAndNeitherFromAbove() {
		tomb[0][5][3][71] = 4;
		assertEquals(NO, step(5, 2, 5, 5, 40000));
		assertEquals(OK, step(5, 4, 5, 0, -40000));
		assertEquals(OK, step(4, 3, 7, 3, 4));
		tomb[0][5][3][71] = 5;
		assertEquals(OK, step(4, 3, 7, 3, 4));
		assertEquals(NO, step(5, 4, 5, 0, -40000));
		assertEquals(OK, step(5, 2, 5, 5, 40000));
		tomb[0][5][3][71] = 0;
		tomb[1][5][3][71] = 1;
		assertEquals(OK, step(5, 2, 5, 5, 40000));
	}

	@Test
	public void aRobberWalkingIntoARestingStoneStopsAndSetsItRolling() {
		stone(0, 5, 3, -2, 2);
		robber[1] = xy(5, 2);
		robber[2] = xy(5, 3);
		// Walking away from the stone meets nothing; walking into it clears robber[2], stopping
		// the robber, and turns the stone's -2 into 2.
		assertEquals(NO, Fun.meetCallelor(ROBBER, robber[1] - 40000, robber[1], 71));
		assertEquals(OK, Fun.meetCallelor(ROBBER, robber[1] + 40000, robber[1], 71));
		assertEquals(0, robber[2]);
		assertEquals(2, callelor[0][0][71]);
		assertTrue(shadowOf(sd_ou).wasResourcePlayed(R.raw.ou));
		// A stone whose first step meets a wall starts the other way.
		stone(1, 8, 7, -2, 2);
		robber[1] = xy(8, 6);
		Fun.meetCallelor(ROBBER, robber[1] + 40000, robber[1], 71);
		assertEquals(4, callelor[0][1][71]);
	}

	@Test
	public void rollingStonesBounceOffWallsAndEachOtherAndSetRestingOnesRolling() {
		stone(0, 5, 2, 2, 2);
		stone(1, 5, 4, 4, 2);
		stone(2, 9, 7, 2, 2);
		stone(3, 1, 1, 2, 2);
		stone(4, 1, 2, -2, 2);
		// Stones 0 and 1 roll at each other and swap directions, stone 2 turns back at the right
		// edge, and resting stone 4 is set rolling.
		for (int frame = 0; frame < 16; frame++)
			Fun.moving();
		assertEquals(4, callelor[0][0][71]);
		assertEquals(2, callelor[0][1][71]);
		assertEquals(4, callelor[0][2][71]);
		assertEquals(2, callelor[0][4][71]);
		assertTrue(shadowOf(sd_collide).wasResourcePlayed(R.raw.collide));
	}

	@Test
	public void unimpededSeesOnlyTombsBetweenTheStoneAndTheRobber() {
		stone(0, 5, 6, -4, 2);
		robber[1] = xy(5, 3);
		tomb[0][5][2][71] = 1;
		// The tomb at (5, 2) lies beyond the robber and does not shield it; the one at (5, 4) lies
		// between and does.
		assertEquals(OK, Fun.unimpeded(0, 71));
		tomb[0][5][4][71] = 1;
		assertEquals(NO, Fun.unimpeded(0, 71));
		stone(0, 2, 3, -3, 2);
		assertEquals(OK, Fun.unimpeded(0, 71));
		tomb[0][4][3][71] = 1;
		assertEquals(NO, Fun.unimpeded(0, 71));
	}

	@Test
	public void entrapRollsRestingStonesAtARobberInReachAndRollingStonesKill() {
		stone(0, 5, 6, -4, 2);
		stone(1, 9, 3, -1, 2);
		robber[1] = xy(5, 2);
		// Four cells away the robber is out of reach; at (5, 3), three cells, the stone rolls once
		// the tomb between is gone.
		Fun.entrap();
		assertEquals(-4, callelor[0][0][71]);
		robber[1] = xy(5, 3);
		tomb[0][5][4][71] = 1;
		Fun.entrap();
		assertEquals(-4, callelor[0][0][71]);
		assertEquals(-1, callelor[0][1][71]);
		tomb[0][5][4][71] = 0;
		Fun.entrap();
		assertEquals(4, callelor[0][0][71]);
		robber[1] = xy(6, 3);
		Fun.entrap();
		assertEquals(1, callelor[0][1][71]);
		assertEquals(OK, robberStatus);
		monster[0][0][71] = 203;
		// A rolling stone kills a monster 20 pixels off, leaving blood 990 in tomb[1] at that
		// cell, and the robber 40 pixels off.
		monster[1][0][71] = xy(9, 3) - 20;
		Fun.entrap();
		assertEquals(0, monster[0][0][71]);
		assertEquals(990, tomb[1][9][3][71]);
		assertEquals(OK, robberStatus);
		robber[1] = xy(9, 3) - 400000;
		Fun.entrap();
		assertEquals(DIED, robberStatus);
		assertTrue(shadowOf(sd_direshout).wasResourcePlayed(R.raw.direshout));
	}

	@Test
	public void nestsSpawnThreeMonstersEachTwentyALayerAndNoneNextToTheRobber() {
		funCount = 1;
		tomb[1][5][5][71] = 1;
		// Next to the nest at (5, 5), 300 calls spawn nothing.
		robber[1] = xy(5, 4);
		for (int call = 0; call < 300; call++)
			Fun.nest();
		assertEquals(0, monsters());
		robber[1] = xy(11, 0);
		for (int call = 0; call < 300; call++)
			Fun.nest();
		assertEquals(3, monsters());
		assertEquals(505, monster[4][0][71]);
		// Nine nests at three each could give 27, but the layer stops at 20.
		for (int c = 0; c < 8; c++)
			tomb[1][1][c][71] = 1;
		for (int call = 0; call < 600; call++)
			Fun.nest();
		assertEquals(20, monsters());
	}

	@Test
	public void monstersEatBloodWalkToCentresAndDieUnderTheRobber() {
		monster[0][0][71] = 203;
		monster[1][0][71] = xy(5, 5);
		tomb[1][5][5][71] = 990;
		monster[0][1][71] = 203;
		// Seven pixels off the centre of (8, 2), so that centre becomes its target in monster[2].
		monster[1][1][71] = xy(8, 2) + 7;
		Fun.monstersEatAndWander();
		assertEquals(0, tomb[1][5][5][71]);
		assertTrue(shadowOf(sd_eat203).wasResourcePlayed(R.raw.eat203));
		assertEquals(xy(8, 2), monster[2][1][71]);
		// Targets cleared so the monster stands while the robber crosses it from (8, 1) to (8, 4).
		monster[2][0][71] = monster[2][1][71] = 0;
		monster[1][1][71] = xy(8, 2);
		robber[1] = xy(8, 1);
		robber[2] = xy(8, 4);
		for (int frame = 0; frame < 15; frame++)
			Fun.moving();
		assertEquals(0, monster[0][1][71]);
		assertEquals(990, tomb[1][8][2][71]);
		assertTrue(shadowOf(sd_die203).wasResourcePlayed(R.raw.die203));
	}

	@Test
	public void theEditorRefusesEdgeStairsSecondStairsAndOccupiedCells() {
		surface = EDIT;
		editimage = NO;
		editLayer = 71;
		set_editimage = 4;
		// Stairs in the last column, 7, are refused.
		Start.tap(7 * 60 + 30, 5 * 60 + 110);
		assertEquals(1, cannots());
		assertEquals(0, tomb[0][5][7][71]);
		// An occupied cell below on layer 70 refuses the stairs too.
		tomb[0][5][3][70] = 1;
		Start.tap(3 * 60 + 30, 5 * 60 + 110);
		assertEquals(2, cannots());
		assertEquals(0, tomb[0][5][3][71]);
		// Free on both layers: 5 goes on 71 and 4 under it on 70.
		Start.tap(4 * 60 + 30, 5 * 60 + 110);
		assertEquals(5, tomb[0][5][4][71]);
		assertEquals(4, tomb[0][5][4][70]);
		set_editimage = 4;
		// A second stair on the layer is refused, and the chosen image resets to NULL.
		Start.tap(6 * 60 + 30, 5 * 60 + 110);
		assertEquals(3, cannots());
		assertEquals(NULL, set_editimage);
		set_editimage = 2;
		stone(0, 6, 3, -2, 2);
		Start.tap(3 * 60 + 30, 6 * 60 + 110);
		assertEquals(4, cannots());
		assertEquals(0, tomb[0][6][3][71]);
	}
}
