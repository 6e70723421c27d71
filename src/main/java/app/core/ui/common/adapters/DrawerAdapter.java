/*
 * Binds a list of DrawerItem rows into drawer_item views for a RecyclerView. onCreateViewHolder
 * inflates a row and keeps its icon and title views in a Holder. onBindViewHolder fills them from
 * the item at that position and gives the row that item's click listener. The list is held by
 * reference, not copied, so a change to it shows only after the caller notifies the adapter.
 */
package app.core.ui.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.core.ui.common.models.DrawerItem;
import ir.urna.news.R;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.Holder> {

    private final Context context;
    private final List<DrawerItem> items;

    public DrawerAdapter(Context context, List<DrawerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView, not the inflater, adds the row to its parent.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.drawer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DrawerItem item = items.get(position);
        int icon = item.icon;
        if (item.imageName != null) {
            // Items from the drawer links name their drawable instead of giving its id.
            icon = context.getResources().getIdentifier(item.imageName, "drawable", context.getPackageName());
        }
        holder.icon.setImageResource(icon);
        holder.title.setText(item.title);
        // This is set on every bind because holders are reused for other positions and would
        // otherwise keep the tap of the item they showed before.
        holder.itemView.setOnClickListener(item.listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon_iv);
            title = view.findViewById(R.id.title_tv);
        }
    }
}
