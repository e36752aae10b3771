package me.galrilor.AllowLockPicking;

import org.bukkit.block.Block;

//A lockpick item of lockpicks.csv and its chances of success, in percent, on each kind of block
public class Lockpick
{
	String name;
	int dataValue;
	short durability;
	boolean loseOnSuccess;
	boolean loseOnFail;
	int pDamageOnFail;
	short iDamageOnFail;
	int coolDown;
	double door;
	double irondoor;
	double chest;
	double furnace;
	double trapdoor;
	double fencegate;
	double dispenser;
	
	public Lockpick(String name, int dataValue, short durability, boolean loseOnSuccess, boolean loseOnFail,
			int pDamageOnFail, short iDamageOnFail, int coolDown, double door, double irondoor, double chest,
			double furnace, double trapdoor, double fencegate, double dispenser)
	{
		this.name = name;
		this.dataValue = dataValue;
		this.durability = durability;
		this.loseOnSuccess = loseOnSuccess;
		this.loseOnFail = loseOnFail;
		this.pDamageOnFail = pDamageOnFail;
		this.iDamageOnFail = iDamageOnFail;
		this.coolDown = coolDown;
		this.door = door;
		this.irondoor = irondoor;
		this.chest = chest;
		this.furnace = furnace;
		this.trapdoor = trapdoor;
		this.fencegate = fencegate;
		this.dispenser = dispenser;
	}
	
	//Returns the chance of success on the block's kind, 0 on a kind it does not pick
	public double getChance(Block block)
	{
		switch (block.getType())
		{
			case WOODEN_DOOR:
				return door;
			case IRON_DOOR_BLOCK:
			case IRON_DOOR:
				return irondoor;
			case CHEST:
				return chest;
			case FURNACE:
			case BURNING_FURNACE:
				return furnace;
			case TRAP_DOOR:
				return trapdoor;
			case FENCE_GATE:
				return fencegate;
			case DISPENSER:
				return dispenser;
			default:
				return 0;
		}
	}
	
	public boolean validBlock(Block block)
	{
		return getChance(block) > 0;
	}
}
