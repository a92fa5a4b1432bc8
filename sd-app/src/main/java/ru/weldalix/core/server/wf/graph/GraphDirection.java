/*
 * Four compass directions, each holding a fixed array index from 0 to 3.
 */
package ru.weldalix.core.server.wf.graph;

public enum GraphDirection {	
	NORTH(0), EAST(1), SOUTH(2), WEST(3);
	
	private final int arrayPos;
	
	private GraphDirection(int arrayPos) {
		this.arrayPos = arrayPos;
	}
	
	public int getArrayPos() 
	{
		return arrayPos;
	}
}
