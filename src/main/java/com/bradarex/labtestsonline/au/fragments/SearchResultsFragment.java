/*
 * Shows a list of search results and opens a detail screen for the entry the user taps. A factory
 * hands the fragment its list, onCreate restores that list after the system recreates the
 * fragment, and onSaveInstanceState writes it back under the same "listItems" key. onCreateView
 * wraps the list in a SearchResultListAdapter. On a tap, it reads the item's ClassType to choose
 * the activity to start and passes the item's NodeID as an extra.
 */
package com.bradarex.labtestsonline.au.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bradarex.labtestsonline.au.R;
import com.bradarex.labtestsonline.au.activities.ConditionInformation;
import com.bradarex.labtestsonline.au.activities.ScreeningInformation;
import com.bradarex.labtestsonline.au.activities.TestInformation;
import com.bradarex.labtestsonline.au.activities.WebContent;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.data.ListItem;
import com.bradarex.labtestsonline.au.listAdapters.SearchResultListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsFragment extends Fragment {
    private SearchResultListAdapter listAdapter;
    /**
     * Held by reference from newInstance or the saved state; it must be set before
     * onSaveInstanceState and onCreateView, which copy it and hand it to the adapter.
     */
    private List<ListItem> listItems;

    ListView listView;

    public SearchResultsFragment() {
        // Required empty public constructor
    }

    /**
     * The list is assigned straight to the new instance, not put in the arguments Bundle, so after
     * recreation it comes back only through the saved-state path in onCreate.
     */
    public static SearchResultsFragment newInstance(List<ListItem> listItems) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        fragment.listItems = listItems;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system recreates gets its list back from the saved state.
        if (savedInstanceState != null) {
            listItems = (List<ListItem>) savedInstanceState.getSerializable("listItems");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copying into an ArrayList stores a Serializable object under the key that onCreate reads
        // back, whatever List implementation the caller supplied.
        outState.putSerializable("listItems", new ArrayList<ListItem>(listItems));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_results, container, false);

        listView = (ListView)view.findViewById(R.id.listViewSearchResults);

        listAdapter = new SearchResultListAdapter(getActivity(), listItems);
        listView.setAdapter(listAdapter);
        listView.setFastScrollEnabled(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The item comes from the adapter, so position indexes the list the adapter was
                // built with.
                ListItem item = listAdapter.getItem(position);
                // Test, condition and screening items open their own activities with only NodeID,
                // while news opens WebContent and also passes ClassType. A ClassType that matches
                // none of these branches leaves the tap with no effect.
                if (item.ClassType == Constants.TYPE_TEST) {
                    Intent intent = new Intent(getActivity(), TestInformation.class);
                    intent.putExtra("NodeID", item.NodeID);
                    startActivity(intent);
                }
                else if (item.ClassType == Constants.TYPE_CONDITIONS) {
                    Intent intent = new Intent(getActivity(), ConditionInformation.class);
                    intent.putExtra("NodeID", item.NodeID);
                    startActivity(intent);
                }
                else if (item.ClassType == Constants.TYPE_SCREENING) {
                    Intent intent = new Intent(getActivity(), ScreeningInformation.class);
                    intent.putExtra("NodeID", item.NodeID);
                    startActivity(intent);
                }
                else if (item.ClassType == Constants.TYPE_NEWS) {
                    Intent intent = new Intent(getActivity(), WebContent.class);
                    intent.putExtra("NodeID", item.NodeID);
                    intent.putExtra("ClassType", Constants.TYPE_NEWS);
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        // Only defers to the superclass; the fragment keeps no context field and reaches its
        // activity through getActivity when it needs one.
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
