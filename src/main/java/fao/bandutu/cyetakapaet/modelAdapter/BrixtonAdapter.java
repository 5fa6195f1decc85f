/*
 * Shows a list of Item objects in a RecyclerView, one maml_item row per entry. onCreateViewHolder
 * inflates the row and gives each ModMapHolder the adapter's Number listener, which receives card
 * and icon clicks. onBindViewHolder fills the row's texts, loads its asset image and picks the
 * icon from the item's hasSign value. The list is stored by reference, so binding and getItemCount
 * read the caller's list.
 */
package fao.bandutu.cyetakapaet.modelAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import fao.bandutu.cyetakapaet.R;

import java.util.ArrayList;

public class BrixtonAdapter extends RecyclerView.Adapter<BrixtonAdapter.ModMapHolder> {

    private Context context;
    private Number listener;
    private ArrayList<Item> items;

    public BrixtonAdapter(Context context, ArrayList<Item> items, Number listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ModMapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView attaches the row itself while parent still
        // supplies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.maml_item, parent, false);
        return new ModMapHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(ModMapHolder holder, int position) {
        try {
            holder.nameText.setText(items.get(position).getName());
            holder.descriptionText.setText(items.get(position).getDescription());
            Glide.with(context).load("file:///android_asset/facha/" + items.get(position).getImageName()).into(holder.image);
            // Only a hasSign of 1 shows ic_group_375 (Item.ICON_STARRED); 0 or any other value
            // shows ic_group_361. Each drawable is looked up by name at run time.
            if ( items.get(position).getHasSign() == 1 ) {
                Glide.with(context).load(context.getResources().getIdentifier("ic_group_375", "drawable", context.getPackageName())).into(holder.icon);
            } else {
                Glide.with(context).load(context.getResources().getIdentifier("ic_group_361", "drawable", context.getPackageName())).into(holder.icon);
            }
         } catch (Exception e) {
            // Any exception is only printed. Views set before it keep their new values, and the
            // rest keep what the recycled holder last showed.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ModMapHolder extends RecyclerView.ViewHolder implements Number {
        private RelativeLayout card;
        private ImageView image, icon;
        private TextView nameText, descriptionText;
        private Number listener;
        private Context itemContext;

        public ModMapHolder(View view, Number listener) {
            super(view);
            card = view.findViewById(R.id.within);
            image = view.findViewById(R.id.sickly);
            icon = view.findViewById(R.id.against);
            nameText = view.findViewById(R.id.strained);
            descriptionText = view.findViewById(R.id.garden);
            itemContext = view.getContext();
            // A click on the card calls openDetail, while a click on the icon calls toggleStar.
            card.setOnClickListener(v -> {
                // The position is read at click time, so the listener gets the row's current
                // position even after items have moved.
                listener.openDetail(getAdapterPosition());
            });
            icon.setOnClickListener(v -> {
                listener.toggleStar(getAdapterPosition());
            });
        }

        @Override
        public void openDetail(int position) {
            listener.openDetail(getAdapterPosition());
        }

        @Override
        public void toggleStar(int position) {

        }
    }

    public interface Number {
        void openDetail(int position);
        void toggleStar(int position);
    }
}
