/*
 * Shows a list of color swatches, each one sixth of the screen wide, and puts a checkmark image on
 * the swatch whose value string equals the one stored in the "Shared Pref FloatingNavBar"
 * preferences. The preference is read again on every bind, so the mark moves only after the list
 * is rebound. A tap hands the tapped ColorItem and its position to the ColorClickListener, and the
 * adapter itself writes no preferences.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import backcontrol.backbutton.henilshahapps.R;

import java.util.ArrayList;

import listeners.ColorClickListener;
import bridge.NavBarBridge;

/**
 * Same layout as ColorAdapter, but the selection is compared against
 * NavBarBridge.iconColorKey, which defaults to "color1".
 */
public class BackgroundColorAdapter extends RecyclerView.Adapter<BackgroundColorAdapter.BackgroundColorViewHolder>{
    Context context;
    ArrayList<ColorAdapter.ColorItem> items;
    SharedPreferences prefs;
    ColorClickListener listener;
    /**
     * Created once and set on every holder's container, so all swatches share one width. On a
     * screen 1080 px wide, 1080/6 gives 180 px, and the height matches the parent.
     */
    LinearLayout.LayoutParams itemLayoutParams;

    public BackgroundColorAdapter(Context context, ArrayList<ColorAdapter.ColorItem> items, ColorClickListener listener){
        this.context = context;
        this.items = items;
        this.listener =  listener;
        prefs = context.getSharedPreferences("Shared Pref FloatingNavBar",Context.MODE_PRIVATE);
        itemLayoutParams = new LinearLayout.LayoutParams((context.getResources().getDisplayMetrics().widthPixels/6), LinearLayout.LayoutParams.MATCH_PARENT);
    }
    @Override
    public BackgroundColorAdapter.BackgroundColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_color, parent, false);
        return new BackgroundColorAdapter.BackgroundColorViewHolder(view);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(BackgroundColorAdapter.BackgroundColorViewHolder holder, int position) {
        // getColorRes holds a color resource id, which is turned into the actual color value
        // before it is painted.
        holder.colorView.setBackgroundColor(context.getResources().getColor(items.get(position).getColorRes()));
        // With no stored value, the default "color1" is compared, so the item whose value is
        // "color1" shows as selected at first. If no item has the stored value, none is marked.
        if(prefs.getString(NavBarBridge.iconColorKey,"color1").equals(items.get(position).getValue())){
            holder.colorView.setImageResource(R.drawable.ic_selected_color);
        }else {
            // Resource 0 clears the image, which is needed because a recycled holder may still
            // show the checkmark from the row it held before.
            holder.colorView.setImageResource(0);
        }
    }
    public class BackgroundColorViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout container;
        ImageView colorView;
        public BackgroundColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.image_container);
            container = itemView.findViewById(R.id.main_linear_layout);
            container.setLayoutParams(itemLayoutParams);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the listener is notified. Saving iconColorKey and refreshing
                    // the list are left to it.
                    listener.onColorClicked(items.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }
}
