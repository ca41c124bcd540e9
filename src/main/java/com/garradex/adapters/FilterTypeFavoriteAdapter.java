/*
 * Shows locations as a single-choice list of radio rows matched by city name. A tap checks a row
 * and unchecks the one checked before, and a tap on the checked row clears the choice.
 * currentLocation is the choice getSelectedLocation returns, and currentView is the holder whose
 * radio is shown checked, which getView resets and rebinds as cells are reused.
 */
package com.garradex.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garradex.R;
import com.garradex.model.pojo.LocationPojo;

import java.util.List;

public class FilterTypeFavoriteAdapter extends ArrayAdapter<LocationPojo> {
    private LocationPojo currentLocation = null;
    private ViewHolder currentView = null;

    public FilterTypeFavoriteAdapter(Context context, List<LocationPojo> cities, LocationPojo selected) {
        super(context, R.layout.item_filter_fav, cities);
        this.currentLocation = selected;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View cell = convertView;
        if(cell == null){
            final ViewHolder holder = new ViewHolder();
            cell = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.item_filter_fav,null);
            holder.txtName = (TextView)cell.findViewById(R.id.txtFilterFav);
            holder.radCity = (RadioButton)cell.findViewById(R.id.radFilterFav);
            holder.radCity.setChecked(false);
            // The radio ignores taps so that the row listener alone handles them.
            holder.radCity.setClickable(false);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder)v.getTag();
                    if(currentView!= null ){currentView.radCity.setChecked(false);}
                    //if already selected then remove this location
                    if(holder == currentView){
                        currentLocation = null;
                        currentView = null;
                    }else{
                        // The position is looked up at tap time, because a reused cell may show a
                        // different row than when the listener was set.
                        currentLocation = getItem(((ListView)parent).getPositionForView(v));
                        holder.radCity.setChecked(true);
                        currentView = holder;
                    }
                }
            });

            cell.setTag(holder);
        }

        ViewHolder holder = (ViewHolder)cell.getTag();
        // A recycled cell no longer shows the row it was checked for, so it starts unchecked.
        if(currentView == holder){ currentView = null; }
        holder.radCity.setChecked(false);
        LocationPojo location = getItem(position);
        holder.txtName.setText(location.getCity());

        // A row is checked when its city text equals the selected location's city or the name in
        // the currently checked cell; matching is by city text, not by object.
        if(((currentView!= null)&& (currentView.txtName.getText().equals(holder.txtName.getText()))) || ((currentLocation != null) && (currentLocation.getCity().equals(location.getCity())))) {
            currentView = holder;
            holder.radCity.setChecked(true);
        }
        return cell;
    }

    public LocationPojo getSelectedLocation() {
        return currentLocation;
    }

    static class ViewHolder {
        public TextView txtName;
        public RadioButton radCity;
    }
}
