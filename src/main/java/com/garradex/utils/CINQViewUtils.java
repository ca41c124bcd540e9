package com.garradex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;
import com.garradex.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Toast;

/**
 * Classe para gerenciar Models de componentes visuais.
 */
@EBean
public class CINQViewUtils {

	
	/**
	 * Contexto atual, sendo uma atividade.
	 */
	@RootContext
	Activity activity;
	
	@RootContext
	Context context;
	/**
	 * While null, dismissing a dialog runs nothing.
	 */
	private DialogCallback callback = null;

	protected CINQViewUtils() {
		
    } 
	
    /**
     * mContext must be an Activity, either HoloEverywhere or platform, because the layout is
     * inflated through its LayoutInflater. Any other context fails the cast.
     */
    public AlertDialog createCustomDialog(int idLayout,Context mContext){
    	
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
    	View viewInflate;
    	
    	if(mContext instanceof org.holoeverywhere.app.Activity)
    		viewInflate = ((org.holoeverywhere.app.Activity)mContext).getLayoutInflater().inflate(idLayout, null);
    	else
    		viewInflate = ((Activity)mContext).getLayoutInflater().inflate(idLayout, null);
    	
    	AlertDialog dialog = alertDialogBuilder.setView(viewInflate).create();
    	
    	return dialog;
	}
    
    /**
     * Needs the root context to be an Activity, since activity is only assigned in that case.
     */
    public AlertDialog createCustomDialog(int idLayout){
    	
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
    	View viewInflate = activity.getLayoutInflater().inflate(idLayout, null);
    	AlertDialog dialog = alertDialogBuilder.setView(viewInflate).create();
    	
    	return dialog;
	}
	
	@UiThread
	public void createToast(String message) {
        Toast.makeText (context, message, Toast.LENGTH_LONG).show();
    }
	
	@UiThread
	public void createToast(int idResource) {
        Toast.makeText(context, idResource , Toast.LENGTH_LONG).show();
    }
	
	@UiThread
	public void createDialogMessage(String message, Context mContext) {
		final AlertDialog dialog = createCustomDialog(R.layout.dialog_message, mContext);
        // Shown before findViewById, because the dialog's content views exist only after show.
        dialog.show();
      
        TextView tv = (TextView) dialog.findViewById(R.id.txtDescriptionError);
        tv.setText(message);
                
        RelativeLayout btn = (RelativeLayout) dialog.findViewById(R.id.lout_btn_ok);
        btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        
        // callback is shared by every dialog from this instance. It runs on the first dismiss and
        // is then cleared, so later dialogs do not run it again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dismissedDialog) {
				if(callback != null){
					callback.call();
	        		callback= null;
				}
			}
		});
    }
	
	/**
	 * Metodo para criar um dialog de mensagem de aviso.
	 * @param message - Mensagem que sera exibida.
	 * @param mContext - Contexto onde o dialog sera exibido.
	 */
	@UiThread
	public void createDialogError(String message, Context mContext) {
		final AlertDialog dialog = createCustomDialog(R.layout.dialog_error, mContext);
        dialog.show();
      
        TextView tv = (TextView) dialog.findViewById(R.id.txtDescriptionError);
        tv.setText(message);
                
        RelativeLayout btn = (RelativeLayout) dialog.findViewById(R.id.lout_btn_ok);
        btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
				
			}
		});
        
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dismissedDialog) {
				if(callback != null){
					callback.call();
	        		callback= null;
				}
				
			}
		});
    }
	
	/**
	 * Metodo para criar um dialog de mensagem de aviso.
	 * @param idResource que contem a mensagem que sera exibida.
	 * @param mContext contexto onde o dialog sera exibido.
	 */
	@UiThread
	public void createDialogError(int idResource, Context mContext) {
		// The string is resolved on the calling thread before delegating.
		String message = mContext.getResources().getString(idResource);
		createDialogError(message, mContext);
	}
	
	/**
	 * Metodo para criar um dialog de mensagem de aviso.
	 * @param message - Mensagem que sera exibida.
	 */
	public void createDialogError(String message) {
		// Uses the root context. On CINQViewUtils_ this call goes through the posting override.
		createDialogError(message, context);
	}
	
	/**
	 * Metodo para criar um dialog de mensagem de aviso.
	 * @param idResource que contem a mensagem que sera exibida.
	 */
	public void createDialogError(int idResource) {
		createDialogError(idResource, context);
	}
	
	/**
	 * Define a função que sera chamada uma vez quando o dialog for desligado.
	 * @param callback - Interface com a função que será chamada quando o dialog
     * for desligado.
	 */
	public void setCallback(DialogCallback callback){
		// Replaces any callback that has not run yet. Only one callback is held at a time.
		this.callback = callback;
	}
	
	/**
	 * Interface para definir uma função anonima.
	 */
	public interface DialogCallback{
		public void call();
		
	}
}
