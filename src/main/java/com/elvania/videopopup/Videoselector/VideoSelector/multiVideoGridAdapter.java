package com.elvania.videopopup.Videoselector.VideoSelector;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvania.videopopup.R;
import com.elvania.videopopup.Videoselector.multivideogrid.MultiVideoGridAdapterInterface;

import java.util.ArrayList;

/**
 * Shows the clips picked for merging in the multi video grid, each with a control that deletes it.
 */
public class multiVideoGridAdapter extends BaseAdapter implements MultiVideoGridAdapterInterface {

    private ActivityVideoSelector main;
    private ArrayList<CustomListCutInfo> clips;
    private int columnCount;
    private LayoutInflater inflater;

    public multiVideoGridAdapter(ActivityVideoSelector main, ArrayList<CustomListCutInfo> clips,
            int columnCount) {
        this.main = main;
        // A copy: the activity moves the clip in its own list when the grid reports a drag, and
        // the grid moves it here through reorderItems, so both lists keep the same order.
        this.clips = new ArrayList<CustomListCutInfo>(clips);
        this.columnCount = columnCount;
        inflater = LayoutInflater.from(main);
    }

    @Override
    public int getCount() {
        return clips.size();
    }

    @Override
    public Object getItem(int position) {
        return clips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.multi_video_grid_item, parent, false);
        }
        ImageView thumb = row.findViewById(R.id.multiVideoThumb);
        Glide.with(main).load(clips.get(position).getSegmentname())
                .placeholder(R.drawable.gallery_backgroundvideo)
                .error(R.drawable.gallery_backgroundvideo)
                .into(thumb);
        row.findViewById(R.id.multiVideoDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main.deleteMergeSegment(position);
            }
        });
        return row;
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        clips.add(newPosition, clips.remove(originalPosition));
        notifyDataSetChanged();
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }
}
