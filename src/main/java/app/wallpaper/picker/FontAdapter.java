/*
 * Rows are plain TextViews built in code. Each bind shows the asset name without its extension and
 * sets the typeface that FontProvider returns for the full file name. Each holder listens for taps
 * on its own row and forwards the adapter position to the ItemClickListener.
 */
package app.wallpaper.picker;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The font list: one row a font, its name written in that font. A tap reports the row's position.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {

    public final Context context;
    public final List<String> names;
    public final FontProvider provider;
    public final ItemClickListener listener;

    public FontAdapter(Context context, List<String> names, FontProvider provider, ItemClickListener listener) {
        this.context = context;
        this.names = names;
        this.provider = provider;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FontHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding is in raw pixels, while the text size below is in sp, so only the text follows
        // the user's font scale.
        row.setPadding(24, 24, 24, 24);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        row.setTextColor(Color.WHITE);
        return new FontHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull FontHolder holder, int position) {
        String name = names.get(position);
        // The name is cut at the last dot only when that dot is past index 0. For example,
        // "Lazer84.ttf" shows "Lazer84", while ".ttf" or "Mono" are shown whole.
        holder.name.setText(name.substring(0, name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length()));
        holder.name.setTypeface(provider.getTypeface(name));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public class FontHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView name;

        public FontHolder(TextView name) {
            super(name);
            this.name = name;
            name.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return NO_POSITION (-1) while the row is being removed or
            // before layout, and the listener receives that value as is.
            listener.onClick(v, getAdapterPosition());
        }
    }
}
