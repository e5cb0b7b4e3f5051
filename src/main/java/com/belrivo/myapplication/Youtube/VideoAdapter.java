/*
 * Each bind sets the row title and then chooses by subject. A "Video" row hides the image and
 * opens its link in an ACTION_VIEW intent on tap. Any other row loads its link as an image through
 * Glide and takes no taps. Because holders are recycled, every bind sets both the visibility and
 * the click listener.
 */
package com.belrivo.myapplication.Youtube;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivo.myapplication.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Lists VideoClass entries by their title. A "Video" row opens its link in the device's player when
 * tapped; any other row shows the picture at its link.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    private LayoutInflater inflater;
    ArrayList<VideoClass> arrayList;
    Context context;

    public VideoAdapter(ArrayList<VideoClass> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public VideoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.custom_video, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView video_title;
        ImageView video_image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            video_title = itemView.findViewById(R.id.video_title);
            video_image = itemView.findViewById(R.id.video_image);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VideoAdapter.ViewHolder holder, int position) {

        // The entry is final so the listener captures this row's data and not a position that may
        // change.
        final VideoClass video = arrayList.get(position);
        holder.video_title.setText(video.title);
        // The check is case-sensitive, and a null subject would throw here.
        if (video.subject.equals("Video")) {
            // Visibility is set in both branches because a recycled holder may come from the other
            // kind of row.
            holder.video_image.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link must be a full address; Uri.parse does not check it, and the
                    // started viewer decides what it can open.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.link)));
                }
            });
        } else {
            holder.video_image.setVisibility(View.VISIBLE);
            // Without clearing, a holder that last showed a Video row would keep opening that old
            // link.
            holder.itemView.setOnClickListener(null);
            // loading_img is shown while the image loads and also when the load fails.
            Glide.with(context).load(video.link).placeholder(R.drawable.loading_img).error(R.drawable.loading_img).into(holder.video_image);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
