/*
 * Shows sets of navigation icons, one per row and each one sixth of the screen wide, and raises
 * the card of the row stored under "last_clicked". Each row has two tap targets. The icon holder
 * saves the position and the back icon, while the toggle view also saves the home and task icons.
 * Both commit, notify the IconSelectListener with the position, and rebind the whole list so the
 * raised card moves. IconItem carries either one icon id or a back, home and task triple.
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

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder>{
    /**
     * Set only by a tap on the icon holder. The toggle path updates preferences but leaves this
     * field unchanged.
     */
    public int selectedPosition;
    Context context;
    ArrayList<IconItem> items;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    IconSelectListener listener;
    FrameLayout.LayoutParams itemLayoutParams;
    /**
     * Overwritten on every inflation, so it refers to the last item view created rather than any
     * particular row.
     */
    View currentView;

    public IconAdapter(Context context, ArrayList<IconItem> items, IconSelectListener listener){
        this.context = context;
        this.items = items;
        this.listener = listener;
        prefs = context.getSharedPreferences("Shared Pref FloatingNavBar",Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        itemLayoutParams = new FrameLayout.LayoutParams((context.getResources().getDisplayMetrics().widthPixels/6), (int) context.getResources().getDimension(R.dimen._60sdp));
    }
    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.recycler_item_icon, parent, false);
        currentView = itemView;
        return new IconViewHolder(itemView);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        // Hidden on every bind, including rows reused from the pool.
        holder.toggleView.setVisibility(View.GONE);
        // With nothing stored, the default 0 raises the first row.
        if(prefs.getInt("last_clicked",0)==position) {
            holder.selectionCard.setCardElevation(20);
        }else {
            holder.selectionCard.setCardElevation(0);
        }
        // getBackIcon is 0 for items built with the one-argument IconItem constructor, which sets
        // only iconId.
        holder.iconView.setImageResource(items.get(position).getBackIcon());
    }

    public class IconViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView, toggleView;
        LinearLayout holderLayout;
        CardView selectionCard;
        FrameLayout itemContainer;
        public IconViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image_item1);
            holderLayout = itemView.findViewById(R.id.back_icon_holder);
            toggleView = itemView.findViewById(R.id.maincustomenabled);
            selectionCard = itemView.findViewById(R.id.selectedicon);
            itemContainer = itemView.findViewById(R.id.mainlinearlayout_icon);
            itemContainer.setLayoutParams(itemLayoutParams);
            // Saves all three icons of the row. Unlike the holder tap, it does not update
            // selectedPosition.
            toggleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prefsEditor.putInt("last_clicked", getAdapterPosition());
                    prefsEditor.putInt("icon_back", items.get(getAdapterPosition()).getBackIcon());
                    prefsEditor.putInt("icon_home", items.get(getAdapterPosition()).getHomeIcon());
                    prefsEditor.putInt("icon_task", items.get(getAdapterPosition()).getTaskIcon());
                    prefsEditor.commit();
                    listener.onIconSelected(getAdapterPosition());
                    // Rebinding every row drops the raised card from the old selection and raises
                    // the new one.
                    notifyDataSetChanged();
                }
            });
            holderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = getAdapterPosition();
                    prefsEditor.putInt("last_clicked", getAdapterPosition());
                    prefsEditor.putInt("icon_back", items.get(getAdapterPosition()).getBackIcon());
                    // commit stores the values synchronously, so they are in place before the
                    // listener runs.
                    prefsEditor.commit();
                    listener.onIconSelected(getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
        }
    }
    /**
     * Fields not set by the chosen constructor stay 0. IconItem(5) has back, home and task icons
     * of 0, and the three-argument form leaves iconId at 0.
     */
    public static class IconItem
    {
        int iconId, homeIcon, backIcon, taskIcon;
        public IconItem(int icon)
        {
           iconId = icon;
        }

        public IconItem(int backIcon, int homeIcon, int taskIcon)
        {
           this.backIcon = backIcon;
           this.homeIcon = homeIcon;
           this.taskIcon = taskIcon;
        }

        public int getBackIcon(){
            return backIcon;
        }
        public int getIconId(){
            return iconId;
        }

        public int getHomeIcon() {
            return homeIcon;
        }

        public int getTaskIcon(){
            return taskIcon;
        }
    }
}
