/*
 * Starts an ImportTask on the stored uri when clicked: kind 0 passes true to the task and any
 * other kind passes false, leaving it to the task to decide what that flag changes.
 */
package app.ui.handlers;

import android.net.Uri;
import android.view.View;

import com.talvenor.smartpack.ui.ItemListActivity;

public final class UriClickListener implements View.OnClickListener
{
	public final int kind;
	public final ItemListActivity activity;
	public final Uri uri;
	
	public UriClickListener (ItemListActivity activity, Uri uri, int type)
	{
		kind = type;
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	public final void onClick (View v)
	{
		switch (kind)
		{
			case 0:
				new ImportTask(activity, true).execute(uri);
				break;
			default:
				new ImportTask(activity, false).execute(uri);
		}
	}
}
