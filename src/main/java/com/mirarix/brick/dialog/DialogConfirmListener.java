/*
 * Callbacks DialogConfirm invokes when its Yes or No button is tapped, passing itself.
 */
package com.mirarix.brick.dialog;

public interface DialogConfirmListener
{
	public void confirmNoTap(DialogConfirm obj);
	
	public void confirmYesTap(DialogConfirm obj);
}
