package com.garradex.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garradex.R;
import com.garradex.model.pojo.InterestPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * A checkbox list of interests. selected is seeded from the items already flagged at construction
 * and kept in step with clicks.
 */
public class InterestArrayAdapter extends ArrayAdapter<InterestPojo> {

	private int layoutID = R.layout.item_search_interests;
	private List<InterestPojo> selected = new ArrayList<InterestPojo>();
	private ListView listView;

	// Constructeur
	public InterestArrayAdapter(Activity context, List<InterestPojo> interests) {
		super(context, R.layout.item_search_interests, interests);
		for (InterestPojo interestPojo : interests) {
			if(interestPojo.getIsSelected())
				selected.add(interestPojo);
		}
	}

	// Remarque : Surcharge et optimisation ViewHolder
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Initialisation par défaut
		final InterestPojo pojo = getItem(position);

		if (convertView == null) {
			
			// The parent is kept as the ListView so the click handler can map a view back to its
			// position.
			listView = (ListView) parent;
			
			// Cellule de la liste
			LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
			convertView = inflater.inflate(layoutID, null);
			
			ViewHolder holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.search_txt_interest);
			holder.chk = (CheckBox) convertView.findViewById(R.id.search_chk_interest);
			holder.btn = (LinearLayout) convertView.findViewById(R.id.item_search_lyt_interest);
			// Conservation des données associées au Tag de la cellule			
			convertView.setTag(holder);
		}

		// Obtenir les données du ViewHolder associé 
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Modifier le texte title
		holder.title.setText(pojo.getName());		
		
		// The box shows the item's flag, so a recycled row does not keep the previous item's check.
		holder.chk.setChecked(pojo.getIsSelected());
		
		// The listener is replaced on every bind, and the position is resolved when the click
		// happens.
		holder.btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				int position = listView.getPositionForView(v);
				InterestPojo pojo = getItem(position);
				// Toggles the flag first, then updates the box and the selected list to match the
				// new value.
				pojo.setIsSelected(!pojo.getIsSelected());
				ViewHolder holder = (ViewHolder) v.getTag();
				holder.chk.setChecked(pojo.getIsSelected());
				if(pojo.getIsSelected())
					selected.add(pojo);
				else
					selected.remove(pojo);
			}
		});
		
		// On retourne la convertView
		return convertView;
	}
	
	/**
	 * An empty selection returns null, not an empty list, so callers must check for null.
	 */
	public List<InterestPojo> getSelectedItens(){		
		return selected.size() == 0 ? null: selected;
	}

	// Struture ViewHolder static pour ne pas etre en nonstatic pour eviter un memory leack
	static class ViewHolder {
		
		// Titre de la cellule
		public TextView title;
		// La chkbox
		public CheckBox chk;
		// boutton de la cellule
		public LinearLayout btn;
		
	}
}
