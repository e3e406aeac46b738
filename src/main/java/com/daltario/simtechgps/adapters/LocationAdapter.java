/*
 * Shows a list of places built from five parallel string lists, one row per entry. The row count
 * comes from ids alone, and bindLocation reads names, addresses and images at the same position,
 * so those lists need at least as many entries as ids. The distances list may be shorter, and then
 * the distance text is blank. setLocations copies the caller's lists into the adapter's own and
 * then calls c(). A row click passes the row's position to the listener, if one is set.
 */
package com.daltario.simtechgps.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltario.simtechgps.R;
import com.daltario.simtechgps.activities.ActivityHome;
import com.daltario.simtechgps.listener.OnValueChangedListener;
import com.daltario.simtechgps.utils.PhotoLoader;
import com.daltario.simtechgps.utils.VolleySingleton;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class LocationAdapter extends RecyclerView.Adapter {

    private Context context;
    private final com.a.a.a.h imageLoader;
    private PhotoLoader thumbnailLoader;

    private OnValueChangedListener listener;

    /**
     * ids sets the row count; the other four lists are read by the same position index.
     */
    private ArrayList<String> ids = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> addresses = new ArrayList<>();
    private ArrayList<String> distances = new ArrayList<>();
    private ArrayList<String> images = new ArrayList<>();

    public static class LocationViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, addressView, distanceView;
        private RoundedImageView imageView;
        private RelativeLayout layout;

        public LocationViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.txtLocationName);
            addressView = (TextView) itemView.findViewById(R.id.txtLocationAddress);
            distanceView = (TextView) itemView.findViewById(R.id.txtLocationDistance);
            imageView = (RoundedImageView) itemView.findViewById(R.id.imgLocationImage);
            layout = (RelativeLayout) itemView.findViewById(R.id.lytAdapter);
        }
    }

    /**
     * Thumbnail size comes from dimension resources, so PhotoLoader loads drawables at the row
     * image's size.
     */
    public LocationAdapter(Context context) {
        this.context = context;
        int width = this.context.getResources().getDimensionPixelSize(R.dimen.thumb_width);
        int height = this.context.getResources().getDimensionPixelSize(R.dimen.thumb_height);
        thumbnailLoader = new PhotoLoader(this.context, width, height);
        imageLoader = VolleySingleton.getInstance(context).getImageLoader();
    }

    @Override
    public int a() {
        return ids.size();
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position) {
        bindLocation((LocationViewHolder) holder, position);
    }

    public void bindLocation(final LocationViewHolder holder, final int position) {

        // The listener is read when the click happens, so setListener takes effect on rows that
        // are already bound; the position is fixed at bind time.
        holder.a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onValueChanged(position);
            }
        });

        holder.nameView.setText(names.get(position));
        holder.addressView.setText(addresses.get(position));

        String distance = "";
        // distances may be shorter than ids: with 3 ids and 2 distances, row 2 shows an empty
        // string.
        if (position < distances.size())
            distance = String.valueOf(distances.get(position)) + " " + context.getResources().getString(R.string.km);
        holder.distanceView.setText(distance);

        // The static ActivityHome.useDefaultLocation flag is read on every bind, so rows bound
        // after it changes follow the new value.
        holder.distanceView.setVisibility(ActivityHome.useDefaultLocation ? View.GONE : View.VISIBLE);

        // Rows alternate colors: row 0 gets material_background_color_2 and row 1 gets
        // material_background_color.
        if (position % 2 == 0)
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.material_background_color_2));
        else holder.layout.setBackgroundColor(context.getResources().getColor(R.color.material_background_color));

        // Remote images go through the network image loader, others are looked up as drawable resources.
        if (images.get(position).toLowerCase().contains("http")) {
            // empty_photo is given in both image slots of the listener built for this view.
            imageLoader.a(images.get(position), com.a.a.a.h.a(holder.imageView, R.mipmap.empty_photo, R.mipmap.empty_photo));
        }
        else {
            // getIdentifier treats the image string as a drawable name in this package and returns
            // 0 when no such drawable exists.
            int id = context.getResources().getIdentifier(images.get(position), "drawable", context.getPackageName());
            thumbnailLoader.loadImage(id, holder.imageView);
        }
    }

    public void setListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The contents are replaced, not appended; later changes to the caller's lists do not alter
     * what the adapter holds.
     */
    public void setLocations(ArrayList<String> _ids, ArrayList<String> _names, ArrayList<String> _addresses, ArrayList<String> _distances, ArrayList<String> _images) {
        ids.clear();
        ids.addAll(_ids);
        names.clear();
        names.addAll(_names);
        addresses.clear();
        addresses.addAll(_addresses);
        distances.clear();
        distances.addAll(_distances);
        images.clear();
        images.addAll(_images);
        c();
    }

    public LocationViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_locations, null);
        return new LocationViewHolder(v);
    }
}
