/*
 * Two-value enumeration in which SINGLEBAND has id and value 0 and MULTIBAND has 1 and 1, both
 * built once in the static block.
 */
package com.torrerio.data;

class MultiBandImportMode extends Enum {
	public static final MultiBandImportMode SINGLEBAND;
	public static final MultiBandImportMode MULTIBAND;
	static {

		SINGLEBAND = new MultiBandImportMode(0, 0);
		MULTIBAND = new MultiBandImportMode(1, 1);
	}

	private MultiBandImportMode(int id, int value) {
		super(id, value);
	}
}
