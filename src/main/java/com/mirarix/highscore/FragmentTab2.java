/*
 * Shows one ranked high-score list, either the last-24-hours list or the all-time list, chosen by
 * type. onCreateView shows a cancelable progress dialog and starts a background thread that calls
 * ScoreManager.loadListScore. That thread then posts back to the UI thread, which reads the
 * matching list from the ScoreManager singleton, binds it through ScoreItemAdapter and dismisses
 * the dialog. The adapter reuses row views through a ViewHolder and shades rows in alternating
 * colors.
 */
package com.mirarix.highscore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class FragmentTab2 extends Fragment {
	public static final int TYPE_24 = 1;
	public static final int TYPE_ALL = 2;
	private ProgressDialog progressDlg;
	/**
	 * Any value other than TYPE_24, TYPE_ALL included, makes the UI step read lstAll.
	 */
	int type = TYPE_24;
	
	// colors for rows in the ListView
	int colorItemEven = Color.rgb(217, 218, 219);
	int colorItemOdd = Color.rgb(255,255,255);
	
	public FragmentTab2() {
		super();
	}
	
	/**
	 * The system re-creates fragments through the no-argument constructor, so this constructor is
	 * only for code that builds the tab by hand.
	 */
	public FragmentTab2(int type) {
		super();
		this.type = type;
		// Kept in the arguments, so a fragment that the system re-creates shows the same list.
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reading the arguments back here restores the chosen list after re-creation; without
        // arguments the field keeps TYPE_24.
        if (getArguments() != null) type = getArguments().getInt("type", type);
        View rootView = inflater.inflate(com.mirarix.test.R.layout.highscore_list, container, false);
        final ListView listView = rootView.findViewById(com.mirarix.test.R.id.lstView);
        
        // The dialog is indeterminate and cancelable by the user; the UI runnable below dismisses
        // it once the list is bound.
        progressDlg = ProgressDialog.show(this.getActivity(), "Brick Breaker", "Loading...", true, true);
        // load score list in background
        new Thread() {
        	@Override
        	public void run() {
                // This may block on the network, so it must stay off the UI thread; within five
                // minutes of the last success it returns without fetching, and the lists keep
                // their earlier content.
                ScoreManager.getInstance().loadListScore();
                
                // update UI in UI thread, unless the screen has been left meanwhile
                final Activity activity = FragmentTab2.this.getActivity();
                // getActivity returns null once the fragment is detached, and runOnUiThread needs
                // a live activity.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
		                List<ScoreItem> lstItem;
		                // The list is read on the UI thread after loading, so it is whichever list
		                // ScoreManager last assigned.
		                if (type==TYPE_24) lstItem = ScoreManager.getInstance().lst24;
		                else lstItem = ScoreManager.getInstance().lstAll;
		                
		                // The adapter keeps this list object; ScoreManager assigns new lists
		                // instead of changing old ones, so the rows do not change under the
		                // adapter.
		                ScoreItemAdapter itemAdapter = new ScoreItemAdapter(activity, com.mirarix.test.R.layout.score_item, lstItem);
		                listView.setAdapter(itemAdapter);
		                
		                progressDlg.dismiss();
					}
				});

        	}
        }.start();
        
        
        return rootView;
    }
    
    /*
     * SCORE ITEM ADAPTER
     */
    class ScoreItemAdapter extends ArrayAdapter<ScoreItem> {
    	private List<ScoreItem> lstItem;
    	private LayoutInflater vi;
    	
    	public ScoreItemAdapter(Context context, int resource, List<ScoreItem> items) {
    		super(context, resource, items);
    		this.lstItem = items;
    		this.vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		// A recycled convertView already carries its ViewHolder as its tag; only a fresh
    		// inflate looks up the three TextViews. Even positions get the gray color and odd ones
    		// white, so position 0 is gray and position 1 is white.
    		View v = convertView;

            ViewHolder holder;
            
            if (v == null) {
                v = vi.inflate(com.mirarix.test.R.layout.score_item, parent, false);
                holder = new ViewHolder();
                
                holder.txtId = v.findViewById(com.mirarix.test.R.id.txtId);
                holder.txtName = v.findViewById(com.mirarix.test.R.id.txtName);
                holder.txtScore = v.findViewById(com.mirarix.test.R.id.txtScore);
                
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            
            // even or odd
            v.setBackgroundColor( (position % 2==0)?colorItemEven:colorItemOdd);
            
            ScoreItem itm = lstItem.get(position);
            // The rank is shown with a trailing marker, so rank 3 appears as "3 . ".
            holder.txtId.setText(itm.id + " . ");
            holder.txtName.setText(itm.name);
            holder.txtScore.setText(itm.score);

            return v;
    	}
    	
    	/**
    	 * Caches a row's three TextViews so scrolling does not repeat findViewById.
    	 */
    	class ViewHolder {
    		 public TextView txtId;
    		 public TextView txtName;
    		 public TextView txtScore;
    	}
    }
    
}
