package app.wallpaper.list;

import com.github.clans.fab.FloatingActionButton;

public class FabAnimationRunnable implements Runnable {
	public final int                 progress;
	public final FloatingActionButton fab;
	public final OnlineGifsFragment grid;


	@Override
	public void run() {
		OnlineGifsFragment.animateFab(grid, this.fab, this.progress);
	}


	/**
	 * Carries the next progress value; run() continues the chain.
	 */
	public FabAnimationRunnable(OnlineGifsFragment grid, FloatingActionButton fab, int progress) {
		this.grid = grid;
		this.progress = progress;
		this.fab = fab;
	}
}
