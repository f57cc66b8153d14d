/*
 * Binds a list of local video paths to grid cells, each showing a number, the file name, the size
 * in megabytes and a thumbnail loaded by Glide. The adapter keeps the list reference it was given,
 * so changes to that list reach the grid only through RecyclerView's notify calls. Item ids and
 * view types both equal the position, which ties each holder to one position.
 */
package com.lorranor.rajasthanivideostatus.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorranor.rajasthanivideostatus.CircularImageView;
import com.lorranor.rajasthanivideostatus.R;
import com.lorranor.rajasthanivideostatus.utils.COM_LORRANOR_RAJASTHANIVIDEOSTATUS_DesignHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class COM_LORRANOR_RAJASTHANIVIDEOSTATUS_MoviesAdapter extends RecyclerView.Adapter<COM_LORRANOR_RAJASTHANIVIDEOSTATUS_MoviesAdapter.MyViewHolder> {


    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView videouNumber, videoSize, videoName;
        CircularImageView videoThumb0;
        CircularImageView videoThumb;
        RelativeLayout videoListLayout;
        CardView card_view;

        ImageView playButton;
        LinearLayout textLayout;

        public MyViewHolder(View convertView) {
            super(convertView);

            videoListLayout = convertView.findViewById(R.id.videoListLayout);
            videouNumber = convertView.findViewById(R.id.videoNumber);
            videoSize = convertView.findViewById(R.id.videoSize);
            videoName = convertView.findViewById(R.id.videoName);
            videoThumb = convertView.findViewById(R.id.videoThumb);
            card_view = convertView.findViewById(R.id.card_view);

            playButton = convertView.findViewById(R.id.playButton);
            textLayout = convertView.findViewById(R.id.textLayout);
        }
    }

    ArrayList<Uri> videoList;

    public COM_LORRANOR_RAJASTHANIVIDEOSTATUS_MoviesAdapter(Context mContext, ArrayList<Uri> videoList) {
        this.videoList = videoList;
        this.mContext = mContext;
        // Stable ids let RecyclerView match items across changes by getItemId, which here is the
        // position itself.
        setHasStableIds(true);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.com_lorranor_punjabivideostatus_videolistadaoter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // Sizes reach DesignHelper as plain numbers, and a new helper is built for each of
            // these calls on every bind.
            new COM_LORRANOR_RAJASTHANIVIDEOSTATUS_DesignHelper(mContext)._ViewParamsRelativeLayout(holder.textLayout, 80, 961, RelativeLayout.ALIGN_PARENT_BOTTOM);

            new COM_LORRANOR_RAJASTHANIVIDEOSTATUS_DesignHelper(mContext)._ViewParamsRelativeLayout(holder.playButton, 131, 131, RelativeLayout.CENTER_IN_PARENT,0,0,0,0,0);
            new COM_LORRANOR_RAJASTHANIVIDEOSTATUS_DesignHelper(mContext)._ViewParamsRelativeLayout(holder.videouNumber, 97, 97);

            // The thumbnail box is scaled from 535x800 on a 1080x1920 screen. On a 720x1280 screen
            // it comes to 356x533 pixels after integer truncation.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 535 / 1080, mContext.getResources().getDisplayMetrics().heightPixels * 800 / 1920);
            holder.videoThumb.setLayoutParams(params);

            File f1 = new File(videoList.get(position).getPath());
            // Numbers are shown one-based, so position 0 reads #1.
            holder.videouNumber.setText("#" + (position + 1));
            holder.videoName.setText(f1.getName());
            // The Uri was parsed from a bare absolute path, so toString gives that path back.
            // Bytes are cut to whole kilobytes first, then turned into megabytes: 5,500,000 bytes
            // gives 5371 KB, then 5.2451, shown as 5.25 mb. A missing file has length 0 and shows
            // 0.00 mb.
            long fileSizeInKB = (new File(videoList.get(position).toString()).length()) / 1024;
            double fileSizeInMB = fileSizeInKB / 1024.0;
            DecimalFormat form = new DecimalFormat("0.00");
            holder.videoSize.setText(form.format(fileSizeInMB) + " mb");

            Glide.with(mContext)
                    .load("file://" + videoList.get(position))
                    .into(holder.videoThumb);
        } catch (Exception e) {
            // A failure is only logged, so the cell keeps whatever was set before the throw.
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. A holder is then reused only
        // for the same position, since each view type has its own pool.
        return position;
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }
}
