/*
 * Fills a RecyclerView grid from a list of ColorItem entries. Items typed "clickActivity" become a
 * plain tile in the clickActivity color with the more label shown, and every other item shows its
 * file from the back_button_image assets, loaded through Glide. The selection marker appears on
 * the non-"clickActivity" row whose position matches "image_pos" in the "Shared Pref
 * FloatingNavBar" preferences, or on position 0 when nothing is stored. Taps report the adapter
 * position to the IconSelectListener and then re-bind all rows.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import backcontrol.backbutton.henilshahapps.R;
import listeners.IconSelectListener;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ColorAdapter2 extends RecyclerView.Adapter<ColorAdapter2.ColorViewHolder> {

    ArrayList<ColorItem> items;
    Context context;
    IconSelectListener listener;
    private SharedPreferences prefs;

    public ColorAdapter2(Context context, ArrayList<ColorItem> items,IconSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        prefs = context.getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ColorViewHolder holder, final int position) {
        // Positions count every item, including the "clickActivity" ones, so a stored "image_pos"
        // that names such a row marks nothing. getType must not return null here, or equals
        // throws.
        if (items.get(position).getType().equals("clickActivity")) {
            // A recycled row may still show, or be loading, an image that would cover the tile.
            Glide.with(context).clear(holder.backgroundImage);
            // Sets the view background, so the tile color shows only while the image slot is
            // empty.
            holder.backgroundImage.setBackgroundColor(context.getResources().getColor(R.color.clickActivity));
            holder.moreImage.setVisibility(View.VISIBLE);
            holder.selectedIndicator.setVisibility(View.GONE);
        } else {


            if (prefs.getInt("image_pos",0) == position){
                holder.selectedIndicator.setVisibility(View.VISIBLE);
            }else {
                holder.selectedIndicator.setVisibility(View.GONE);
            }

            Glide.with(context).load(Uri.parse("file:///android_asset/back_button_image/" + items.get(position).getFileName())).thumbnail(1.0f).into(holder.backgroundImage);
            holder.moreImage.setVisibility(View.GONE);
        }
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_color, parent, false));
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        TextView moreImage;
        CardView selectedIndicator;
        ImageView backgroundImage;

        public ColorViewHolder(View itemView) {
            super(itemView);
            backgroundImage = itemView.findViewById(R.id.bg_image_container);
            moreImage = itemView.findViewById(R.id.more_image);
            selectedIndicator = itemView.findViewById(R.id.selected_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onIconSelected(getAdapterPosition());
                    // Redraws every row so the marker follows whatever "image_pos" holds after the
                    // listener returns.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Plain value holder for one row; fileName is read only for rows whose type is not
     * "clickActivity".
     */
    public static class ColorItem {
        String fileName;
        String type;

        public ColorItem(String fileName, String type) {
            this.fileName = fileName;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public String getType() {
            return type;
        }
    }
}
