package app.wallpaper.list;

import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;

public class FabRevealRunnable implements Runnable {
	public final OnlineGifsFragment grid;
	public final FloatingActionButton     fab;


	@Override
	public void run() {
		this.fab.hideProgress();
		// The reload is asynchronous, so the notify and scroll below act on the current items, not
		// the new ones.
		this.grid.loadGifs(true);
		// Assumes the adapter exists, i.e. a load has already succeeded.
		grid.adapter.notifyDataSetChanged();
		if (grid.recyclerView.getLayoutManager() != null) {
			grid.recyclerView.getLayoutManager().smoothScrollToPosition(grid.recyclerView, new RecyclerView.State(), 0);
		}
	}




	public FabRevealRunnable(OnlineGifsFragment grid, FloatingActionButton fab) {
		this.grid = grid;

		this.fab = fab;
	}
}
