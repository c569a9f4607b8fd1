/*
 * Drives LevelTracker directly, without the emulator. play turns a string of move characters into
 * events, code registrations, waits and crashes, ends the level and reports whether all goals were
 * met. The tests check each level's goals, how combos score when the meter runs out, and how the
 * trick bonus tier is chosen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelTrackerTest {
	// a character per event code (by its index); '.' ends a move, 'w' waits 10 s, 'x' crashes
	static final String CODES = " LR    gGfsS*jrpm";
	/**
	 * Static, so ramp numbers keep rising across play calls and every 'r' reports a ramp not seen
	 * before.
	 */
	static int ramp;

	@BeforeClass
	public static void strings() {
		StringTable.init();
		// Gives LevelTracker leaderboard data before any level ends.
		LevelTracker.loadLeaderboard(new byte[] { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 }, null);
	}

	static String stars(int count) {
		return times(count, "*");
	}

	static String times(int count, String moves) {
		// count NUL characters, each replaced by moves: times(3, "g.") is "g.g.g.".
		return new String(new char[count]).replace("\0", moves);
	}

	static boolean play(int level, String moves) {
		LevelTracker.startingLevel(level);
		for (int i = 0; i < moves.length(); i++) {
			char move = moves.charAt(i);
			if (move == '.') {
				LevelTracker.registerCode();
			} else if (move == 'w') {
				LevelTracker.advance(10000);
			} else if (move == 'x') {
				LevelTracker.reset();
			} else {
				if (move == 'r') {
					LevelTracker.setRamp(ramp++);
				}
				LevelTracker.handleEvent(CODES.indexOf(move));
			}
		}
		LevelTracker.endLevel();
		return LevelTracker.isAllAchieved();
	}

	@Test
	public void everyGoalOfEachLevelIsMetByItsMovesAndOnlyByThem() {
		String[] levels = { "LR", "j.g.", "j.s.", "rw.", "j", "r.g.", "j.g.s.w",
				"rw.g.s.g.s.g.s.g.s.g.s." + stars(20) + "m", "S.g.j." + stars(40) + "p",
				"j.g.s.g.wppr.r." + stars(60) + "m", "g.s.g.s.wppr.j" + stars(100) + "m",
				"g.s.g.s.g.wj.r." + stars(160) + "m", "S.S.g.s.g.s.g.s.w" + stars(180) + "m",
				"S.s.g.s.g.s.g.s.w" + stars(200) + "m",
				"g.s.g.s.g.s.g.s.wr.r.j" + stars(240) + "m",
				"g.s.g.s.g.s.g.s.g.wr.S." + stars(260) + "m",
				"pppg.s.g.s.g.s.g.s.g.s.w" + stars(300) + "m" };
		for (int level = 1; level <= 17; level++) {
			assertTrue("level " + level, play(level, levels[level - 1]));
		}
		// a combo of 8 on level 16, 14950 points on level 17, a crash on level 17
		assertFalse(play(16, "g.s.g.s.g.s.g.s.wr.S." + stars(260) + "m"));
		// 299 stars instead of the 300 on the passing line.
		assertFalse(play(17, "pppg.s.g.s.g.s.g.s.g.s.w" + stars(299) + "m"));
		assertFalse(play(17, "x" + levels[16]));
		// a lesson passed says so on its results
		LevelTracker.startingLevel(1);
		LevelTracker.handleEvent(1);
		LevelTracker.handleEvent(2);
		LevelTracker.endLevel();
		assertTrue(LevelTracker.getLevelStats().contains(StringTable.getString(16)));
	}

	@Test
	public void aComboPaysItsTrickCountTimesItsTrickTimeWhenTheMeterRunsOut() {
		LevelTracker.startingLevel(8);
		LevelTracker.handleEvent(7);
		LevelTracker.advance(1000);
		LevelTracker.registerCode();
		// the same grab again does not count
		LevelTracker.handleEvent(7);
		LevelTracker.registerCode();
		LevelTracker.handleEvent(10);
		LevelTracker.advance(1000);
		LevelTracker.registerCode();
		// Nothing is paid while the combo meter still runs.
		assertEquals(0, LevelTracker.getTotalScore());
		LevelTracker.advance(10000);
		// Two tricks in the combo: 2 × (20000 + 33000) = 106000, shifted right by 8 gives 414.
		assertEquals(2 * (20000 + 33000) >> 8, LevelTracker.getTotalScore());
		assertEquals(StringTable.format(10, new String[] { "2" }), LevelTracker.getMessage(0));
		// a crash loses the combo under way
		LevelTracker.handleEvent(11);
		LevelTracker.advance(1000);
		LevelTracker.reset();
		LevelTracker.advance(10000);
		// The total is still 414, so the combo lost in the crash added nothing.
		assertEquals(2 * (20000 + 33000) >> 8, LevelTracker.getTotalScore());
		// a meter that runs out exactly on zero pays too
		LevelTracker.startingLevel(8);
		LevelTracker.handleEvent(10);
		LevelTracker.advance(1000);
		LevelTracker.registerCode();
		LevelTracker.advance(1024);
		LevelTracker.advance(1024);
		// 33000 >> 8 is 128, paid once the two 1024 ms steps bring the meter exactly to zero.
		assertEquals(33000 >> 8, LevelTracker.getTotalScore());
	}

	@Test
	public void theTrickBonusTierFollowsTheAverageOfTheTwoRarestTricks() {
		// Gives level 8 a finished run; the events that follow add to its trick counts.
		play(8, stars(20));
		int[] counts = { 1, 5, 8, 14, 19 };
		int[] bonuses = { 50, 100, 150, 200, 250 };
		int done = 0;
		for (int tier = 0; tier < counts.length; tier++) {
			for (; done < counts[tier]; done++) {
				// Codes 7 to 11 are each trick once, so all five counts stay equal and the two
				// rarest average to done.
				for (int code = 7; code <= 11; code++) {
					LevelTracker.handleEvent(code);
					LevelTracker.registerCode();
				}
			}
			assertEquals(bonuses[tier], LevelTracker.getBonus());
		}
		// a trick never done drags the average down: (0 + 19) / 2 is the 15% tier
		play(8, stars(20) + times(19, "g.G.f.s."));
		// Codes 7 to 10 are done 19 times and code 11 never, so the average is (0 + 19) / 2 = 9,
		// between the 8 and 14 thresholds.
		assertEquals(150, LevelTracker.getBonus());
	}
}
