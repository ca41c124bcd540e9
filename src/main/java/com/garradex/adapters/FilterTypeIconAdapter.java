package com.garradex.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garradex.R;
import com.garradex.components.LayoutFilterType;
import com.garradex.model.pojo.TypePojo;

import java.util.List;

/**
 * Shows type icons and keeps one highlighted cell in selected. A click moves the highlight to the
 * clicked cell and passes that cell's type to the filter layout.
 */
public class FilterTypeIconAdapter extends ArrayAdapter<TypePojo> {

	private LayoutFilterType layoutFilter;
	private ListView list;
	/**
	 * This is the highlighted cell. The first cell bound becomes it, so onClick always has a
	 * previous cell to reset to the base colour.
	 */
	private ViewHolder selected = null;	
	// The type of the highlighted cell: the highlight goes with it when cells are reused.
	private TypePojo selectedType = null;
		
	// Constructeur
	public FilterTypeIconAdapter(Context context, List<TypePojo> typeIcon,LayoutFilterType lytfilterType,ListView listView) {
		super(context, R.id.lstFilterIcon, typeIcon);
		// Récupération du layout du filtre
		this.layoutFilter = lytfilterType;
		// Récupération de la liste
		this.list = listView;
	}

	// Remarque : Surcharge et optimisation ViewHolder
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {	
		
			// Cellule de la liste
			convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_icon_filter, null);
			
			final ViewHolder holder = new ViewHolder();
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgFilterIcon);
			holder.loutIconHolder = (LinearLayout) convertView.findViewById(R.id.imgIconHolder);
			// La couleur de base
			holder.loutIconHolder.setBackgroundColor(Color.parseColor("#323232"));
			// The listener is attached once per inflated view. The position is looked up at click
			// time through the list, because the view is later reused for other rows.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Pojo associé
					ViewHolder holder = (ViewHolder) v.getTag();
					// Modifier la couleur de l'objet précédemment cliqué
					selected.loutIconHolder.setBackgroundColor(Color.parseColor("#323232"));
					// Modifier la couleur de l'objet cliqué
					holder.loutIconHolder.setBackgroundColor(Color.parseColor("#A9A9A9"));
					// Modifier les données de la timeline
					// Récupération du type associé à la cellule
					int position = list.getPositionForView(v);
					// The type is read at click time, so it matches the row the view shows now,
					// not the row it was inflated for.
					TypePojo cat = getItem(position);
					layoutFilter.setNewTypeFilter(cat);
					// Modification de l'objet précédemment cliqué
					selected = holder;
					selectedType = cat;
				}
			});
			// Conservation des données associées au Tag de la cellule
			convertView.setTag(holder);
		}
		// Mettre les données du ViewHolder associé cliquée dans le View Holder sélectionner
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		
		// Cette zone va remplir tous les champs de la cellule à l'aide d'une insertion des données
		// Si la selection n'a pas été faite (premiere view recuperée = la view par défaut), on initialise la view
		if(selected == null) {	
			// Premiere selection est propriété du pojo conservé
			selected = holder;				
			selectedType = getItem(position);
			// Attribuer un background grisé		
			selected.loutIconHolder.setBackgroundColor(Color.parseColor("#A9A9A9"));	
		} else if(getItem(position) == selectedType) {
			selected = holder;
			holder.loutIconHolder.setBackgroundColor(Color.parseColor("#A9A9A9"));
		} else {
			// A reused cell drops the highlight of the type it showed before.
			holder.loutIconHolder.setBackgroundColor(Color.parseColor("#323232"));
		}
		// Mettre les données dans la liste, depuis le pojo associé		
		if(getItem(position).getId() == 0){
			// Items with id 0 show the city icon instead of their own image id.
			holder.imgIcon.setImageResource(R.drawable.ic_cat_ville);
		}else{
			holder.imgIcon.setImageResource(getItem(position).getImg_id());
		}	
		
		// On s'occuppe de la taille de la cellule (ici, le layout)
		// Application 64 dp a notre icon
		float scale = getContext().getResources().getDisplayMetrics().density;
		// Converts 64 dp to pixels. At density 2.0 this gives 128, so each cell is 128 x 128 px.
		int dpAsPixels = (int) (64*scale);
		holder.loutIconHolder.setLayoutParams(new AbsListView.LayoutParams(dpAsPixels, dpAsPixels));	
		
		return convertView;
	}

	// Struture ViewHolder static pour ne pas etre en nonstatic pour eviter un memory leack
	static class ViewHolder {
	
		// Icon de la cellule
		public ImageView imgIcon;
		// Layout Icon
		public LinearLayout loutIconHolder;
	}
}
