/*
 * Shows a dialog asking whether to stop the current announcement, with no layout of its own behind
 * it. Pressing the button, releasing the back key on the dialog, or the activity's back press each
 * cancel notification id 0, stop the TTS_sms service and finish the activity.
 */
package com.ixrilix.callernameannouncer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class sweetDialog_activity extends Activity {


	//stop dialogue
	protected void showStopDialog() {
	       // setCancelable(false) stops touches outside and back from dismissing the dialog by
	       // default, so back reaches the cleanup only through the key listener below.
	       AlertDialog.Builder builder = new AlertDialog.Builder(this);
	       builder.setTitle(getResources().getString(R.string.app_name))
	              .setIcon(R.mipmap.ic_launcher)
	              .setMessage(getResources().getString(R.string.stop_announcement))
	              .setCancelable(false)
	              .setPositiveButton(getResources().getString(R.string.stop_ok), new DialogInterface.OnClickListener() {
	                      // Clears the notification, stops the service, dismisses the dialog, then
	                      // finishes this activity, which has no content of its own once the
	                      // dialog is gone.
	                      public void onClick(DialogInterface dialog, int id) {
	                             //stop the service for this dialog here
	                    		  cancelNotification(0);
	                    		  stopService(new Intent(sweetDialog_activity.this,TTS_sms.class));
	                    		  dialog.cancel();
	                    		  finish();
	                      }
	              }).setOnKeyListener(new DialogInterface.OnKeyListener() {
	         @Override
	         public boolean onKey(DialogInterface dialog, int keyCode,
	                 KeyEvent event) {
	             boolean handled = false;
	             // Acts only on the release of a back press that was not canceled, so one press
	             // runs the cleanup once rather than on both key down and key up.
	             if (keyCode == KeyEvent.KEYCODE_BACK
	                     && event.getAction() == KeyEvent.ACTION_UP
	                     && !event.isCanceled()) {
	            	 //stop the service for this dialog here
	            	 	cancelNotification(0);
                       stopService(new Intent(sweetDialog_activity.this,TTS_sms.class));
                       dialog.cancel();
                       finish();
	                 // Returning true consumes the event; other keys return false and get the
	                 // dialog's normal handling.
	                 handled = true;
	             }
	             return handled;
	         }
	     });
	       AlertDialog alert = builder.create();
	       alert.show();

	}
	
    /**
     * Cancels the app's notification with the given id; every caller here passes 0.
     */
    public void cancelNotification(int notifyId) {
    	   			  
    	  String ns = Context.NOTIFICATION_SERVICE;
    	  if(ns != null)
    	  {
    	  NotificationManager nMgr = (NotificationManager)this.getApplicationContext().getSystemService(ns);
    	  nMgr.cancel(notifyId);
    	  }
    }
	
	@Override
	public void onBackPressed() {
		 // super finishes the activity first; the cleanup still runs after it, and any exception
		 // it throws is ignored.
		 super.onBackPressed();
		 
		 try
		 {
			 cancelNotification(0);
			 stopService(new Intent(this,TTS_sms.class));
			 this.finish();
		 }
		
		 catch(Exception e)
		 {
	        
		 }
		

	}
	 
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is shown straight from onCreate, with no setContentView call.
		showStopDialog();
		
	}


}
