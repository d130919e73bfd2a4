/*
 * Shows a confirm dialog with a positive and a negative button. The resource-id form looks each
 * text up in the context and hands the strings to the CharSequence form, which builds and shows
 * the dialog.
 */
package com.update.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;

/**
 * Confirm dialogs with two buttons; a null listener only closes the dialog.
 */
public class DialogHelper {

	public static void Confirm(Context ctx, int title, int message, int okText, OnClickListener okListener,
			int cancelText, OnClickListener cancelListener) {
		// getText throws Resources.NotFoundException for an unknown id, before any dialog is
		// built.
		Confirm(ctx, ctx.getText(title), ctx.getText(message), ctx.getText(okText), okListener,
				ctx.getText(cancelText), cancelListener);
	}

	public static void Confirm(Context ctx, CharSequence title, CharSequence message, CharSequence okText,
			OnClickListener okListener, CharSequence cancelText, OnClickListener cancelListener) {
		// show() creates and displays the dialog at once; no handle to it is returned.
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
				.setPositiveButton(okText, okListener)
				.setNegativeButton(cancelText, cancelListener).show();
	}
}
