/*
 * Shows a checklist of filter types for one category at a time, with each father row followed by
 * its child rows, and keeps a record per category of what is checked. The constructor groups each
 * category's raw type list into fathers and children in mapFilter. setNewDataFilter turns the
 * chosen category's groups into rows, and clickItem keeps the rows, the visible checkboxes and the
 * selection map responseFilter in step. getFilterSelected, cleanChecked, allChecked,
 * filterCheckedByList and checkByList read or rewrite that selection across categories.
 * setNewDataFilter must run before clicks or list-based checks, and getView before cleanChecked or
 * allChecked, since these use filters, currentType and the ListView captured in getView.
 */
package com.garradex.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garradex.R;
import com.garradex.model.pojo.FilterPojo;
import com.garradex.model.pojo.TypePojo;
import com.garradex.remoteapi.ClientAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilterTypeAdapter extends ArrayAdapter<FilterPojo> {
    private OnActionsSubList  onActionsSubList = null;
    /**
     * Father-to-children groups of the shown category; it is the same map object held in
     * mapFilter, not a copy.
     */
    private Map<TypePojo, List<TypePojo>> filters;
    /**
     * Category whose rows are listed; it is the key used for both maps in clicks, counts and
     * list-based checks.
     */
    private TypePojo currentType;
    /**
     * Selection per category: category, then father, then its checked children. clickItem removes
     * a father or category whose selection becomes empty, so a missing key means nothing checked
     * there, and a father mapped to all its children is fully checked.
     */
    private Map<TypePojo, Map<TypePojo, List<TypePojo>>> responseFilter = null;
    public FilterTypeAdapter(Context context, Map<TypePojo, List<TypePojo>> filterObjects,OnActionsSubList  onActionsSubList) {
        super(context, R.layout.item_filter_type);
        this.onActionsSubList = onActionsSubList;
        responseFilter = new LinkedHashMap<TypePojo, Map<TypePojo, List<TypePojo>>>();
        // mapFilter is filled only here, so the categories, fathers and children stay fixed for
        // the adapter's life.
        mapFilter= new LinkedHashMap<TypePojo, Map<TypePojo, List<TypePojo>>>();


        selectDataType(mapFilter,filterObjects);
    }

    public  FilterTypeAdapter(Context context, Map<TypePojo, List<TypePojo>> filterObjects){
        this(context, filterObjects,null);
    }

    public void checkFilterParams(Map<TypePojo, List<TypePojo>> filterParams) {
    }
    /**
     * Groups each category's types by father: a type with id_parent 0 is its own father, and any
     * other type goes under its id_parent. SparseArray keeps keys in ascending order, so fathers
     * come out ordered by id, not by input order, while children keep input order. Example: [A(id
     * 5, parent 0), C(id 9, parent 5), B(id 7, parent 5)] gives {A: [C, B]}. checkByList also uses
     * it to write into responseFilter.
     */
    private void selectDataType(Map<TypePojo, Map<TypePojo, List<TypePojo>>> map,Map<TypePojo, List<TypePojo>> filterObjects){

        Set<TypePojo> keys = filterObjects.keySet();
        for(TypePojo keyType : keys){
            //Initialize variable
            List<TypePojo> subTypes = filterObjects.get(keyType);
            SparseArray<List<TypePojo>> lstIdFilterPojo = new SparseArray<List<TypePojo>>();
            //loop all subtypes
            for(int i = 0; i<subTypes.size();i++){
                TypePojo typePojo = subTypes.get(i);
                // Null entries are skipped.
                if(typePojo!=null) {
                    //identify of subtype father
                    int id;
                    if(typePojo.getId_parent() == 0){
                        id = typePojo.getId();
                    }else{
                        id = typePojo.getId_parent();
                    }
                    //get list from father array
                    List<TypePojo> subTypesFilter = lstIdFilterPojo.get(id);
                    // The first type seen for a father id starts that father's list.
                    if (subTypesFilter == null) {
                        subTypesFilter = new ArrayList<TypePojo>();
                    }
                    subTypesFilter.add(typePojo);
                    lstIdFilterPojo.put(id, subTypesFilter);
                }
            }
            Map<TypePojo, List<TypePojo>> typesPojoFather = new LinkedHashMap<TypePojo, List<TypePojo>>();
            for (int i = 0; i < lstIdFilterPojo.size(); i++) {
                List<TypePojo> list = lstIdFilterPojo.get(lstIdFilterPojo.keyAt(i));
                TypePojo subTypeFather = null;
                for(TypePojo typePojo : list){
                    if(typePojo.getId_parent()== 0){
                        subTypeFather = typePojo;
                        break;
                    }
                }
                //father not in the list, look it up from the category
                if(subTypeFather == null ){
                    TypePojo type = ClientAPI.getTypeById(keyType.getId());
                    subTypeFather = type.getSub().get(lstIdFilterPojo.keyAt(i));
                }
                List<TypePojo> lstSubType = new ArrayList<TypePojo>();

                // The father is left out of its own children list, so it appears once, as the key.
                for(int j=0;j<list.size();j++){
                    TypePojo type = list.get(j);
                    if(type.getId_parent()!= 0){
                        lstSubType.add(type);
                    }
                }
                typesPojoFather.put(subTypeFather,lstSubType);
            }
            // put replaces any earlier groups for this category in the target map.
            map.put(keyType, typesPojoFather);
        }
    }


    /*
        Call when ever change new spinner category
    */
    public void setNewDataFilter(TypePojo typePojo){
        //clear data
        this.clear();
        //Set new current type
        currentType = typePojo;
        //Get father type selected
        Map<TypePojo, List<TypePojo>> filtersSeleted = responseFilter.get(currentType);
        //GET SUB TYPES FROM FATHER TYPE SELECTED
        filters = mapFilter.get(currentType);
        //Father type
        Set<TypePojo> keys = filters.keySet();
        // Rows are added father first, then its children in list order; clickItem depends on this
        // contiguous layout to reach children and fathers by position.
        for(TypePojo key : keys){
            // The true flag is what sets father rows apart from child rows, which pass false
            // below.
            FilterPojo filter = new FilterPojo(key, true);
            List<TypePojo> subTypes = filters.get(key);
            List<TypePojo> subTypeSeleted = null;

            if((filtersSeleted!=null) && filtersSeleted.containsKey(key)) {
                subTypeSeleted = filtersSeleted.get(key);
                //father is checked when all its subtypes are checked
                if (subTypeSeleted.size() == subTypes.size()) {
                    filter.setIsSelected(true);
                }
            }
            //ADD FATHER ITEM
            add(filter);

            for(TypePojo subType : subTypes){
                FilterPojo filterSubType = new FilterPojo(subType,false);
                if(subTypeSeleted != null){
                    if(subTypeSeleted.contains(subType)){
                        filterSubType.setIsSelected(true);
                    }
                }
                add(filterSubType);
            }
        }
    }
    /**
     * Category, then father, then all its children: the full set of options, read by
     * setNewDataFilter, the counts and the bulk checks.
     */
    private Map<TypePojo, Map<TypePojo, List<TypePojo>>> mapFilter;
    /**
     * ListView holding the rows, taken from parent in getView; clickItem and checkShowViews use it
     * to reach the row views on screen.
     */
    private ListView viewAbs;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        final FilterPojo pojo = getItem(position);
        LayoutInflater inflator = null;
        // The context is cast to the platform Activity or to the holoeverywhere Activity; any
        // other Context type fails the cast.
        if(getContext() instanceof Activity) {
            inflator = ((Activity) getContext()).getLayoutInflater();
        }else{
            inflator = ((org.holoeverywhere.app.Activity) getContext()).getLayoutInflater();
        }
        // This holder is only filled when a layout is inflated below; at the end the cell's own
        // tag is read back in its place.
        ViewHolder holder = new ViewHolder();
        if(cell == null){
            // viewAbs is set only when a fresh cell is inflated.
            viewAbs = (ListView)parent;
            if(pojo.getIsType()) {
                cell = inflator.inflate(R.layout.item_filter_type, null);
                holder.txtName = (TextView) cell.findViewById(R.id.txtFilterType);
                holder.chkElement = (CheckBox) cell.findViewById(R.id.chkFilterType);
                holder.imgBarTypeFilter = (ImageView) cell.findViewById(R.id.imgBarTypeFilter);
            }else{
                cell = inflator.inflate(R.layout.item_filter_subtype, null);
                holder.txtName = (TextView) cell.findViewById(R.id.txtFilterSubType);
                holder.chkElement = (CheckBox) cell.findViewById(R.id.chkFilterSubType);
                holder.imgBarTypeFilter = null;
            }
            cell.setTag(holder);
            // The listener is set once per inflated cell and reads the tag at click time, so it
            // acts on whatever row the cell shows then.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickItem(v);
                }
            });
        }else{
            // A reused cell may carry the other layout; its root id tells which, and a mismatch
            // inflates the right layout instead, so a child cell is never reused for a father row
            // or the other way round.
            if((pojo.getIsType()) && (cell.getId()!=R.id.lytFilterType)){
                cell = inflator.inflate(R.layout.item_filter_type, null);
                holder.txtName = (TextView) cell.findViewById(R.id.txtFilterType);
                holder.chkElement = (CheckBox) cell.findViewById(R.id.chkFilterType);
                cell.setTag(holder);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickItem(v);
                    }
                });
            }else if((!pojo.getIsType()) && (cell.getId()!=R.id.lytFilterSubType)){
                cell = inflator.inflate(R.layout.item_filter_subtype, null);
                holder.txtName = (TextView) cell.findViewById(R.id.txtFilterSubType);
                holder.chkElement  = (CheckBox) cell.findViewById(R.id.chkFilterSubType);
                cell.setTag(holder);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickItem(v);
                    }
                });
            }
        }
        holder = (ViewHolder)cell.getTag();
        // Row model and position are rebound on every call so the click handler works on the row
        // now shown.
        holder.pojo = getItem(position);
        holder.position = position;
        holder.chkElement.setChecked(holder.pojo.getIsSelected());
        // A null type leaves the text a reused cell had before.
        if(holder.pojo.getType()!= null) {
            holder.txtName.setText(holder.pojo.getType().getName());
        }
        return cell;
    }
    //CLICK OVER ITEM
    private void clickItem(View v){
        ViewHolder holder = (ViewHolder) v.getTag();
        // The row's model is toggled first; every branch below uses the new state.
        holder.pojo.setIsSelected(!holder.pojo.getIsSelected());
        holder.chkElement.setChecked(holder.pojo.getIsSelected());
        if(holder.pojo.getIsType()){
            //getAll sub type with father selected
            List<TypePojo> subTypes = filters.get(holder.pojo.getType());
            // Index of the last visible child inside the ListView (visible count minus one), the
            // upper bound for getChildAt.
            int numberElementsVisible = viewAbs.getLastVisiblePosition() - viewAbs.getFirstVisiblePosition();
            // Example: first visible 10, last visible 20, father at 12 with three children:
            // numberElementsVisible is 10, k starts at 13 and j at 3, so rows 13 to 15 map to
            // ListView children 3 to 5.
            int k = holder.position + 1;
            int j= k - viewAbs.getFirstVisiblePosition();
            for(int i= 0;i<subTypes.size();i++) {
                FilterPojo pojo = getItem(k++);
                // Stops at the next father row.
                if(pojo.getIsType()){
                    break;
                }
                pojo.setIsSelected(holder.pojo.getIsSelected());
                //SELECT ALL ITEM CHECKED BOX LIKE FATHER ITEM
                if(j<=numberElementsVisible){
                    //get view for checkbox
                    View child =  viewAbs.getChildAt(j);
                    // Only children on screen are touched here; rows off screen show the new state
                    // from their FilterPojo when getView binds them.
                    CheckBox chkBokFilter  = (CheckBox)child.findViewById(R.id.chkFilterSubType);
                    chkBokFilter.setChecked(holder.pojo.getIsSelected());
                }
                j++;
            }

            if(holder.pojo.getIsSelected()){

                Map<TypePojo, List<TypePojo>> filtersSeleted = responseFilter.get(currentType);
                if(filtersSeleted == null){
                    responseFilter.put(currentType,new LinkedHashMap<TypePojo, List<TypePojo>>());
                }

                Map<TypePojo, List<TypePojo>> mapSeletedSubType = responseFilter.get(currentType);
                // A fresh list of all children marks the father fully checked and replaces any
                // partial list.
                mapSeletedSubType.put(holder.pojo.getType(),new ArrayList<TypePojo>(subTypes));
            }else{
                Map<TypePojo, List<TypePojo>> mapTypePojoFather = responseFilter.get(currentType);
                // Unchecking a father drops its whole entry.
                mapTypePojoFather.remove(holder.pojo.getType());
                //remove key from map
                if(responseFilter.get(currentType).size()==0){
                    responseFilter.remove(currentType);
                }
            }
        }else {
            //loop all subtype for get elements
            Set<TypePojo> keys = filters.keySet();
            List<TypePojo> lstSubType = null;
            TypePojo subTypeFather = null;
            // Finds the father whose id equals the child's id_parent; lstSubType is that father's
            // full children list.
            for(TypePojo typePojo :keys){
                if(typePojo.getId().intValue() == holder.pojo.getType().getId_parent().intValue()){
                    subTypeFather = typePojo;
                    lstSubType = filters.get(typePojo);
                    break;
                }
            }

            // Holds the checked count after adding, or before removing, so it equals the full
            // children count exactly when the father's state has to follow this child.
            int sizeListSubTypes = 0;

            Map<TypePojo, List<TypePojo>> mapTypeSubTypeFather = responseFilter.get(currentType);

            if(mapTypeSubTypeFather == null){
                responseFilter.put(currentType,new LinkedHashMap<TypePojo, List<TypePojo>>());
                mapTypeSubTypeFather = responseFilter.get(currentType);
            }
            if (holder.pojo.getIsSelected()) {
                if(mapTypeSubTypeFather.containsKey(subTypeFather)){
                    List<TypePojo> subTypes = mapTypeSubTypeFather.get(subTypeFather);
                    subTypes.add(holder.pojo.getType());
                    sizeListSubTypes = subTypes.size();
                }else{
                    List<TypePojo> subTypes = new ArrayList<TypePojo>();
                    subTypes.add(holder.pojo.getType());
                    mapTypeSubTypeFather.put(subTypeFather,subTypes);
                    sizeListSubTypes = subTypes.size();
                }
            } else {
                List<TypePojo> subTypes = mapTypeSubTypeFather.get(subTypeFather);
                // Size is read before the removal, as the check below needs.
                sizeListSubTypes = subTypes.size();
                subTypes.remove(holder.pojo.getType());
                if(subTypes.size()==0){
                    mapTypeSubTypeFather.remove(subTypeFather);
                }
                if(responseFilter.get(currentType).size() == 0){
                    responseFilter.remove(currentType);
                }
            }
            //CHECK ALL SUBTYPE
            if (lstSubType.size() == sizeListSubTypes) {
                //get total subtype
                int indexOnSubTypeData = lstSubType.indexOf(holder.pojo.getType()) + 1;
                // Children follow their father in list order, so the father's position is this
                // row's position minus its index among the children plus one. Example: children
                // [B, C, D], C at position 14: index 1, father at 14 minus 2, so 12.
                int indexSubTypeFatherOnList = holder.position - indexOnSubTypeData;
                int indexSubTypeFatherOnDisplay = indexSubTypeFatherOnList - viewAbs.getFirstVisiblePosition();

                int numberElementsVisible = viewAbs.getLastVisiblePosition() - viewAbs.getFirstVisiblePosition();
                FilterPojo filterSubTypeFather = getItem(indexSubTypeFatherOnList);
                filterSubTypeFather.setIsSelected(holder.pojo.getIsSelected());
                // The father's checkbox is updated only if its row is on screen.
                if ((indexSubTypeFatherOnDisplay >= 0) && (indexSubTypeFatherOnDisplay <= numberElementsVisible)) {
                    View child = viewAbs.getChildAt(indexSubTypeFatherOnDisplay);
                    CheckBox chkBokFilter = (CheckBox) child.findViewById(R.id.chkFilterType);
                    chkBokFilter.setChecked(holder.pojo.getIsSelected());
                }
            }

        }

        // Compares the checked count with the option count of the shown category, each counted as
        // one per father plus its children. Example: fathers with 2 and 3 children give 7; with
        // only the first father and both its children checked, the count is 3 and
        // onNotAllElementsSelected(3) fires.
        if(onActionsSubList !=null){
            int countItensSelected = countElements(responseFilter.get(currentType));
            int countItens = countElements(mapFilter.get(currentType));
            if(countItensSelected == countItens){
                onActionsSubList.onAllElementsSelected(countItens);
            }else{
                onActionsSubList.onNotAllElementsSelected(countItensSelected);
            }
        }
    }
    /*
        COUNTS ALL SUBTYPE WITH FATHER FROM TOTAL
    */
    private int countElements(Map<TypePojo, List<TypePojo>> map){
        // Adds one for each father and one for each child in its list; a null map gives 0.
        int count =0;
        if(map!= null) {
            Set<TypePojo> keys = map.keySet();
            for (TypePojo typePojo : keys) {
                List<TypePojo> lst = map.get(typePojo);
                count = count + (lst.size() + 1);
            }
            return count;
        }else{
            return count;
        }
    }
    /**
     * Builds a new map per category: empty when nothing is checked, father to null when all its
     * children are checked, father to a copied list when only some are, fathers with nothing
     * checked left out, and null for the category when every father is fully checked. Example:
     * fathers A (2 children) and B (3): A full and one child of B gives {A: null, B: [b]}; both
     * full gives null.
     */
    public Map<TypePojo, Map<TypePojo, List<TypePojo>>> getFilterSelected(){
        Map<TypePojo, Map<TypePojo, List<TypePojo>>> mapReturn = new LinkedHashMap<>();
        Set<TypePojo> keysCategory = mapFilter.keySet();
        for(TypePojo keyCategory:keysCategory){
            Map<TypePojo, List<TypePojo>> fathersSubType = mapFilter.get(keyCategory);
            Map<TypePojo, List<TypePojo>> fathersSubTypeSelected = responseFilter.get(keyCategory);
            Map<TypePojo, List<TypePojo>> fathersReturn = new LinkedHashMap<TypePojo,List<TypePojo>>();
            if(fathersSubTypeSelected == null){
                mapReturn.put(keyCategory,fathersReturn);
            }else{

                Set<TypePojo> keysFather =  fathersSubType.keySet();
                int countFullSubTypesSelected = 0;
                for(TypePojo father :keysFather){
                    List<TypePojo> subTypes = fathersSubType.get(father);
                    List<TypePojo> subTypesSelected = fathersSubTypeSelected.get(father);
                    if(subTypesSelected!= null) {
                        if (subTypes.size() == subTypesSelected.size()) {
                            countFullSubTypesSelected++;
                            fathersReturn.put(father, null);
                        } else {
                            List<TypePojo> subTypesReturn = new ArrayList<>();
                            for(TypePojo subType : subTypesSelected){
                                subTypesReturn.add(subType);
                            }
                            fathersReturn.put(father,subTypesReturn);
                        }
                    }
                }
                if(keysFather.size()== countFullSubTypesSelected){
                    mapReturn.put(keyCategory,null);
                }else{
                    mapReturn.put(keyCategory,fathersReturn);
                }
            }
        }
        return mapReturn;
    }

    /**
     * Clears every category's selection, leaves an empty map for the shown category, unchecks all
     * rows and visible checkboxes; no callback fires.
     */
    public void cleanChecked() {
        responseFilter.clear();
        responseFilter.put(currentType, new LinkedHashMap<TypePojo, List<TypePojo>>());
        for(int i=0;i<getCount();i++){
            FilterPojo filterPojo = getItem(i);
            filterPojo.setIsSelected(false);
        }
        checkShowViews(false);
    }
    /**
     * onAllElementsSelected receives the option count of the shown category,
     * onNotAllElementsSelected the checked count.
     */
    public interface OnActionsSubList{
        void onAllElementsSelected(int count);
        void onNotAllElementsSelected(int count);
    }

    /**
     * Checks every child of every father in every category, copying each list so that later
     * clicks, which add to and remove from responseFilter's lists, never change mapFilter's
     * options.
     */
    public void allChecked() {
        responseFilter.clear();

        Set<TypePojo> keysCategory = mapFilter.keySet();

        for(TypePojo category:keysCategory){
            Map<TypePojo, List<TypePojo>> fathersSelected = new LinkedHashMap<TypePojo, List<TypePojo>>();
            Map<TypePojo, List<TypePojo>> fathersCurrent = mapFilter.get(category);
            Set<TypePojo> keysFathers = fathersCurrent.keySet();
            for(TypePojo father:keysFathers){
                List<TypePojo> subTypesSelected = new ArrayList<TypePojo>();
                List<TypePojo> subTypesCurrent = fathersCurrent.get(father);
                for(TypePojo typePojo:subTypesCurrent){
                    subTypesSelected.add(typePojo);
                }
                fathersSelected.put(father,subTypesSelected);
            }
            responseFilter.put(category,fathersSelected);
        }
        for(int i=0;i<getCount();i++){
            FilterPojo filterPojo = getItem(i);
            filterPojo.setIsSelected(true);
        }
        checkShowViews(true);
    }


    /**
     * The given map becomes the selection itself and is not copied, so later clicks change it.
     * Rows are only ever set to selected here, and rows already selected stay selected. As in
     * setNewDataFilter, a father row is selected when all its children are, and a child row when
     * its father's list in the shown category holds it.
     */
    public void filterCheckedByList(Map<TypePojo, Map<TypePojo, List<TypePojo>>> mapSeleted) {
        responseFilter = mapSeleted;
        // With no entry for the shown category no row changes.
        Map<TypePojo, List<TypePojo>> filtersSeleted = responseFilter.get(currentType);
        List<TypePojo> subTypeSeleted = null;
        for(int i=0;i<getCount();i++){
            FilterPojo filterPojo = getItem(i);
            // Each father row comes before its children, so the father's stored list is at hand.
            if(filterPojo.getIsType()){
                subTypeSeleted = (filtersSeleted != null) ? filtersSeleted.get(filterPojo.getType()) : null;
                //father is checked when all its subtypes are checked
                if((subTypeSeleted != null) && (subTypeSeleted.size() == filters.get(filterPojo.getType()).size())){
                    filterPojo.setIsSelected(true);
                }
            }else if((subTypeSeleted != null) && subTypeSeleted.contains(filterPojo.getType())){
                filterPojo.setIsSelected(true);
            }
        }
    }

    /**
     * Takes category to raw type list, fathers and children mixed as in the constructor, and marks
     * them checked. It expects at least one key, since iterator().next() on an empty key set
     * throws NoSuchElementException. When the first key's list is null, responseFilter is left as
     * it was, and a category without an entry there is taken as all checked.
     */
    public void checkByList(Map<TypePojo, List<TypePojo>> lst) {
        //SELECT BASIC DATA ALL ELEMENTS
        Set<TypePojo> keys = lst.keySet();
        //first
        List<TypePojo> lstType = lst.get(keys.iterator().next());

        if(lstType != null) {
            // Regroups the given lists into responseFilter, replacing those categories' entries.
            selectDataType(responseFilter, lst);
        }

        Set<TypePojo> keysType = lst.keySet();
        for(TypePojo type:keysType){
            //Get subTypes selected from list
            List<TypePojo> subTypesList = lst.get(type);
            //Get fathers from all sub types
            Map<TypePojo,List<TypePojo>> fathers = responseFilter.get(type);
            Map<TypePojo,List<TypePojo>> currentFathers = mapFilter.get(type);
            //IF NULL IS ALL THE OPTIONS
            if(fathers == null )
            {
                // allChecked checks every category, not only this one; the callback gets this
                // category's option count.
                allChecked();
                if(onActionsSubList != null){
                    onActionsSubList.onAllElementsSelected(countElements(mapFilter.get(type)));
                }
            }
            else
            {
                Set<TypePojo> keysFather = fathers.keySet();
                for(TypePojo keyFather:keysFather){
                    List<TypePojo> subTypes = fathers.get(keyFather);
                    List<TypePojo> currentSubTypes = currentFathers.get(keyFather);
                    // A father given without any of its children stands for the whole father: its
                    // empty list becomes all its children, which are also appended to the caller's
                    // list so the row loop below checks them. Example: given [A] where A has
                    // children [B, C], the entry becomes A: [B, C] and the list [A, B, C].
                    if((subTypes!= null)&&(subTypes.size() == 0)){
                        List<TypePojo> subTypes1 = new ArrayList<TypePojo>();
                        for(TypePojo subType : currentSubTypes){
                            subTypes1.add(subType);
                            subTypesList.add(subType);
                        }
                        // Replacing the value of an existing key is not a structural change, so
                        // iterating keysFather goes on.
                        fathers.put(keyFather,subTypes1);
                    }
                }

                List<TypePojo> subTypes = lst.get(type);
                for(TypePojo typePojo : subTypes){
                    // Rows are matched by id and only the shown category has rows, so types of
                    // other categories change responseFilter alone; only the first matching row is
                    // checked and null entries are skipped.
                    for(int i=0;i<getCount();i++){
                        FilterPojo filterPojoF = getItem(i);
                        if((typePojo != null) && (filterPojoF.getType().getId().compareTo(typePojo.getId()) == 0)){
                            filterPojoF.setIsSelected(true);
                            break;
                        }
                    }
                }
            }
        }
    }
    //Updates the checkboxes of the rows currently shown
    private void checkShowViews(Boolean check){
        // Loops up to the adapter's item count, but getChildAt returns null past the children on
        // screen, hence the null check; a view without chkFilterType is taken as a child row.
        for(int i = 0; i<viewAbs.getCount();i++){
            View v = viewAbs.getChildAt(i);
            if(v!= null){
                CheckBox chk = (CheckBox)v.findViewById(R.id.chkFilterType);
                if(chk!= null){
                    chk.setChecked(check);
                }else {
                    CheckBox chk1 = (CheckBox)v.findViewById(R.id.chkFilterSubType);
                    chk1.setChecked(check);
                }
            }
        }
    }

    /**
     * Tag of each row view; pojo and position are rebound in getView so a click reaches the row
     * the view shows now.
     */
    static class ViewHolder {
        public TextView txtName;
        public CheckBox chkElement;
        public FilterPojo pojo;
        public int position;
        public ImageView imgBarTypeFilter;
    }
}
