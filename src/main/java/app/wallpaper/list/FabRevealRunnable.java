/*
 * Runs once the fab's progress has passed its maximum. It hides the progress ring, reloads the
 * GIFs with refresh on so they come back shuffled, and smoothly scrolls the list back to the top.
 */
package app.wallpaper.list;

import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;

public class FabRevealRunnable implements Runnable {
	public final OnlineGifsFragment fragment;
	public final FloatingActionButton     fab;


	@Override
	public void run() {
		this.fab.hideProgress();
		this.fragment.loadGifs(true);
		fragment.adapter.notifyDataSetChanged();
		if (fragment.recyclerView.getLayoutManager() != null) {
			fragment.recyclerView.getLayoutManager().smoothScrollToPosition(fragment.recyclerView, new RecyclerView.State(), 0);
		}
	}




	public FabRevealRunnable(OnlineGifsFragment fragment, FloatingActionButton fab) {
		this.fragment = fragment;

		this.fab = fab;
	}
}
