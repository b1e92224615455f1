/*
 * Runs one step of the fab progress animation by passing its fragment, its fab and the progress
 * value it was built with to OnlineGifsFragment.animateFab.
 */
package app.wallpaper.list;

import com.github.clans.fab.FloatingActionButton;

public class FabAnimationRunnable implements Runnable {
	public final int                 progress;
	public final FloatingActionButton fab;
	public final OnlineGifsFragment fragment;


	@Override
	public void run() {
		OnlineGifsFragment.animateFab(fragment, this.fab, this.progress);
	}


	public FabAnimationRunnable(OnlineGifsFragment fragment, FloatingActionButton fab, int progress) {
		this.fragment = fragment;
		this.progress = progress;
		this.fab = fab;
	}
}
