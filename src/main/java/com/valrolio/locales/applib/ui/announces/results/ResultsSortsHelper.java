/*
 * Lists the sort orders of a universe in a single-choice ListView and tracks which one is chosen.
 * setUniverseAndCurrentDirection must run first: it fills the list from the universe's announce
 * orders and checks the entry that matches the given direction. A tap then makes that entry
 * current and tells the listener, which can read getCurrentDirection or getOrderIndex.
 */
package com.valrolio.locales.applib.ui.announces.results;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.core.model.searches.SearchOrdersModel;

import java.util.ArrayList;
import java.util.List;

public class ResultsSortsHelper implements AdapterView.OnItemClickListener {

    public interface Listener {
        void onResultsSortChange(ResultsSortsHelper helper);
    }

    private final ListView _sortsView;
    private final Listener _listener;
    private List<SearchOrderDirectionModel> _orderDirections;
    private SearchOrderDirectionModel _currentDirection;

    public ResultsSortsHelper(View sortsView, Listener listener) {
        _sortsView = (ListView) sortsView;
        _listener = listener;
        _sortsView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        _sortsView.setOnItemClickListener(this);
    }

    public void setUniverseAndCurrentDirection(UniverseModel universe, SearchOrderDirectionModel direction) {
        SearchOrdersModel orders = universe.getAnnounceOrders(_sortsView.getContext());
        _orderDirections = orders.getOrderDirections();
        // The current direction is taken from the universe's orders by order code and ascending
        // flag, not from the argument itself.
        _currentDirection = orders.findOrderDirection(direction.getOrder(), direction.isOrderAscending());

        List<String> labels = new ArrayList<String>();
        for (SearchOrderDirectionModel orderDirection : _orderDirections) {
            labels.add(orderDirection.getLabel());
        }
        _sortsView.setAdapter(new ArrayAdapter<String>(_sortsView.getContext(),
                android.R.layout.simple_list_item_single_choice, labels));
        // The labels follow the order of _orderDirections, so the index found there is the row to
        // check.
        _sortsView.setItemChecked(_orderDirections.indexOf(_currentDirection), true);
    }

    public SearchOrderDirectionModel getCurrentDirection() {
        return _currentDirection;
    }

    // The index of the current order among the universe's order codes
    public int getOrderIndex() {
        // Each order code is collected once, in first-seen order: for the directions price asc,
        // price desc and date desc the list is price, date, so a current date desc gives 1.
        List<String> orders = new ArrayList<String>();
        for (SearchOrderDirectionModel orderDirection : _orderDirections) {
            if (!orders.contains(orderDirection.getOrder())) {
                orders.add(orderDirection.getOrder());
            }
        }
        return orders.indexOf(_currentDirection.getOrder());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position maps straight into _orderDirections, because the adapter was built
        // from it in the same order.
        _currentDirection = _orderDirections.get(position);
        _listener.onResultsSortChange(this);
    }
}
