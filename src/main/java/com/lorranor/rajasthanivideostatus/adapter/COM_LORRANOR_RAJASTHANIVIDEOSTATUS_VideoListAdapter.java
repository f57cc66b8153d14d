/*
 * Fills rows of an AdapterView, such as a ListView, from a list of local video paths, showing
 * number, name, size and thumbnail for each row. getView inflates and fills a fresh row on every
 * call and never reuses convertView. getItem and getItemId return fixed placeholders, so rows are
 * reached by position alone.
 */
package com.lorranor.rajasthanivideostatus.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorranor.rajasthanivideostatus.R;
import com.lorranor.rajasthanivideostatus.utils.COM_LORRANOR_RAJASTHANIVIDEOSTATUS_UtilMini;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class COM_LORRANOR_RAJASTHANIVIDEOSTATUS_VideoListAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<Uri> videoList;


    public COM_LORRANOR_RAJASTHANIVIDEOSTATUS_VideoListAdapter(Context mContext, ArrayList<Uri> videoList) {
        this.mContext = mContext;
        this.videoList = videoList;
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call, so nothing carries over from a recycled row.
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.com_lorranor_punjabivideostatus_videolistadaoter, parent, false);

        RelativeLayout videoListLayout = view.findViewById(R.id.videoListLayout);
        TextView videouNumber = view.findViewById(R.id.videoNumber);
        TextView videoSize = view.findViewById(R.id.videoSize);
        TextView videoName = view.findViewById(R.id.videoName);
        ImageView videoThumb = view.findViewById(R.id.videoThumb);

        // Both sides are derived from getDisplayWidth: for a width of 1080 the row is 1030 by 880.
        videoListLayout.getLayoutParams().width = new COM_LORRANOR_RAJASTHANIVIDEOSTATUS_UtilMini(mContext).getDisplayWidth() - 50;
        videoListLayout.getLayoutParams().height = new COM_LORRANOR_RAJASTHANIVIDEOSTATUS_UtilMini(mContext).getDisplayWidth() - 200;

        File f = new File(videoList.get(position).getPath());
        videouNumber.setText("#" + (position + 1));
        videoName.setText(f.getName());
        // Same size math as MoviesAdapter: whole kilobytes first, then megabytes with two
        // decimals. For example, 2,097,152 bytes gives 2048 KB, shown as 2.00 mb.
        File file = new File(videoList.get(position).toString());
        long fileSizeInKB = file.length() / 1024;
        double fileSizeInMB = fileSizeInKB / 1024.0;
        DecimalFormat form = new DecimalFormat("0.00");
        videoSize.setText(form.format(fileSizeInMB) + " mb");

        // Each load targets the row's own freshly inflated ImageView, because rows are never
        // reused.
        Glide.with(mContext)
                .load("file://" + videoList.get(position))
                .into(videoThumb);

        return view;
    }
}
