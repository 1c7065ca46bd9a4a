/*
 * Binds ColorItem swatches to a list, painting each with its color and a checkmark on the stored
 * choice. It also defines ColorItem, the value-and-color pair that BackgroundColorAdapter uses as
 * well. Every item is one sixth of the screen wide, and a tap passes the item and its position to
 * the ColorClickListener without saving anything.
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
 * Lists nav bar colors. The selection is matched by value string against NavBarBridge.bgColorKey,
 * which defaults to "color1".
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder>{
    Context context;
    ArrayList<ColorItem> items;
    SharedPreferences prefs;
    ColorClickListener listener;
    LinearLayout.LayoutParams itemLayoutParams;

    public ColorAdapter(Context context, ArrayList<ColorItem> items, ColorClickListener listener){
        this.context = context;
        this.items = items;
        this.listener =  listener;
        prefs = context.getSharedPreferences("Shared Pref FloatingNavBar",Context.MODE_PRIVATE);
        // Shared by all holders. A 720 px wide screen gives 720/6 = 120 px per swatch.
        itemLayoutParams = new LinearLayout.LayoutParams((context.getResources().getDisplayMetrics().widthPixels/6), LinearLayout.LayoutParams.MATCH_PARENT);
    }
    @Override
    public ColorAdapter.ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_color, parent, false);
        return new ColorAdapter.ColorViewHolder(view);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(ColorAdapter.ColorViewHolder holder, int position) {
        holder.colorView.setBackgroundColor(context.getResources().getColor(items.get(position).getColorRes()));
        // The stored string is matched with equals against each item's value, so two items with
        // the same value would both show the checkmark.
        if(prefs.getString(NavBarBridge.bgColorKey,"color1").equals(items.get(position).getValue())){
            holder.colorView.setImageResource(R.drawable.ic_selected_color);
        }else {
            // Clearing with resource 0 keeps a recycled holder from carrying a checkmark into a
            // row that is not selected.
            holder.colorView.setImageResource(0);
        }
    }
    public class ColorViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout container;
        ImageView colorView;
        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.image_container);
            container = itemView.findViewById(R.id.main_linear_layout);
            container.setLayoutParams(itemLayoutParams);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is not saved here, so bgColorKey stays unchanged until the
                    // listener stores the new value and the list is rebound.
                    listener.onColorClicked(items.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }
    /**
     * Pairs the string saved to preferences with the color resource painted on screen. Both are
     * set once in the constructor.
     */
    public static class ColorItem
    {
        int colorRes;
        String value;
        public ColorItem(String value, int colorRes)
        {
            this.value = value;
            this.colorRes = colorRes;
        }
        public int getColorRes(){
            return colorRes;
        }
        public String getValue(){
            return value;
        }
    }
}
