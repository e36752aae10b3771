/*
 * Drives the plug-in through ConsoleTest's start and run and reads the console output each run
 * returns. A right-click on a locked block starts as a cancelled event, so a trailing "went ahead"
 * means a listener let the pick through and "cancelled" means it was refused. Each start writes a
 * fresh config.yml and lockpicks.csv into an emptied plug-in folder, so no setting carries over
 * from one server to the next.
 */
package me.galrilor.AllowLockPicking;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

// AllowLockPickingListener's job (11): lockpicks of the lockpickN sections of config.yml, through the plug-in on the stand-in server.
class AllowLockPickingListenerTest extends ConsoleTest {
	/**
	 * With successchance 100 every pick here is expected to succeed, which keeps these asserts
	 * free of chance.
	 */
	static final String SURE = "lockpick1: {properties: {successchance: 100}}\n";
	/**
	 * This line only places the chest; the lock line that follows makes clicks on it start out
	 * cancelled.
	 */
	static final String LOCKED_CHEST = "block 5 64 5 CHEST";

	/**
	 * Player ka gets the pick right and two sticks, so a failure that takes one stick shows up as
	 * x1.
	 */
	void startWithPicker(String config, String lockpicks, String... standIns) throws Exception {
		start(config, lockpicks, standIns);
		run("perm ka allowlockpicking.canpick", "hold ka STICK 2", LOCKED_CHEST, "lock 5 64 5");
	}

	@Test
	void lockpick1OpensALockedChestOrFailsWithEveryPenalty() throws Exception {
		startWithPicker(SURE, "");
		assertTrue(run("right ka 5 64 5").contains("[ka] You picked the lock.\nka right-clicked CHEST at 5,64,5: went ahead"));
		// The second server sets a chance of 0 to force a failure, with the teleport and the fail
		// command switched on.
		startWithPicker("settings: {teleport: {teleportonfail: true, teleportlocation: '7,70,7'}, command: {runonfail: true, runasconsole: false}}\n"
				+ "lockpick1: {properties: {successchance: 0}}\n", "");
		String failure = run("right ka 5 64 5", "info ka");
		assertTrue(failure.contains("[ka] You failed to pick the lock."));
		// With runasconsole false the command is sent as ka, so the unknown-command reply goes to
		// ka rather than to the console.
		assertTrue(failure.contains("[ka] Unknown command: say ka failed to pick a lock"));
		// After the failure ka stands at the teleport location and one of the two sticks is gone.
		assertTrue(failure.contains("ka: health 18, at world 7,70,7, holding STICK:0 x1"));
		// An immediate second try falls inside the cooldown that the failure started.
		assertTrue(run("right ka 5 64 5").contains("[ka] You must wait before picking another lock."));
	}

	@Test
	void pickNeedsAllowNonOpOrTheRightAndTheWorld() throws Exception {
		start(SURE, "");
		// Player no lacks allowlockpicking.canpick, so the locked chest stays shut.
		run("hold no STICK", LOCKED_CHEST, "lock 5 64 5");
		assertTrue(run("right no 5 64 5").endsWith(": cancelled\n"));
		start(SURE + "settings: {allow-non-op: true}\n", "");
		run("hold no STICK", LOCKED_CHEST, "lock 5 64 5");
		assertTrue(run("right no 5 64 5").contains("went ahead"));
		// The only world is named world, so allowing only nether refuses even a player who has the
		// right.
		startWithPicker(SURE + "settings: {worlds: [nether]}\n", "");
		assertTrue(run("right ka 5 64 5").endsWith(": cancelled\n"));
	}

	@Test
	void bothListenersRefuseABlockNextToAProtectedOneOrInARegion() throws Exception {
		// In this CSV row Shears has a chest chance of 100, so the CSV-driven listener can pick as
		// well.
		startWithPicker(SURE, "Shears,359,-1,false,false,0,0,0,0,0,100,0,0,0,0\n");
		// ka protects the block above the chest and a region from 20,60,20 to 30,70,30, and a
		// second locked chest is placed inside that region.
		run("perm ka allowlockpicking.canprotect", "ka /alp protect", "right ka 5 65 5", "ka /alp protect region", "right ka 20 60 20",
				"right ka 30 70 30", "block 25 65 25 CHEST", "lock 25 65 25", "hold sh SHEARS", "perm sh allowlockpicking.canpick");
		// Stick clicks are handled by the lockpick1 listener and shears clicks by the CSV one, and
		// every one of them must stay cancelled.
		for (String click : new String[] { "right ka 5 64 5", "right ka 25 65 25", "right sh 5 64 5", "right sh 25 65 25" }) {
			assertTrue(run(click).endsWith(": cancelled\n"), click);
		}
	}

	@Test
	void factionsProtectOrRefuseFriendlyPicking() throws Exception {
		startWithPicker(SURE + "settings: {factions: {protect-factions: true}}\n", "", "Factions");
		assertTrue(run("right ka 5 64 5").contains("[ka] This land is protected by a faction."));
		startWithPicker(SURE + "settings: {factions: {allow-friendly-picking: false}}\n", "", "Factions");
		// Claiming the chest's chunk for red and putting ka in red makes it friendly land, which
		// allow-friendly-picking false refuses.
		run("claim red 5 5", "join ka red");
		assertTrue(run("right ka 5 64 5").contains("[ka] You may not pick a lock on your faction's land."));
		// Claiming the same chunk again for blue, a faction ka is not in, lets the pick through.
		assertTrue(run("claim blue 5 5", "right ka 5 64 5").contains("went ahead"));
	}

	@Test
	void itemMustMatchTheDataValueAndDamageValue() throws Exception {
		startWithPicker("lockpick1: {properties: {successchance: 100, datavalue-damagevalue: 3}}\n", "");
		// A plain stick has damage 0, not 3.
		assertTrue(run("right ka 5 64 5").endsWith(": cancelled\n"));
		// The damage value matches, but shears are not lockpick1's item.
		assertTrue(run("hold ka SHEARS:3", "right ka 5 64 5").endsWith(": cancelled\n"));
		assertTrue(run("hold ka STICK:3", "right ka 5 64 5").contains("went ahead"));
		startWithPicker(SURE, ""); // datavalue-damagevalue 0: any damage value
		assertTrue(run("hold ka STICK:3", "right ka 5 64 5").contains("went ahead"));
	}

	@Test
	void digiLockPopupOfASpoutcraftPlayerIsClosed() throws Exception {
		startWithPicker(SURE, "", "Factions", "ChestShop", "Spout", "BukkitInventoryTools");
		String out = run("spoutcraft ka", "popup ka", "right ka 5 64 5");
		assertTrue(out.contains("ka's DigiLock popup closed\n[ka] You picked the lock."));
		assertFalse(run("hold bo STICK", "perm bo allowlockpicking.canpick", "popup bo", "right bo 5 64 5").contains("popup closed"));
	}

	@Test
	void blockKindsFollowTheirPickableSettings() throws Exception {
		startWithPicker("lockpick1: {properties: {successchance: 100}, pickable: {chest: false}}\n", "");
		run("block 6 64 6 BURNING_FURNACE", "lock 6 64 6", "block 7 64 7 DISPENSER", "lock 7 64 7");
		// The chest is refused because pickable turns chests off, and the dispenser is refused
		// too, while the burning furnace opens.
		assertTrue(run("right ka 5 64 5").endsWith(": cancelled\n"));
		assertTrue(run("right ka 7 64 7").endsWith(": cancelled\n"));
		assertTrue(run("right ka 6 64 6").contains("went ahead"));
	}

	@Test
	void cooldownIsSharedWithTheLockpicksOfTheCsv() throws Exception {
		// The CSV Shears have a cooldown of 30 and a 0.5% chest chance; whichever way that pick
		// goes, lockpick1's stick is then told to wait.
		startWithPicker(SURE, "Shears,359,-1,false,false,0,0,30,0,0,0.5,0,0,0,0\n");
		run("hold ka SHEARS", "right ka 5 64 5");
		assertTrue(run("hold ka STICK", "right ka 5 64 5").contains("You must wait before picking another lock."));
	}
}
