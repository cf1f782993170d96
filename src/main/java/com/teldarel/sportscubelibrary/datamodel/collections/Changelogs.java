/*
 * Stores changelog text keyed by integer version code in a SparseArray, starting empty or from a
 * supplied array.
 */
package com.teldarel.sportscubelibrary.datamodel.collections;

import android.util.SparseArray;

public class Changelogs
{
	private SparseArray<String>changelogs;

	
	public Changelogs()
	{
		changelogs = new SparseArray<String>();
	}
	
	public Changelogs(SparseArray<String>changelogs)
	{
		this.changelogs = changelogs;
	}
	
	public SparseArray<String> getArray()
	{
		return changelogs;
	}
	
	public void addChangelog(int versionCode, String changelog)
	{
		// A second entry for the same version code replaces the earlier text.
		changelogs.put(versionCode, changelog);
	}
	
}
