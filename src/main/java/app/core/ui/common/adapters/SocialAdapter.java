/*
 * Shows SocialItem entries as bare icon cells and makes each cell open its item's link with an
 * ACTION_VIEW intent on tap. The root of the social_item layout is itself the ImageView, and the
 * holder keeps that root as its icon.
 */
package app.core.ui.common.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.core.ui.common.models.SocialItem;
import ir.urna.news.R;

public class SocialAdapter extends RecyclerView.Adapter<SocialAdapter.Holder> {

    private final Context context;
    private final List<SocialItem> items;

    public SocialAdapter(Context context, List<SocialItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast needs the root element of social_item to be an ImageView; any other root throws
        // ClassCastException here.
        return new Holder((ImageView) LayoutInflater.from(context).inflate(R.layout.social_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final SocialItem item = items.get(position);
        holder.icon.setImageResource(item.icon);
        // This is set on each bind since holders are reused, and item is final so the anonymous
        // listener captures the link of this position.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.link)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;

        Holder(ImageView view) {
            super(view);
            icon = view;
        }
    }
}
