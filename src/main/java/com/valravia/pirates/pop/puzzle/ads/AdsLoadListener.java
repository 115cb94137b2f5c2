package com.valravia.pirates.pop.puzzle.ads;

public interface AdsLoadListener {
	
	/**
	 * Called once a network is chosen, or when the online config cannot be fetched or read.
	 */
	public void onConfigLoaded();
	
}
