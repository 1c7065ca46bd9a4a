/*
 * Shows background icons in a list, each one sixth of the screen wide, and raises the card of the
 * selected one. The selection is kept by list position under "icon_background_indicator", and the
 * chosen icon's resource id is saved under "icon_background". A tap writes both values, commits,
 * tells the IconSelectListener the position, then rebinds the whole list so the raised card moves
 * to the new row.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import backcontrol.backbutton.henilshahapps.R;

import java.util.ArrayList;

import listeners.IconSelectListener;

public class BackgroundIconAdapter extends RecyclerView.Adapter<BackgroundIconAdapter.BackgroundIconViewHolder>{
    Context context;
    ArrayList<IconAdapter.IconItem> items;
    SharedPreferences prefs;
    /**
     * One editor is created in the constructor and reused for every click.
     */
    SharedPreferences.Editor prefsEditor;
    IconSelectListener listener;
    FrameLayout.LayoutParams itemLayoutParams;

    public BackgroundIconAdapter(Context context, ArrayList<IconAdapter.IconItem> items, IconSelectListener listener){
        this.context = context;
        this.items = items;
        this.listener = listener;
        prefs = context.getSharedPreferences("Shared Pref FloatingNavBar",Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Width is one sixth of the screen in pixels. Height is the _60sdp dimension, which
        // getDimension converts to pixels and the cast truncates to an int.
        itemLayoutParams = new FrameLayout.LayoutParams((context.getResources().getDisplayMetrics().widthPixels/6), (int) context.getResources().getDimension(R.dimen._60sdp));
    }
    @Override
    public BackgroundIconAdapter.BackgroundIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_item_background_icon, parent, false);
        return new BackgroundIconAdapter.BackgroundIconViewHolder(view);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(BackgroundIconAdapter.BackgroundIconViewHolder holder, int position) {
        // Position 0 is the default, so the first row is raised before anything is saved. Because
        // only the index is stored, reordering the items would move the mark to another icon.
        if(prefs.getInt("icon_background_indicator",0)==position) {
            holder.selectionCard.setCardElevation(20);
        }else {
            // Reset explicitly, since a recycled holder keeps the elevation of its previous row.
            holder.selectionCard.setCardElevation(0);
        }
        // getIconId is set only by the one-argument IconItem constructor, so an item built with
        // the three-argument one yields 0 here.
        holder.iconView.setImageResource(items.get(position).getIconId());
    }
    public class BackgroundIconViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        LinearLayout holderLayout;
        CardView selectionCard;
        FrameLayout itemContainer;
        public BackgroundIconViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image_item_bg);
            holderLayout = itemView.findViewById(R.id.back_icon_holder_bg);
            itemContainer = itemView.findViewById(R.id.mainlinearlayout_bg_image);
            selectionCard = itemView.findViewById(R.id.selectedicon);
            itemContainer.setLayoutParams(itemLayoutParams);
            holderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prefsEditor.putInt("icon_background", items.get(getAdapterPosition()).getIconId());
                    prefsEditor.putInt("icon_background_indicator", getAdapterPosition());
                    // commit writes synchronously, so both values are stored before the listener
                    // is called.
                    prefsEditor.commit();
                    listener.onIconSelected(getAdapterPosition());
                    // Rebinding every row drops the raised card from the old selection and raises
                    // the new one.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
