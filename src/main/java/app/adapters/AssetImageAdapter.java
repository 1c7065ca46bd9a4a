/*
 * Shows image files from the app's back_button_image asset folder in a RecyclerView list, one
 * decoded bitmap per row. The row whose position equals the integer stored under "image_pos" in
 * the "Shared Pref FloatingNavBar" preferences gets the selection marker, and position 0 is marked
 * when nothing is stored. A tap passes the row's adapter position to the IconSelectListener and
 * then re-binds every row, so the marker moves only if "image_pos" has changed by then.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import backcontrol.backbutton.henilshahapps.R;
import listeners.IconSelectListener;

import java.io.IOException;
import java.io.InputStream;

public class AssetImageAdapter extends RecyclerView.Adapter<AssetImageAdapter.AssetImageViewHolder> {

    AssetManager assets;
    /**
     * Set on each tap, but binding decides the marker from the "image_pos" preference rather than
     * from this field.
     */
    int selectedPosition;
    /**
     * Names are relative to back_button_image/, and the array length is the row count.
     */
    String[] files;
    Context context;
    View itemLayout;
    IconSelectListener listener;
    private SharedPreferences prefs;

    public AssetImageAdapter(Context context, String[] files, IconSelectListener listener) {
        this.listener = listener;
        this.files = files;
        this.context = context;
        assets = context.getAssets();
        prefs = context.getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);

    }

    @Override
    public int getItemCount() {
        return files.length;
    }

    @Override
    public void onBindViewHolder(AssetImageViewHolder holder, int position) {
        try {
            // For example, the name "x.png" opens "back_button_image/x.png"; a missing file throws
            // IOException, which skips the rest of the block and leaves the row's previous image
            // and marker in place.
            InputStream stream = assets.open("back_button_image/" + files[position]);
            holder.image.setImageBitmap(BitmapFactory.decodeStream(stream));
            stream.close();
            // Read fresh on every bind, so whatever value is stored before notifyDataSetChanged
            // decides which row is marked.
            if (position == prefs.getInt("image_pos",0)) {
                holder.selectedIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIndicator.setVisibility(View.GONE);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public AssetImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemLayout = LayoutInflater.from(context).inflate(R.layout.item_image_selected, parent, false);
        return new AssetImageViewHolder(itemLayout);
    }

    public class AssetImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        LinearLayout container;
        FrameLayout selectedIndicator;

        public AssetImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_item);
            container = itemView.findViewById(R.id.llimageholder);
            selectedIndicator = itemView.findViewById(R.id.selectedindicator);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onIconSelected(getAdapterPosition());
                    selectedPosition = getAdapterPosition();
                    // Rebinds all rows so each one compares its position with "image_pos" again.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
