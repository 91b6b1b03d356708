package ch.sydevio.tobler.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import ch.sydevio.tobler.R;

import java.util.List;
import java.util.Map;

/**
 * SimpleAdapter for the document rows. The row icon carries its position as tag and calls the
 * listener given with setImageViewListener, so a tap on the star is told apart from a row tap.
 */
public class TechDBAdapter extends SimpleAdapter {

    private View.OnClickListener mImageViewListener = null;

    public TechDBAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    public void setImageViewListener(View.OnClickListener listener) {
        mImageViewListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        View icon = row.findViewById(R.id.techdbRowIcon);
        icon.setTag(position);
        icon.setOnClickListener(mImageViewListener);
        return row;
    }
}
