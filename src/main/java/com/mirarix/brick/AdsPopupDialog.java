/*
 * Shows a title-less dialog that lists server-supplied ads, one row per ServerAd with title,
 * description and an icon loaded through ImageManager. Tapping a row opens that ad's url with
 * ACTION_VIEW, then dismisses the dialog, cleans up GameSound and finishes the host activity. The
 * quit button runs the same three closing steps without opening a link. The context passed in must
 * be an Activity, because it is cast in the constructor and later finished.
 */
package com.mirarix.brick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirarix.brick.data.ServerAd;

import java.util.List;

public class AdsPopupDialog extends Dialog implements View.OnClickListener {
	private TextView txtTitle;
	private Button btnQuit;
	private ListView listView;
	private ImageManager imageManager;
	
	private final Activity activity;
	public AdsPopupDialog(Context context, String title, List<ServerAd> lstAds) 
	{
		super(context);
		// The cast throws ClassCastException for a non-Activity context; the kept reference is the
		// activity that both exit paths finish.
		activity = (Activity) context;
		
		// Android requires requestWindowFeature before setContentView, so these two calls must
		// stay in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_ads);
		
		imageManager = new ImageManager(context);
		
		txtTitle = findViewById(R.id.txtTitle);
		txtTitle.setText(title);
		
		btnQuit = findViewById(R.id.btnQuit);
		btnQuit.setOnClickListener(this);
		
		listView = findViewById(R.id.lsvContent);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				ListView lv = (ListView) parent;
				Object obj = lv.getItemAtPosition(position);
				// A failed cast, a bad url or no app able to view it lands in the catch; since
				// startActivity comes first, the dialog then stays open and the activity keeps
				// running.
				try {
					ServerAd ad = (ServerAd) obj;
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.url)));
					AdsPopupDialog.this.dismiss();
					GameSound.getInstance().cleanup();
					activity.finish();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		
		// Rows are built by SiteItemAdapter below; the layout id given here is only stored by
		// ArrayAdapter, since getView inflates its own rows.
		ListAdapter adapter = new SiteItemAdapter(getContext(), R.layout.lst_item_add, lstAds);
		listView.setAdapter(adapter);
		listView.setDividerHeight(1);
	}
	
	public void setTextTitle(String txt) {
		txtTitle.setText(txt);
	}
	
	@Override
	public void onClick(View v) {
		if (v == btnQuit) {
			dismiss();
			GameSound.getInstance().cleanup();
			activity.finish();
		}
	}
	
	class SiteItemAdapter extends ArrayAdapter<ServerAd> {
		private LayoutInflater vi;
		public SiteItemAdapter(Context context, int resource, List<ServerAd> listSite) 
		{
			super(context, resource, listSite);
			vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			
			ServerAd ad = getItem(position);
			// A new row is inflated only when there is no recycled view; its child views are
			// looked up once and cached in a ViewHolder stored as the row's tag.
			if (v == null) {
				v = vi.inflate(R.layout.lst_item_add, null);	
				
				holder = new ViewHolder();
				holder.txtTitle = v.findViewById(R.id.txtTitle);
				holder.txtDesc = v.findViewById(R.id.txtDesc);
				holder.imgIcon = v.findViewById(R.id.imgIcon);

				v.setTag(holder);
			}
			else {
				holder = (ViewHolder) v.getTag();
			}
			
			// For a null item the row is returned unchanged, so a recycled row keeps its earlier
			// ad's text and icon.
			if (ad != null) {
				holder.txtTitle.setText(ad.title);
				holder.txtDesc.setText(ad.desc);

				// Show a placeholder until the icon has been loaded
				holder.imgIcon.setTag(ad.iconUrl);
				holder.imgIcon.setImageResource(R.drawable.icon_ph);
				// The icon is requested on every bind, recycled rows included, and replaces the
				// placeholder set just above.
				imageManager.displayImage(ad.iconUrl, holder.imgIcon);
			}
			
			return v;
		}
		
	    class ViewHolder {
	    	public TextView txtTitle;
	    	public TextView txtDesc;
	    	public ImageView imgIcon;
	    }
	}

}
