package app.ui.handlers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.talvenor.smartpack.ui.TranslateActivity;

/**
 * kind 0 copies the edit text to the clipboard, opens the translate page and sets isTranslating.
 * Any other kind starts an ExportTranslateTask with mode 1.
 */
public final class TranslateClickListener implements View.OnClickListener
{
	public final int kind;
	public final TranslateActivity activity;
	
	public TranslateClickListener (TranslateActivity activity, int type)
	{
		kind = type;
		this.activity = activity;
	}

	@Override
    public final void onClick (View v)
    {
		switch (kind)
		{
			case 0:
				final ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText("items", activity.editText.getText().toString()));
				com.bumptech.glide.UiHelpers.openUrl(activity, "https://translate.google.com");
				activity.isTranslating = true;
				break;
			default:
				new ExportTranslateTask(activity, 1).execute();
		}
    }
}
