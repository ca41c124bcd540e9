package com.garradex.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garradex.components.LayoutBarTop_;
import com.garradex.interfaces.PojoSelected;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.remoteapi.ClientAPI_;
import com.garradex.utils.CINQViewUtils;
import com.garradex.utils.HelperControlAfterViewOnceTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets rows be toggled by a long press when the mode is not NONE. Selected rows are tracked in
 * selectedList, coloured, and reported to the top bar. Binding a row whose id has a pending
 * observer clears that observer, resets the bar, forces a remote call and asks the host, which
 * must implement ExecuteAfterViewOnceTime, to reload.
 */
public class MultipleSelectionAdapter<T extends PojoSelected> extends ArrayAdapter<T> {

	private ListView _listView;
	private String colorSelected = "#C1E0E8";
	private String colorDefault = "#F1EFE9";
	/**
	 * With NONE, the default, updateViews does nothing.
	 */
	private SelectionMode mode = SelectionMode.NONE;
	private LayoutBarTop_ barTop;
	private ClientAPI_ clientAPI;
	List<T> pojos;
	private List<T> selectedList;	
	CINQViewUtils viewUtils;

	public MultipleSelectionAdapter(Activity context, int layoutID) {
		super(context, layoutID);
		pojos = new ArrayList<T>();
		// Init de la liste
		selectedList = new ArrayList<T>();
		// Instanciation 
		this.clientAPI = ClientAPI_.getInstance_(getContext());
	}

	public MultipleSelectionAdapter(Activity context, int layoutID, List<T> pojos) {
		super(context, layoutID, pojos);
		this.pojos = pojos;
		// Init de la liste
		selectedList = new ArrayList<T>();
		// Instanciation 
		this.clientAPI = ClientAPI_.getInstance_(getContext());
	}

	public SelectionMode getSelectionMode() {
		return mode;
	}

	public void setSelectionMode(SelectionMode mode) {
		this.mode = mode;
	}

	public LayoutBarTop_ getActionBar() {
		return barTop;
	}

	public void setActionBar(LayoutBarTop_ actionBarTop) {
		this.barTop = actionBarTop;
	}

	/**
	 * UNIQUE and MULTIPLE behave the same here: in either mode, several rows can be toggled.
	 */
	public enum SelectionMode {

		NONE,
		UNIQUE,
		MULTIPLE
	}

	// Gestion de la view
	public void updateViews(int position, View convertView, ViewGroup parent) {
		
		// Si on a besoin de la selection
		if(mode != SelectionMode.NONE) {
			
			// Pojo associé
			PojoSelected pojo = getItem(position);
			
			// The first parent seen is cached. selectView depends on it, so it works only after
			// updateViews has run once in a mode other than NONE.
			if(_listView == null) {
				
				// Récupération de la list
				_listView = (ListView) parent;				
			}
			// Maj du design qui va differer en fonction de l'état de selection de la cellule
			toggleView(convertView, pojo.isSelected());
			
			// Vérifier si une observation a été lancé
			if(ClientAPI.hasObserverID(pojo.getId())) {
				
				// On supprime tout les observations ayant pour id le pojo.getId()
				ClientAPI.removeObserverID(pojo.getId());
				// Modifier la action bar
				barTop.updateActionBar(null);
				// Relance d'un appel serveur pour récupérer la vraie donnée
				clientAPI.forceRemoteCall(true);
				// Recharge de la liste
				((HelperControlAfterViewOnceTime.ExecuteAfterViewOnceTime) getContext()).loadAfterViewOnceTime();				
			}
			
			 // Listener onLongClickListener pour la selection
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				
				// Returning true consumes the long press, so no normal click follows it.
				@Override
				public boolean onLongClick(View v) {
					// Lancement de la selection
					selectView(v);
					// On retourne true
					return true;					
				}
			});
		}
	}
	
	// Gestion de la selection
	public void selectView(View rowView) {
		
		// Récupération de la position de la cellule
		int position = _listView.getPositionForView(rowView);
		// Récupération du pojo cliqué
		T pojo =  getItem(position);
		// MAJ de sa selection
		pojo.setSelected(!pojo.isSelected());
		// The list follows the toggled flag. remove relies on the pojo's equals.
		if(pojo.isSelected()) {
			// Ajout à la liste des éléments sélectionnés
			selectedList.add(pojo);
		}
		else {
			
			selectedList.remove(pojo);
		}
		// Maj du design de la view
		toggleView(rowView, pojo.isSelected());
	}

	// Update design view
	public void toggleView(final View rowView, Boolean isSelected) {
		
		// Si la action bar a été passer
		if(barTop != null) {
			
			// MAJ de la action bar
			barTop.updateActionBar(selectedList);
		}
		// Couleur de la selection
		if(isSelected) {
			// The colours are "#RRGGBB" strings parsed on every call.
			rowView.setBackgroundColor(Color.parseColor(colorSelected));
		}
		// Couleur de base
		else {
			rowView.setBackgroundColor(Color.parseColor(colorDefault));
		}
	}	

	// Obtenir la liste selectionner
	public List<T> getSelectedRows() {
		// Returns the same list the adapter changes, not a copy.
		return selectedList;
	}
	
	// Obtenir la liste des ids
	public String getSelectedIDs() {
		
		// Liste des ids séparé par des virgules
		String ids;		
		// Liste de pojo
		List<T> listObj = this.selectedList;
		// Demande à part car premier element
		ids = String.valueOf(listObj.get(0).getId());
		// Récup dans la liste
		if(listObj.size() > 1) {
			
			// Parcours de la liste
			for (int i = 1; i < listObj.size(); i++) {
				// Reconstruction de la chaine de caractere
				ids += ","+ String.valueOf(listObj.get(i).getId());
			}
			
			// Selected ids 4, 7 and 9 give "4,7,9".
			return ids;
		}
		
		// A single id 4 gives "4". The selection must not be empty, because get(0) above throws
		// IndexOutOfBoundsException.
		return ids;
	}

	// Deselction de tout les éléments
	public void uncheckAll() {
		
		// Rien a deselectionner, on retourne pas d'erreur
		if(selectedList == null || selectedList.isEmpty()) {
			// The early return also skips barTop. Past this point barTop must not be null.
			return;
		}
		// Les pojo associer ne sont plus selectionner
		for (T pojo : selectedList) {
			// Deselectionner
			pojo.setSelected(false);
		}
		// Vidage de la liste
		selectedList.removeAll(selectedList);
		// Maj action bar (pas de selection)
		barTop.updateActionBar(null);
	}
}
