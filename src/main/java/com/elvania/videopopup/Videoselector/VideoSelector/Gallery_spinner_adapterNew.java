/*
 * Supplies the spinner drop-down rows for ActivityVideoSelector from a list of strings. Each
 * drop-down row shows its string and a dot image, dot2 for the row at the activity's
 * gallerySpinner current selection and dot1 for the others. The closed spinner view comes from
 * ArrayAdapter's own handling of resId.
 */
package com.elvania.videopopup.Videoselector.VideoSelector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elvania.videopopup.R;

import java.util.List;

public class Gallery_spinner_adapterNew extends ArrayAdapter<String> {

    List<String> objects;
    LayoutInflater inflater;
    int resId;
    ActivityVideoSelector act;

    public Gallery_spinner_adapterNew(ActivityVideoSelector act, List<String> objects,
            int resId) {
        super(act, resId, objects);
        this.objects = objects;
        this.resId = resId;
        this.act = act;
        inflater = (LayoutInflater) this.act
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, so the dot state always matches the current
        // selection.
        @SuppressWarnings("static-access")
        View row = inflater.inflate(R.layout.speener_new_adapter, parent, false);

        TextView img = row.findViewById(R.id.image);

        // This reads act.gallerySpinner, so the activity must have assigned that field before the
        // drop-down opens.
        if (act.gallerySpinner.getSelectedItemPosition() == position) {
            img.setBackgroundResource(R.drawable.dot2);
        } else {
            img.setBackgroundResource(R.drawable.dot1);
        }

        TextView txtTitle = row.findViewById(R.id.company);

        txtTitle.setText(objects.get(position));

        return row;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }
}
