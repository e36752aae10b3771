/*
 * Tests the main class, the /alp and /lockpick commands and the CSV-driven ALPListener. Each test
 * writes config.yml and lockpicks.csv, types console lines, and matches either the printed output
 * or the files the plug-in writes back. The overridden start puts NO_LOCKPICK1 ahead of every
 * config, so the lockpick1 listener never matches the held item and every pick is left to the CSV
 * lockpicks. The column order of a lockpick row is the header checked in the first test.
 */
package me.galrilor.AllowLockPicking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

// The jobs of the main class, the commands and ALPListener (1 to 10 and 12), through the plug-in on the stand-in server.
class AllowLockPickingTest extends ConsoleTest {
	/**
	 * Columns: id 280, any damage value (-1), not lost on success or failure, 2 player damage and
	 * 0 item damage on failure, cooldown 10, door 50, iron door 100, chest 100, and 0 for the
	 * other kinds.
	 */
	static final String STICK = "Stick,280,-1,false,false,2,0,10,50,100,100,0,0,0,0\n";
	/**
	 * Columns: lost on failure, 4 player damage and 10 item damage on failure, cooldown 30, and
	 * only a 0.5% chest chance, so a pick with shears is expected to fail.
	 */
	static final String SHEARS = "Shears,359,-1,false,true,4,10,30,0,0,0.5,0,0,0,0\n";
	// AllowLockPickingListener's lockpick1 holds no item here, so that only ALPListener picks
	static final String NO_LOCKPICK1 = "lockpick1: {properties: {datavalue: 0}}\n";
	static final String LOCKED_CHEST = "block 5 64 5 CHEST";

	@Override
	void start(String config, String lockpicks, String... standIns) throws Exception {
		// Prepending the section means a test's own config can still add settings alongside it.
		super.start(NO_LOCKPICK1 + config, lockpicks, standIns);
	}

	@Test
	void startWritesConfigAndReadsThenWritesTheFiles() throws Exception {
		// The config written back keeps the given allow-all and fills in defaults such as
		// show-chances; the CSV comes back with its real header and the chances written as
		// doubles.
		start("allow-all: true\n", STICK);
		assertTrue(read("config.yml").contains("allow-all: true"));
		assertTrue(read("config.yml").contains("show-chances: true"));
		assertEquals("name,datavalue,durability,loseonsuccess,loseonfailure,playerdamageonfail,itemdamageonfail,cooldown,door,irondoor,chest,furnace,trapdoor,fencegate,dispenser\n"
				+ "Stick,280,-1,false,false,2,0,10,50.0,100.0,100.0,0.0,0.0,0.0,0.0\n", read("lockpicks.csv"));
		assertEquals("id,type,world,x,y,z,world,x,y,z\n", read("protected.csv"));
	}

	@Test
	void helpShowsProtectAndReloadLinesOnlyWithTheRights() throws Exception {
		start("", "");
		// Without allowlockpicking.canpick even the help is refused.
		assertTrue(run("ann /alp").contains("You do not have permission to pick locks."));
		String help = run("perm ann allowlockpicking.canpick", "ann /alp help");
		assertTrue(help.contains("Right click the object while holding the lockpick item."));
		assertFalse(help.contains("/alp protect"));
		// canprotect adds the protect and remove lines, and only the console also sees reload.
		help = run("perm ann allowlockpicking.canprotect", "ann /alp");
		assertTrue(help.contains("/alp remove [ID] to remove protection."));
		assertFalse(help.contains("/alp reload"));
		assertTrue(run("console /alp").contains("/alp reload reload files."));
	}

	@Test
	void lockpickListFollowsTheDisplaySettings() throws Exception {
		start("", STICK);
		assertTrue(run("console /lockpick").contains("Stick- Door: 50.0, I. Door: 100.0, Chest: 100.0,"));
		start("display: {show-enabled-items: false}\n", STICK);
		// 83.33 is the mean of the three non-zero chances, (50 + 100 + 100) / 3.
		assertTrue(run("console /lockpick").contains("Stick- 83.33%"));
		start("display: {enabled: false}\n", STICK);
		assertTrue(run("console /lockpick").contains("Lockpick items hidden."));
	}

	@Test
	void protectTogglesThenProtectsTheClickedBlockAndItsNeighbours() throws Exception {
		start("", STICK);
		// Nothing is placed at 5,64,5, so the protected block is AIR, and the locked chest beside
		// it at 6,64,5 is the one that should be refused.
		run("perm bo allowlockpicking.canprotect", "perm bo allowlockpicking.canpick", "hold bo STICK", "block 6 64 5 CHEST", "lock 6 64 5");
		// Two protect commands in a row switch protect mode on and then off again.
		assertTrue(run("bo /alp protect", "bo /alp protect").contains("No longer protecting a block."));
		assertTrue(run("bo /alp protect", "right bo 5 64 5").contains("AIR is now a protected location."));
		assertTrue(read("protected.csv").contains("0,location,world,5,64,5"));
		assertTrue(run("right bo 6 64 5").contains("bo right-clicked CHEST at 6,64,5: cancelled"));
	}

	@Test
	void protectRegionTogglesThenProtectsBetweenTwoCorners() throws Exception {
		start("", STICK);
		run("perm ro allowlockpicking.canprotect", "perm ro allowlockpicking.canpick", "hold ro STICK", "block 15 65 15 CHEST", "lock 15 65 15");
		// "regions" is accepted like "region", so the second command switches region mode off.
		assertTrue(run("ro /alp protect region", "ro /alp protect regions").contains("No longer protecting a region."));
		assertTrue(run("ro /alp protect region", "right ro 10 60 10", "right ro 20 70 20").contains("Second corner set. Region is now protected."));
		assertTrue(read("protected.csv").contains("0,region,world,"));
		// Both corners on the same block give a one-block region, which is stored as id 1.
		run("ro /alp protect region", "right ro 30 60 30", "right ro 30 60 30");
		assertTrue(read("protected.csv").contains("1,region,world,30,60,30,world,30,60,30"));
		// 15,65,15 lies between the corners 10,60,10 and 20,70,20.
		assertTrue(run("right ro 15 65 15").contains("ro right-clicked CHEST at 15,65,15: cancelled"));
	}

	@Test
	void listShowsProtectedLocationsWithinTenBlocks() throws Exception {
		start("", "");
		// li spawns at 0,64,0, so 3,64,3 lies within ten blocks; at 50,64,50 it does not.
		run("perm li allowlockpicking.canpick", "perm li allowlockpicking.canprotect", "li /alp protect", "right li 3 64 3");
		assertTrue(run("li /alp list").contains("ID: 0   Block: AIR   Location: (3,64,3)"));
		assertTrue(run("tp li 50 64 50", "li /alp list").contains("Nothing within 10 blocks protected."));
	}

	@Test
	void listRegionsMarksTheRegionThePlayerIsIn() throws Exception {
		start("", "");
		run("perm lr allowlockpicking.canpick", "perm lr allowlockpicking.canprotect");
		assertTrue(run("lr /alp list regions").contains("No protected regions on this world."));
		run("lr /alp protect region", "right lr -5 60 -5", "right lr 5 70 5");
		// The region spans -5..5, 60..70 and -5..5, so the location shown is its middle, 0,65,0;
		// the first region, stored as 0 in protected.csv, is listed as 10000.
		assertTrue(run("lr /alp list regions").contains("ID: 10000  ~Location: (0,65,0)   (Currently In)"));
		assertFalse(run("tp lr 30 64 30", "lr /alp list regions").contains("Currently In"));
	}

	@Test
	void removeTakesALocationOrRegionIdAndRefusesBadOnes() throws Exception {
		start("", "");
		// rm protects the location 1,64,1 as id 0 and the region 2,64,2 to 4,64,4, which is
		// addressed as 10000.
		run("perm rm allowlockpicking.canpick", "perm nr allowlockpicking.canpick", "perm rm allowlockpicking.canprotect",
				"rm /alp protect", "right rm 1 64 1", "rm /alp protect region", "right rm 2 64 2", "right rm 4 64 4");
		assertTrue(run("nr /alp remove 0").contains("Insufficient permissions."));
		assertTrue(run("console /alp remove 0").contains("You must be a player to use this command."));
		assertTrue(run("rm /alp remove 10000").contains("Region removed."));
		// 1 is refused because no region has that id.
		assertTrue(run("rm /alp remove 1").contains("Invalid region ID."));
		assertTrue(run("rm /alp remove 0").contains("Protection removed."));
		// With both protections removed, only the header line is left.
		assertEquals(1, read("protected.csv").lines().count());
		// Both an empty argument and a negative number get the generic invalid-ID reply.
		for (String bad : new String[] { "", " -1" }) {
			assertTrue(run("rm /alp remove" + bad).contains("[rm] [ALP] Invalid ID."));
		}
		assertTrue(run("rm /alp list", "rm /alp list regions").contains("No protected regions on this world."));
	}

	@Test
	void reloadPutsTheEditedFilesInForce() throws Exception {
		start("", "");
		// rl holds a stick that no CSV row matches yet, beside two locked chests.
		run("perm rl allowlockpicking.canpick", "hold rl STICK", LOCKED_CHEST, "lock 5 64 5", "block 9 64 9 CHEST", "lock 9 64 9");
		assertTrue(run("rl /alp reload").contains("Insufficient permissions."));
		write("config.yml", NO_LOCKPICK1 + "messages: {success: Picked after the reload.}\n");
		write("lockpicks.csv", "header\n" + STICK);
		write("protected.csv", "header\n0,location,world,9,64,9\n");
		// After the reload the new message, the Stick row and the protection at 9,64,9 are all in
		// force.
		assertTrue(run("console /alp reload").contains("ALP reloaded."));
		assertTrue(run("right rl 5 64 5").contains("Picked after the reload.\nrl right-clicked CHEST at 5,64,5: went ahead"));
		assertTrue(run("right rl 9 64 9").contains("cancelled"));
	}

	@Test
	void pickOpensALockedChestOrFailsWithEveryPenalty() throws Exception {
		// Here the teleport location names its world and the command uses the default
		// runasconsole, unlike the lockpick1 settings in AllowLockPickingListenerTest.
		start("teleport: {teleportonfail: true, teleportlocation: 'world,7,70,7'}\ncommand: {runonfail: true}\n", STICK + SHEARS);
		run("perm pk allowlockpicking.canpick", LOCKED_CHEST, "lock 5 64 5", "hold pk STICK");
		assertTrue(run("right pk 5 64 5").contains("[pk] You picked the lock.\npk right-clicked CHEST at 5,64,5: went ahead"));
		String failure = run("hold pk SHEARS:3 2", "right pk 5 64 5", "info pk");
		assertTrue(failure.contains("[pk] You failed to pick the lock."));
		// The fail command runs as the console, so the unknown-command reply is the console's.
		assertTrue(failure.contains("[console] Unknown command: say pk failed to pick a lock"));
		// Health 16 follows the shears' player damage of 4; one of the two shears is lost through
		// loseonfailure, and the one left has damage 3 + 10 = 13.
		assertTrue(failure.contains("pk: health 16, at world 7,70,7, holding SHEARS:13 x1"));
		// The shears' 30 cooldown is still running.
		assertTrue(run("right pk 5 64 5").contains("[pk] You must wait before picking another lock."));
	}

	@Test
	void pickNeedsTheRightsTheWorldAndAMatchingLockpickWithAChance() throws Exception {
		// This stick only matches at damage value 5 and can pick only chests.
		String wornStick = "Stick,280,5,false,false,2,0,10,0,0,100,0,0,0,0\n";
		start("", wornStick);
		run(LOCKED_CHEST, "lock 5 64 5", "block 6 64 5 FURNACE", "lock 6 64 5", "hold np STICK:5", "hold wp STICK:0", "hold ok STICK:5");
		// np has no pick right.
		assertTrue(run("right np 5 64 5").endsWith("np right-clicked CHEST at 5,64,5: cancelled\n"));
		run("perm wp allowlockpicking.canpick", "perm ok allowlockpicking.canpick");
		// wp holds STICK:0, which does not match the damage value 5.
		assertTrue(run("right wp 5 64 5").endsWith(": cancelled\n"));
		// The furnace has a chance of 0 for this stick.
		assertTrue(run("right ok 6 64 5").endsWith(": cancelled\n"));
		assertTrue(run("right ok 5 64 5").contains("went ahead"));
		// allow-all lets np pick without the right, and durability -1 accepts the stick at damage
		// 3.
		start("allow-all: true\n", wornStick.replace(",5,", ",-1,"));
		run(LOCKED_CHEST, "lock 5 64 5", "hold np STICK:3");
		assertTrue(run("right np 5 64 5").contains("went ahead"));
		start("worlds: [nether]\n", STICK);
		run(LOCKED_CHEST, "lock 5 64 5", "hold ok STICK", "perm ok allowlockpicking.canpick");
		assertTrue(run("right ok 5 64 5").endsWith(": cancelled\n"));
	}

	@Test
	void ironDoorIsOpenedOrShutThroughEitherHalf() throws Exception {
		start("", STICK);
		run("perm dp allowlockpicking.canpick", "hold dp STICK", "block 1 64 1 IRON_DOOR_BLOCK", "block 1 65 1 IRON_DOOR_BLOCK top");
		// Clicking the top half opens the door, as seen when looking at the bottom half.
		assertTrue(run("right dp 1 65 1", "look 1 64 1").endsWith("1,64,1: IRON_DOOR_BLOCK open\n"));
		assertTrue(run("left dp 1 64 1", "look 1 64 1").endsWith("1,64,1: IRON_DOOR_BLOCK shut\n"));
	}

	@Test
	void chestShopAndFactionsStopAPick() throws Exception {
		// The chest at 5,64,5 is a shop owned by another player, and protect-all refuses the
		// claimed chest at 40,64,40.
		start("protection: {factions: {protect-all: true}}\n", STICK, "Factions", "ChestShop");
		run("perm fp allowlockpicking.canpick", "hold fp STICK", LOCKED_CHEST, "lock 5 64 5", "shop 5 64 5 owner",
				"block 40 64 40 CHEST", "lock 40 64 40", "claim red 40 40");
		assertTrue(run("right fp 5 64 5").endsWith(": cancelled\n"));
		assertTrue(run("right fp 40 64 40").contains("This land is protected by a faction."));
		start("protection: {factions: {allow-friendly: false}}\n", STICK, "Factions");
		run("perm fp allowlockpicking.canpick", "hold fp STICK", "block 40 64 40 CHEST", "lock 40 64 40", "claim red 40 40", "join fp red");
		assertTrue(run("right fp 40 64 40").contains("This land is protected by a faction."));
		// Once the chunk belongs to blue, fp is no longer a member and the pick goes ahead.
		assertTrue(run("claim blue 40 40", "right fp 40 64 40").contains("went ahead"));
	}

	@Test
	void lockpickIsUsedUpOnSuccessOrWornOutOnFailure() throws Exception {
		// The Stick is used up on success; the Shears do 200 item damage on failure and have a
		// 0.5% chest chance.
		start("", "Stick,280,-1,true,false,0,0,0,0,0,100,0,0,0,0\nShears,359,-1,false,false,0,200,0,0,0,0.5,0,0,0,0\n");
		run("perm up allowlockpicking.canpick", LOCKED_CHEST, "lock 5 64 5", "hold up STICK 2", "right up 5 64 5");
		assertTrue(run("info up").contains("holding STICK:0 x1"));
		// The expected failure raises the damage to 100 + 200 = 300, past the shears' maximum of
		// 238, so the item breaks.
		run("hold up SHEARS:100", "right up 5 64 5");
		assertTrue(run("info up").contains("holding nothing"));
	}

	@Test
	void stopWritesLockpicksAndProtections() throws Exception {
		start("", STICK);
		run("perm st allowlockpicking.canpick", "perm st allowlockpicking.canprotect", "st /alp protect", "right st 1 64 1",
				"st /alp protect", "right st 2 64 2", "st /alp remove 0");
		// Emptying the CSV shows that stop writes the lockpicks back from memory.
		write("lockpicks.csv", "");
		console.stop();
		// The header plus the one protection left after removing id 0.
		assertEquals(2, read("protected.csv").lines().count());
		assertTrue(read("lockpicks.csv").contains("Stick,280,-1"));
	}
}
