/*
 * Tracks the score, combo meter, on-screen messages and goal progress of one level, in static
 * state shared by every method. startingLevel resets the counters and builds the goal texts with
 * their achieved flags. The game then feeds handleEvent with event codes, calls registerCode when
 * a code finishes, calls setRamp for ramps, and calls advance each tick so timers drain and combos
 * pay out. Goal checks run after those updates and read the same counters. endLevel settles the
 * last combo and may write updated progress, and getLevelStats builds the screen text and submits
 * the score to the leaderboard once.
 */
import java.io.DataOutputStream;

public class LevelTracker
{
	/**
	 * Code of the last finished event as left by registerCode, or -1 after resetMult; sequence
	 * goals compare it with currentCode.
	 */
	private static int prevCode;
	private static int level;
	private static boolean[] achieved;
	private static boolean levelEnded;
	private static boolean allDone;
	private static String[] goals;
	private static boolean steeredLeft=false,steeredRight=false,markerHit=false;
	private static int pickups;
	private static int comboCount;
	/**
	 * startingLevel clears it after its own reset call, so only a later reset call sets it again;
	 * endLevel reads it for the level 17 goal.
	 */
	private static boolean crashed;
	private static int currentCode;
	/**
	 * Fixed-point with 8 fraction bits: getTotalScore shifts right by 8, so 256000 raw is 1000
	 * shown points.
	 */
	private static int totalScore;
	private static int flyingCounter;
	/**
	 * One count per code 7..11 while the level runs; getBonus reorders it by size, after which
	 * slots no longer follow code order.
	 */
	private static int[] tricksByType;
	private static int totalTricks;
	private static int rampIndex;
	private static int previousRampIndex;
	private static int flyingTime;
	/**
	 * Counts flights from ramps that differ from the previous one; only resetMult sets it back to
	 * 0.
	 */
	private static int rampChain;
	/**
	 * Combo meter in raw units, capped at 65536 by handleEvent; advance drains 8 per time unit, so
	 * a full meter lasts 8192 units.
	 */
	private static int feverLength;
	/**
	 * Slot 0 carries trick and combo-total texts, slot 1 streak, ramp and goal texts; a new
	 * message replaces the old one in its slot.
	 */
	private static int[] msgTimers=new int[2];
	private static String[] msgs=new String[2];
	/**
	 * One save byte per level 8..17 at index level-8; endLevel changes an entry from 2 to 0 and
	 * writes the whole array.
	 */
	private static byte[] progress;
	private static Leaderboard leaderboard;
	private static boolean endlessFinished=false;
	private static int endlessLevel;
	/**
	 * Final score of each endless stage at index endlessLevel-1, read by the endless summary in
	 * getLevelStats.
	 */
	private static int[] endless=new int[4];
	private static int[] endlessMode;
	/**
	 * Result of the single leaderboard submission, kept so repeated getLevelStats calls show the
	 * same rank.
	 */
	private static int placing;
	private static boolean scoreSubmitted;
	private static boolean secretGoals;
	
	/**
	 * Must run before endLevel or getLevelStats on levels 8 and up, which read both fields. The
	 * array reference is kept, so endLevel's changes show in the caller's array too.
	 */
	public static void loadLeaderboard(byte[] saveData,Leaderboard lb)
	{
		progress=saveData;
		leaderboard=lb;
	}
	
	public static void startingLevel(int newLevel)
	{
		// reset also sets crashed, which the lines below clear for the new level.
		reset();
		totalScore=0;
		scoreSubmitted=false;
		levelEnded=false;
		allDone=false;
		secretGoals=false;
		tricksByType=new int[5];
		totalTricks=0;
		steeredLeft=false;
		steeredRight=false;
		markerHit=false;
		flyingTime=0;
		pickups=0;
		crashed=false;
		msgTimers=null;
		msgs=null;
		goals=null;
		achieved=null;
		endlessMode=null;
		level=newLevel;
		msgTimers=new int[2];
		msgs=new String[2];
		if (level==20 || level==21 || level==22 || level==23)
		{
			// Stage numbers in display order; getLevelStats swaps them while sorting endless
			// results.
			endlessMode=new int[]{1,2,3,4};
			endlessFinished=false;
			// Endless levels 20..23 map to endlessLevel 1..4. This must be set before assignGoals,
			// which uses it in the goal text.
			endlessLevel=level-19;
		}
		assignGoals();
		// achieved is sized from goals after assignGoals, so each goal has exactly one flag.
		achieved=new boolean[goals.length];
		
	}
	/**
	 * goals[n] is the text of the goal that checkAchievements marks with achieve(n), and the
	 * numbers in the text match the tests there, such as level 10's "3" with comboCount>=3 and
	 * "3000" with 768000 raw, which is 3000 shown points. Levels outside 1..23 leave goals
	 * unchanged.
	 */
	public static void assignGoals()
	{
		switch(level)
		{
			case 1:
				goals =new String[]{StringTable.format(82, new String[]{""+keyName(4),""+keyName(6)})}; 
				break;
			case 2:
				goals =new String[]{StringTable.format(83, new String[]{""+keyName(1),""+keyName(2),""+keyName(3)})};
				break;
			case 3:
				goals = new String[]{StringTable.format(84, new String[]{""+keyName(7),""+keyName(9)})};
				break;
			case 4:
				goals = new String[]{StringTable.format(85, new String[]{""+keyName(5),""+keyName(4),""+keyName(6)})};
				break;
			case 5:
				goals = new String[]{StringTable.format(86, new String[]{""+keyName(5)})};
				break;
			case 6:
				goals =new String[]{StringTable.format(87, new String[]{""+keyName(5),""+keyName(1),""+keyName(2),""+keyName(3)})};			
				break;
			case 7:
				goals =new String[]{StringTable.format(88, new String[]{"2",""+keyName(5)})};
				break;
			case 8:
				goals=new String[]{StringTable.format(32, new String[]{"10"}),StringTable.getString(33),StringTable.getString(34),StringTable.format(35, new String[]{"1000"})}; 
				break;
			case 9:
				goals=new String[]{StringTable.getString(36),StringTable.getString(37),StringTable.getString(38),StringTable.format(35, new String[]{"2000"})};
				break;
			case 10:
				goals=new String[]{StringTable.format(39, new String[]{"3"}),StringTable.format(40, new String[]{"2"}),StringTable.getString(41),StringTable.format(35, new String[]{"3000"})};
				break;
			case 11:
				goals=new String[]{StringTable.format(39, new String[]{"4"}),StringTable.format(40, new String[]{"2"}),StringTable.getString(42),StringTable.format(35, new String[]{"5000"})};
				break;
			case 12:
				goals=new String[]{StringTable.format(39, new String[]{"5"}),StringTable.getString(46),StringTable.format(35, new String[]{"8000"})};
				break;
			case 13:
				goals=new String[]{StringTable.getString(44),StringTable.format(39, new String[]{"6"}),StringTable.format(35, new String[]{"9000"})};
				break;
			case 14:
				goals=new String[]{StringTable.getString(45),StringTable.format(39, new String[]{"7"}),StringTable.format(35, new String[]{"10000"})};
				break;
			case 15:
				goals=new String[]{StringTable.format(39, new String[]{"8"}),StringTable.getString(48),StringTable.format(35, new String[]{"12000"})};
				break;
			case 16:
				goals=new String[]{StringTable.format(39, new String[]{"9"}),StringTable.getString(47),StringTable.format(35, new String[]{"13000"})};
				break;
			case 17:
				goals=new String[]{StringTable.format(40, new String[]{"3"}),StringTable.format(39, new String[]{"10"}),StringTable.getString(43),StringTable.format(35, new String[]{"15000"})};
				break;
			case 18:
				goals=new String[]{StringTable.getString(49)};
				break;
			case 19:
				goals=new String[]{StringTable.format(69, new String[]{"1"})};
				break;
			case 20:
			case 21:
			case 22:
			case 23:
				goals=new String[]{StringTable.format(69, new String[]{(endlessLevel)+""})};
				break;
		}
	}
	/**
	 * Keys 3 and 5 share their text with the default branch, so unlisted numbers such as 8 get
	 * that label too.
	 */
	private static String keyName(int key)
	{
		switch(key)
		{
			case 1:
				return StringTable.getString(122);
			case 2:
				return StringTable.getString(123);
			case 3:
				return StringTable.getString(121);
			case 4:
				return StringTable.getString(119);
			case 5:
				return StringTable.getString(121);
			case 6:
				return StringTable.getString(120);
			case 7:
				return StringTable.getString(124);
			case 9:
				return StringTable.getString(125);
			default:
				return StringTable.getString(121);
		}
	}
	
	public static void handleEvent(int code)
	{
		// Saved so that a change in comboCount below triggers at most one streak message.
		int oldcombos=comboCount;
		if (code==7)
		{
			addMsg(StringTable.getString(65),0);
			
		}else if (code==8)
		{
			addMsg(StringTable.getString(76),0);
			
		}else if (code==9)
		{
			addMsg(StringTable.getString(27),0);
			
		}else if (code==10)
		{
			addMsg(StringTable.getString(7),0);
			
		}else if (code==11)
		{
			addMsg(StringTable.getString(8), 0);
			
		}
		switch (code)
		{
			case 1:
				steeredLeft=true;
				checkAchievements();
			break;
			case 2:
				steeredRight=true;
				checkAchievements();
			break;
			case 7:
			case 8:
			case 9:
				currentCode=code;
				// Repeating the last registered code adds nothing, so only alternating codes build
				// the combo; 10000 raw keeps the meter running for 1250 time units.
				if (currentCode!=prevCode)
				{
					feverLength+=10000;
					comboCount++;
				}
			break;
			case 10:
			case 11:
				currentCode=code;
				if (currentCode!=prevCode)
				{
					// 16384 raw lasts 2048 time units at the drain rate in advance.
					feverLength+=16384;
					comboCount++;
				}
			break;
			case 12:
				// 12800 raw is 50 shown points; the meter is only started when empty, so a running
				// combo keeps its remaining time.
				totalScore+=12800;
				if (feverLength==0)
				{
					feverLength=16384;
				}
			break;
			case 13:
				currentCode=code;
				if (prevCode==14)
				{
					// 400 raw is about 1.56 shown points.
					totalScore+=400;
					addMsg(StringTable.getString(20), 1);
					
				}
				checkAchievements();
			break;
			case 14:
				currentCode=code;
				// Counts only when setRamp has recorded a different ramp than the last one.
				if (previousRampIndex!=rampIndex)
				{
					rampChain++;
					// The second and third ramp in a chain both fill the meter to its cap; later
					// ramps still count but show nothing.
					if (rampChain==2)
					{
						addMsg(StringTable.getString(22), 1);
						feverLength=65536;
						
					}
					if (rampChain==3)
					{
						feverLength=65536;
						addMsg(StringTable.getString(78), 1);
					}
				}
				
			break;
			case 15:
				pickups++;
				checkAchievements();
			break;
			case 16:
				markerHit=true;
				checkAchievements();
			break;
		}
		if (oldcombos!=comboCount) //if the combo count has changed, give a message.
		{
			switch(comboCount)
			{
				case 4:
					addMsg(StringTable.getString(17),1);
					break;
				case 5:
					addMsg(StringTable.getString(18),1);
					break;
				case 6:
					addMsg(StringTable.getString(19),1);
					break;
				case 7:
					addMsg(StringTable.getString(21),1);
					break;
				default:
					break;
			}
		}
		// Applied last, so each branch above may overshoot the cap.
		feverLength=Math.min(feverLength, 65536);
		
		
	}
	/**
	 * Clears the ramp chain and code history without touching score or meter; -1 matches no code,
	 * so the next code always counts as new.
	 */
	public static void resetMult()
	{
		rampChain=0;
		rampIndex=-1;
		previousRampIndex=-1;
		prevCode=-1;
		currentCode=-1;
	}
	/**
	 * Drops any unpaid combo: comboCount, flyingCounter and feverLength go to 0 without adding to
	 * totalScore.
	 */
	public static void reset()
	{
		crashed=true;
		resetMult();
		flyingCounter=0;
		comboCount=0;
		feverLength=0;
	}
	/**
	 * checkAchievements must run before prevCode is updated, because sequence goals such as level
	 * 9's 11-then-7 compare the previous code with the one being finished.
	 */
	public static void registerCode()
	{
		switch (currentCode)
		{
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				// Only codes 7..11 are counted, and they map to slots 0..4 of the five-slot
				// tricksByType array.
				tricksByType[currentCode-7]++;
				totalTricks++;
				break;
		}
		checkAchievements();
		// With two 10s in a row prevCode becomes 17, so a third 10 counts as new in handleEvent
		// and adds to the combo again.
		if (level==15 && prevCode==10 && prevCode==currentCode) //on level 15, a repeated code 10 is recorded as 17
		{
			prevCode=17;
		}else{
			prevCode=currentCode;
		}
		// -1 marks that no code is active, which lets advance drain the meter.
		currentCode=-1;
	}
	public static void advance(int time)
	{
		// Timers clamp at 0, and getMessage treats 0 as expired.
		msgTimers[0]=Math.max(msgTimers[0]-time,0);
		msgTimers[1]=Math.max(msgTimers[1]-time,0);
		switch (currentCode)
		{
			case -1:
				if (feverLength>0)
				{
					// The combo pays out when the meter runs out: comboCount multiplied by the
					// accumulated flyingCounter.
					feverLength-=time*8;
					if (feverLength<=0)
					{
						// Example: comboCount 3 with flyingCounter 5000 adds 15000 raw, about 58
						// shown points.
						totalScore+=comboCount*flyingCounter;//increase the score
						feverLength=0;
						currentCode=-1;
						if (comboCount>1)
						{
							addMsg(StringTable.format(10, new String[]{""+comboCount}),0);
						}
						// Runs while comboCount still holds the finished combo and feverLength is
						// already 0, which is what the combo goals test; they fail if comboCount
						// is cleared first.
						checkAchievements();
						comboCount=0;
						flyingCounter=0;
						
					}
				}
				break;
			case 7:
			case 8:
			case 9:
				// Held for 100 units, codes 7..9 add 2000 raw while 10 and 11 add 3300.
				flyingCounter+=time*20;
				break;
			case 10:
			case 11:
				flyingCounter+=time*33;
				break;
			case 14:
				// flyingTime counts only while code 14 is active; 2000 units meet the level 4
				// goal.
				totalScore+=time*10;
				flyingTime+=time; 
				break;
		}
	}
	public static String getMessage(int slot)
	{
		if (msgTimers[slot]!=0)
		{
			return msgs[slot];
		}
		return null;
	}
	public static int getFlyingCounter()
	{
		// Whole shown points; raw units carry 8 fraction bits.
		return flyingCounter>>8;
	}
	public static int getTotalScore()
	{
		return totalScore>>8;
	}
	public static int getSemiBonus()
	{
		// The rate is 5% times (level-6), so level 8 gives 10% and level 17 gives 55%. Level 10
		// with 768000 raw: 0.2*768000 = 153600, shifted to 600.
		return ((int)(.05f*(level-8+2)*totalScore))>>8;
	}
	public static int getBonus()
	{
		//trick variety bonus 5-25%
		int withBonus=totalScore;
		int average;
		for(int y=4;y>=0;y--)
		{
			// x stays below y, so the XOR swap never pairs a slot with itself, which would zero
			// it.
			for (int x=0;x<y;x++)
			{
				if (tricksByType[x]>tricksByType[y])
				{
					// Sorts tricksByType into ascending order in place, so the two smallest
					// per-type trick counts end up in slots 0 and 1. Repeated calls give the same
					// result because the sort is idempotent.
					tricksByType[x]^=tricksByType[y];//sort the trick counts. the smallest will be left.
					tricksByType[y]^=tricksByType[x];
					tricksByType[x]^=tricksByType[y];
				}	
			}
		}
		// The bonus tier is set by the average of the two smallest trick counts. For example,
		// counts of 3 and 6 average to 4, which gives 5%. A type left at zero drags the average
		// down.
		average=(tricksByType[0]+tricksByType[1])>>1;
		
		// An average of 0 matches no branch and gives no bonus. Example: 256000 raw with average 5
		// becomes 281600, so the result is 25600>>8 = 100.
		if (average>=1 && average<5)
		{
			withBonus=(int)(totalScore*1.05f);
		}else if (average>=5 && average<8)
		{
			withBonus=(int)(totalScore*1.1f);
		}else if (average>=8 && average<14)
		{
			withBonus=(int)(totalScore*1.15f);
		}else if (average>=14 && average<19)
		{
			withBonus=(int)(totalScore*1.20f);
		}else if (average>=19)
		{
			withBonus=(int)(totalScore*1.25f);
		}
		return (withBonus-totalScore)>>8;
	}
	/**
	 * The chain grows only when a new index arrives here before the code 14 event; giving the same
	 * ramp twice does not extend it.
	 */
	public static void setRamp(int index)
	{
		previousRampIndex=rampIndex;
		rampIndex=index;
	}
	/**
	 * Marks every goal but the first as met and replaces the texts with one entry. The goal
	 * display only indexes goals where achieved is false, so leaving slot 0 alone open keeps it
	 * inside the one-entry array. Must follow startingLevel, which sizes achieved.
	 */
	public static void setFinalSuperSecretLevelGoals()
	{
		for (int x=0;x<achieved.length;x++)
		{
			achieved[x]=true;
		}
		achieved[0]=false;
		goals=new String[]{StringTable.getString(67)};
		secretGoals=true;
	}
	public static void endLevel()
	{	
		// Pays out like advance does, but leaves comboCount and flyingCounter set.
		if (feverLength>0)
		{
			totalScore+=comboCount*flyingCounter;
			feverLength=0;
			checkAchievements();
		}
		levelEnded=true;
		if (level<8)
		{
			// Levels below 8 report no score, and getLevelStats shows none for them.
			totalScore=0;
		}
		if (level==17 && crashed==false)
		{
			achieved[2]=true;
		}
		// Levels 18 and up have one goal, met by reaching this call.
		if (level>=18)
		{
			achieved[0]=true;
		}
		// The return value is unused; the call refreshes allDone, which the save below and
		// getLevelStats read.
		isAllAchieved();
		if (level>=8 && level <=17)
		{
			// Only an entry of 2 is changed, so ending the same level again later writes nothing.
			if(progress[level-8]==2 && allDone) // save progress once every goal of the level is achieved
			{
				progress[level-8]=0;
				SaveStorage.setValue(14+(level-8),0);
				try
				{
					// If an exception occurs, the rest of the write is skipped while the entry in
					// memory and setValue already hold 0.
					DataOutputStream progressWriter=SaveStorage.openOutput("OpenLevels");
					for(int x=0;x<progress.length;x++)
					{
						progressWriter.writeByte(progress[x]);
					}
					SaveStorage.commit();
				}catch(Exception e)
				{
					
				}
			}
		}
		
		
	}
	/**
	 * Checks every flag without stopping early and stores the result in allDone; an empty array
	 * counts as all achieved.
	 */
	public static boolean isAllAchieved()
	{ 
		allDone=true;
		for (int x=0;x<achieved.length;x++)
		{
			if (achieved[x]==false)
			{
				allDone=false;
			}
		}
		return allDone;
	}
	/**
	 * Builds the text for level 0, the endless summary, or the in-level and end screens. Calls
	 * change state: one may set level to 0, submit the score, record an endless result and set
	 * endlessFinished, so the next call shows the summary.
	 */
	public static String getLevelStats()
	{
		StringBuffer text=new StringBuffer();
		// goals is rebuilt on every call because setFinalSuperSecretLevelGoals replaces it.
		// secretGoals keeps that replacement.
		if (secretGoals)
		{
			goals=new String[]{StringTable.getString(67)};
		}else{
			assignGoals();
		}
		if (level==0)
		{
			text.append(StringTable.getString(93));
		
		}
		else if (level>=20 && endlessFinished ) //Final Screen Endless
		{
			text.append(StringTable.getString(24));
			// Sorts the first endlessLevel scores in descending order and swaps endlessMode
			// alongside them, so each score stays paired with its mode. The scores are put back
			// in stage order afterwards, as later stages store theirs by stage.
			int[] byStage=new int[endless.length];
			System.arraycopy(endless,0,byStage,0,byStage.length);
			for(int x=endlessLevel-1;x>=0;x--)
			{
				for (int y=0;y<x;y++)
				{
					if (endless[y]<endless[x])
					{
						endless[y]^=endless[x];//sort scores descending, keeping the modes paired.
						endless[x]^=endless[y];
						endless[y]^=endless[x];
						endlessMode[y]^=endlessMode[x];
						endlessMode[x]^=endlessMode[y];
						endlessMode[y]^=endlessMode[x];
					}	
				}
			}
			for(int x=0;x<endlessLevel;x++)
			{
				// Shows only the first endlessLevel stages, best score first.
				text.append("\\n"+StringTable.format(68, new String[]{""+endlessMode[x]})+": "+endless[x]);
			}
			endless=byStage;
			endlessMode=new int[]{1,2,3,4};
		}
		else //IN THE LEVEL/COMPLETING LEVEL
		{
			if (levelEnded) //final screen for level
			{
				int messageId=-1;
				// For endless levels allDone holds once endLevel has run, because their single
				// goal is marked there.
				if (allDone)
				{
					if (level !=18)
					{
						switch (level)
						{
							case 1:
								messageId=16;
								break;
							case 2:
								messageId=11;
								break;
							case 3:
								messageId=14;
								break;
							case 4:
								messageId=15;
								break;
							case 5:
								messageId=12;
								break;
							case 6:
								messageId=13;
								break;
							case 7:
								messageId=89;
								break;
							default:
								messageId=5;
								break;
						}
						text.append(StringTable.getString(messageId));
					}
				}else if (level>7 && level<=18)
				{
					text.append(StringTable.getString(23));
					
				}else if (level<8)
				{
					text.append(StringTable.getString(90)+"\\n");
					// Later calls then take the level 0 branch.
					level=0;
				}else if (level>=20)
				{
					text.append(StringTable.format(68, new String[]{""+endlessLevel})+"\\n");
				}
				
				
				
			}else{
				
				if (level>7 && level<=18)
				{
					text.append(StringTable.format(51,new String[]{""+(level-7)}));
				}
				
			}
			// Once the level ends, unmet goals stay listed for levels 8 and up except 18.
			if (levelEnded==false || (level>=8 && level!=18))//display goals
			{
				boolean allAchieved=true;
				for (int x=0;x<achieved.length;x++)
				{
					if (achieved[x]==false)
					{
						if (level>7)
						{
							text.append("\\n");
							// Endless goals get a line break but no dash.
							if (level<19)
							{
								text.append("-");
							}
						}
						text.append(goals[x]);
						allAchieved=false;
					}
				}
				if (allAchieved &&  level>7 && level<=18 && levelEnded==false) // If all achieved, tell player that all is achieved.
				{
					text.append("\\n"+StringTable.getString(6));
				}
			}
			if (levelEnded && level>7 ) // show score & alerts
			{
				int score=getTotalScore();
				int bonus=getBonus();
				text.append("\\n"+(StringTable.format(79, new String[]{""+score})));
				text.append("\\n"+(StringTable.format(26, new String[]{""+bonus})));
				int semiBonus=0;
				if (allDone && level<=18)
				{
					semiBonus=getSemiBonus();
					text.append("\\n"+(StringTable.format(50, new String[]{""+semiBonus})));
				}		
				// The total of shown score, bonus and semiBonus is what gets submitted.
				text.append("\\n"+(StringTable.format(80, new String[]{""+(score+bonus+semiBonus)})));
				// getLevelStats can run repeatedly on the end screen. scoreSubmitted ensures the score is
				// submitted only once per level.
				if (scoreSubmitted==false)
				{
					placing=leaderboard.submitScore(0,new int[]{(score+bonus+semiBonus)}, null);
					scoreSubmitted=true;
				}
				if (placing==1)
				{
					text.append("\\n"+StringTable.getString(30));
				}else if (placing<=8)
				{
					text.append("\\n"+StringTable.format(70,new String[]{""+placing}));
				}
				if (level>=20)
				{
					endlessFinished=true;
					// semiBonus is left out, and at these levels it is 0 anyway since level<=18
					// fails.
					endless[endlessLevel-1]=(score+bonus);
				}
			}
			
		}
		return text.toString();
	}
	public static int getFeverLength()
	{
		return feverLength;
	}
	private static void addMsg(String message,int slot)
	{
		// Each message slot, 0 or 1, is shown for 1500 time units through getMessage and then
		// expires in advance.
		msgTimers[slot]=1500;
		msgs[slot]=message;
	}
	private static void achieve(int goal)
	{
		// The alert shows only the first time a goal is met.
		if (!achieved[goal])
		{
			achieved[goal]=true;
			addMsg(StringTable.getString(74),1);
		}
	}
	/**
	 * Tests the current level's conditions against the shared counters and marks goals by index. A
	 * condition met between calls, such as a score passing its threshold during advance, is
	 * noticed only at the next call. Score thresholds are raw, 256 per shown point.
	 */
	private static void checkAchievements()
	{
		switch (level)
		{
			case 1:
				if (steeredLeft && steeredRight)
				{
					achieve(0);
				}
			break;
			case 2:
				if (currentCode==7 || currentCode==8 || currentCode==9)
				{
					achieve(0);
				}
			break;
			case 3:
				if (currentCode==10 || currentCode==11)
				{
					achieve(0);
				}
			break;
			case 4:
				if (flyingTime>=2000)
				{
					achieve(0);
				}
			break;
			case 5:
				if (currentCode==13)
				{
					achieve(0);
				}
			break;
			case 6:
				// A trick code being finished right after a 14.
				if (prevCode==14 && (currentCode>=7 && currentCode<=11))
				{
					achieve(0);
				}
			break;
			case 7:
				if (feverLength==0 && comboCount>=2)
				{
					achieve(0);
				}
			break;
			case 8:
				if (totalTricks>=10)
				{
					achieve(0);
				}
				if (flyingTime>0)
				{
					achieve(1);
				}
				if (markerHit)
				{
					achieve(2);
				}
				if(totalScore>=256000)
				{
					achieve(3);
				}
			break;
			case 9:
				if (prevCode==11 && currentCode==7)
				{
					achieve(0);
				}
				if (currentCode==13)
				{
					achieve(1);
				}
				if (pickups>=1)
				{
					achieve(2);
				}
				if(totalScore>=512000)
				{
					achieve(3);
				}
			break;
			case 10:
				if (feverLength==0 && comboCount>=3)
				{
					achieve(0);
				}
				// pickups must be exactly 2 when a check runs.
				if (pickups==2)
				{
					achieve(1);
				}
				if (rampChain>=2)
				{
					achieve(2);
				}
				if(totalScore>=768000)
				{
					achieve(3);
				}
			break;
			case 11:
				if (feverLength==0 && comboCount>=4)
				{
					achieve(0);
				}
				if (pickups>=2)
				{
					achieve(1);
				}
				if (prevCode==14 && currentCode==13)
				{
					achieve(2);
				}
				if(totalScore>=1280000)
				{
					achieve(3);
				}
			break;
			case 12:
				if (feverLength==0 && comboCount>=5)
				{
					achieve(0);
				}
				if (prevCode==13 && currentCode==14)
				{
					achieve(1);
				}
				if(totalScore>=2048000)
				{
					achieve(2);
				}
			break;
			case 13:
				if (prevCode==11 && currentCode==11)
				{
					achieve(0);
				}
				if(feverLength==0 && comboCount>=6)
				{
					achieve(1);
				}
				if(totalScore>=2304000)
				{
					achieve(2);
				}
			break;
			case 14:
				if (prevCode==11 && currentCode==10)
				{
					achieve(0);	
				}
				if (feverLength==0 && comboCount>=7)
				{
					achieve(1);
				}
				if(totalScore>=2560000)
				{
					achieve(2);
				}
			break;
			case 15:
				if (feverLength==0 && comboCount>=8)
				{
					achieve(0);
				}
				if (rampChain>=2 && currentCode==13)
				{
					achieve(1);
				}
				if(totalScore>=3072000)
				{
					achieve(2);
				}
			break;
			case 16:
				if (feverLength==0 && comboCount>=9)
				{
					achieve(0);
				}
				if(prevCode==14 && currentCode==11)
				{
					achieve(1);
				}
				if(totalScore>=3328000)
				{
					achieve(2);
				}
			break;
			case 17:
				if (pickups>=3)
				{
					achieve(0);
				}
				if (feverLength==0 && comboCount>=10)
				{
					achieve(1);
				}
				// Goal 2 of level 17 is set in endLevel when no crash occurred, so this check uses
				// index 3.
				if (totalScore>=3840000)
				{
					achieve(3);
				}
			break;
		}
		
	}
	
}
