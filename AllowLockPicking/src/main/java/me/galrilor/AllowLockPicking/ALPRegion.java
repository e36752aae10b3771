/*
 * Stores a box between two corner blocks plus an id, and answers whether a location lies inside
 * it. Bounds come from min and max of the corners, so corner order does not matter and every face
 * is inclusive. Only corner1's world is compared.
 */
package me.galrilor.AllowLockPicking;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class ALPRegion
{
	Block corner1;
	Block corner2;
	Integer id;
	public ALPRegion(Block one, Block two, Integer i)
	{
		corner1 = one;
		corner2 = two;
		id = i;
	}
	
	private int getMinX()
	{
		return Math.min(corner1.getX(), corner2.getX());
	}
	
	private int getMaxX()
	{
		return Math.max(corner1.getX(), corner2.getX());
	}
	
	private int getMinY()
	{
		return Math.min(corner1.getY(), corner2.getY());
	}
	
	private int getMaxY()
	{
		return Math.max(corner1.getY(), corner2.getY());
	}
	
	private int getMinZ()
	{
		return Math.min(corner1.getZ(), corner2.getZ());
	}
	
	private int getMaxZ()
	{
		return Math.max(corner1.getZ(), corner2.getZ());
	}
	
	private int getMidX()
	{
		// Integer division truncates toward zero, e.g. x 3 and 6 give 4, and -3 and -6 give -4.
		return (corner1.getX() + corner2.getX())/2;
	}
	
	private int getMidY()
	{
		return (corner1.getY() + corner2.getY())/2;
	}
	
	private int getMidZ()
	{
		return (corner1.getZ() + corner2.getZ())/2;
	}
	
	public boolean hasLocation(Location loc)
	{
		// Locations in any other world are outside, whatever their coordinates.
		if (loc.getWorld().equals(corner1.getWorld()))
		{
			// Inclusive bounds: corners at x 10 and 12 contain x 10, 11 and 12.
			if (getMinX() <= loc.getBlockX() && loc.getBlockX() <= getMaxX())
			{
				if (getMinY() <= loc.getBlockY() && loc.getBlockY() <= getMaxY())
				{
					if (getMinZ() <= loc.getBlockZ() && loc.getBlockZ() <= getMaxZ())
					{
						return true;
					}
				}
			}
		}
		return false;	
	}
	
	public String getMiddle()
	{	
		// Produces text such as "(4,64,-4)".
		return "(" + getMidX() + "," + getMidY() + "," + getMidZ() + ")";
	}
	
}
