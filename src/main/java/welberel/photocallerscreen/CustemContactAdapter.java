/*
 * Binds a list of contacts to contact_row views, reusing a row that is passed in. Loading the
 * photo and handling a tap are handed back to the activity through getPhoto and performPhoto. Each
 * gets the row's position and this same list, so the activity can find the contact itself.
 */
package welberel.photocallerscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/** The list's rows: name, number and photo; a tap opens the photo dialog. */
public class CustemContactAdapter extends BaseAdapter {
	ContactActivity activity;
	List<PhoneContactNumbers> list;

	public CustemContactAdapter(Context context, List<PhoneContactNumbers> list) {
		// The context must be a ContactActivity, or this cast throws ClassCastException.
		this.activity = (ContactActivity) context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View row, ViewGroup parent) {
		if (row == null) {
			row = LayoutInflater.from(activity).inflate(R.layout.contact_row, parent, false);
		}
		PhoneContactNumbers contact = list.get(position);
		((TextView) row.findViewById(R.id.row_name)).setText(contact.name);
		((TextView) row.findViewById(R.id.row_number)).setText(contact.contact);
		final ImageView photo = (ImageView) row.findViewById(R.id.row_photo);
		// phoneId must hold a numeric contact id here; a file path or null would make parseLong
		// throw.
		activity.getPhoto(Long.parseLong(contact.phoneId), photo, position, list);
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.performPhoto(position, photo, list);
			}
		});
		return row;
	}
}
