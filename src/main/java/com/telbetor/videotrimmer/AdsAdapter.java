/*
 * Binds parallel arrays of drawable ids, labels and link strings into a RecyclerView list, one
 * item_ads row per label. Each bound row shows the icon and label at its position. When the row is
 * tapped, it starts an ACTION_VIEW intent on that position's link, which the system hands to
 * whatever app handles the URI.
 */
package com.telbetor.videotrimmer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The promotion strip: one icon and name each, and a tap opens its link.
 */
public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.Holder> {
    private final Context context;
    private final int[] icons;
    private final String[] names, urls;

    /**
     * The three arrays are kept by reference and read by position. names sets the row count, so
     * icons and urls need at least as many entries as names.
     */
    public AdsAdapter(Context context, int[] icons, String[] names, String[] urls) {
        this.context = context;
        this.icons = icons;
        this.names = names;
        this.urls = urls;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_ads, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        holder.icon.setImageResource(icons[position]);
        holder.name.setText(names[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls[position])));
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
