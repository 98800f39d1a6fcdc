/*
 * Shared helper that builds and shows the app's custom dialogs. newDialogPojo hands out one lazily
 * created instance. newDialog, setViews, show and dismiss work on one AlertDialog field, and
 * setViews needs newDialog called first because it reads that field's window. Each other set
 * method builds a fresh Dialog from a layout, wires the caller's listeners to its buttons, shows
 * it and stores it in mydialog, which dismissmy closes. None of the button handlers here closes a
 * dialog, so callers must dismiss it from their own listeners.
 */
package com.privevel.mobile.hisports.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.view.gridpasswordview.GridPasswordView;

public class DialogTwobuts {
	/**
	 * The AlertDialog behind newDialog, setViews, show and dismiss; it is tracked separately from
	 * mydialog.
	 */
	private volatile android.app.AlertDialog dialog;
	private Context dialogContext;
	private static volatile DialogTwobuts dialogTwobuts;
	private Window window;
	/**
	 * Holds only the dialog from the most recent set method call, so dismissmy reaches only that
	 * one.
	 */
	private Dialog mydialog;
	
	public static DialogTwobuts newDialogPojo(){
		// The instance is created on the first call and returned from then on, so its fields are
		// shared by every caller.
		if (dialogTwobuts==null) {
			synchronized (DialogTwobuts.class) {
				dialogTwobuts=new DialogTwobuts();
			}
		}
		return dialogTwobuts;
	}
	
	/**
	 * The dialog is created for the context passed and returned unchanged on later calls with the
	 * same context; another context gets a new dialog.
	 */
	public android.app.AlertDialog newDialog(Context context){
		if (dialog==null || dialogContext!=context) {
			synchronized (DialogTwobuts.class) {
				dialog = new android.app.AlertDialog.Builder(context).create();
				dialogContext = context;
			}
		}
		return dialog;
	}
	
	/**
	 * 根据传递的样式，位置取值
	 * @param titletext
	 * @param contenttext
	 * @param width
	 * @param height
	 * @param clickListenerLeft
	 * @param clickListenerRight
	 */
	public void setViews(String titletext,String contenttext,int width,int height,OnClickListener clickListenerLeft,OnClickListener clickListenerRight){
		// dialog must already exist from newDialog, or getWindow is called on null. width and
		// height go to Window.setLayout, so pixel values or LayoutParams constants both work.
		window=dialog.getWindow();
	      window.setContentView(R.layout.dialog_twobutns);
	      window.setGravity(Gravity.CENTER);
	      window.setLayout(width, height);
	      TextView title=(TextView) window.findViewById(R.id.dialog_twobutns_title);
	      TextView content=(TextView) window.findViewById(R.id.dialog_twobutns_text);
	      Button leftbutn=(Button)window.findViewById(R.id.dialog_twobutns_butleft);
	      Button rightbutn=(Button)window.findViewById(R.id.dialog_twobutns_butright);
	      title.setText(titletext);
	      content.setText(contenttext);
	      // Each listener receives the clicked button as its View; neither closes the dialog by
	      // itself.
	      leftbutn.setOnClickListener(clickListenerLeft);
	      rightbutn.setOnClickListener(clickListenerRight);
	}
	
	public void setViews1(Activity context,OnClickListener clickListenerLeft,OnClickListener clickListenerRight,String title,String detail){
		// Each call makes a new Dialog with the CustomAlertDialog style and the dialogWindowAnim
		// animation. Clearing the decor padding and using MATCH_PARENT width with WRAP_CONTENT
		// height spans the window across the screen while fitting its height to the content. The
		// same setup opens every set method below.
		mydialog = new Dialog(context,R.style.CustomAlertDialog);
		Window win = mydialog.getWindow();
        win.setWindowAnimations(R.style.dialogWindowAnim);
        win.getDecorView().setPadding(0, 0, 0, 0);
        LayoutParams lp = win.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;win.setAttributes(lp);
        View v=context.getLayoutInflater().inflate(R.layout.dialog_towbutns_view1, null);
        TextView dialog_twobutns_title2=(TextView)v.findViewById(R.id.dialog_twobutns_title2);
        TextView dialog_twobutns_detail=(TextView)v.findViewById(R.id.dialog_twobutns_detail);
        dialog_twobutns_title2.setText(title);
        dialog_twobutns_detail.setText(detail);
        Button bt_confirm=(Button)v.findViewById(R.id.bt_confirm);
        // The right listener drives bt_confirm and the left one drives bt_cacel; the same pairing
        // holds in setViews2, setViews4 and setMissPasswordViews.
        bt_confirm.setOnClickListener(clickListenerRight);
        Button bt_cacel=(Button)v.findViewById(R.id.bt_cacel);
        bt_cacel.setOnClickListener(clickListenerLeft);
        mydialog.setContentView(v);
        mydialog.show();
        // Touching outside does not close the dialog, but the back key still cancels it because
        // setCancelable is left at its default.
        mydialog.setCanceledOnTouchOutside(false);
		
	}
	
	
	/**
	 * Only a confirm button is wired. With setCancelable(false) and outside touches also disabled,
	 * neither back nor an outside touch closes it, so the dialog stays until the listener or
	 * dismissmy ends it.
	 */
	public void setViewsMustUpdate(Activity context,OnClickListener clickListenerRight,String title,String detail){
		mydialog = new Dialog(context,R.style.CustomAlertDialog);
		Window win = mydialog.getWindow();
        win.setWindowAnimations(R.style.dialogWindowAnim);
        win.getDecorView().setPadding(0, 0, 0, 0);
        LayoutParams lp = win.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;win.setAttributes(lp);
        View v=context.getLayoutInflater().inflate(R.layout.dialog_towbutns_mustupdat, null);
        TextView dialog_twobutns_title2=(TextView)v.findViewById(R.id.dialog_twobutns_title2);
        TextView dialog_twobutns_detail=(TextView)v.findViewById(R.id.dialog_twobutns_detail);
        dialog_twobutns_title2.setText(title);
        dialog_twobutns_detail.setText(detail);
        Button bt_confirm=(Button)v.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(clickListenerRight);
        mydialog.setContentView(v);
        mydialog.show();
        mydialog.setCancelable(false);
        mydialog.setCanceledOnTouchOutside(false);
		
	}
	
	
	/**
	 * Reuses the dialog_towbutns_mustupdat layout. The detail text is set GONE so it takes no
	 * space, and the confirm button is relabelled; like setViewsMustUpdate, it cannot be closed by
	 * back or an outside touch.
	 */
	public void setViewsFailPassword(Activity context,OnClickListener clickListenerRight,String title){
		mydialog = new Dialog(context,R.style.CustomAlertDialog);
		Window win = mydialog.getWindow();
        win.setWindowAnimations(R.style.dialogWindowAnim);
        win.getDecorView().setPadding(0, 0, 0, 0);
        LayoutParams lp = win.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;win.setAttributes(lp);
        View v=context.getLayoutInflater().inflate(R.layout.dialog_towbutns_mustupdat, null);
        TextView dialog_twobutns_title2=(TextView)v.findViewById(R.id.dialog_twobutns_title2);
        TextView dialog_twobutns_detail=(TextView)v.findViewById(R.id.dialog_twobutns_detail);
        dialog_twobutns_detail.setVisibility(View.GONE);
        dialog_twobutns_title2.setText(title);
        Button bt_confirm=(Button)v.findViewById(R.id.bt_confirm);
        bt_confirm.setText("重新设置");
        bt_confirm.setOnClickListener(clickListenerRight);
        mydialog.setContentView(v);
        mydialog.show();
        mydialog.setCancelable(false);
        mydialog.setCanceledOnTouchOutside(false);
		
	}
	
	
	/**
	 * Same two-button setup on the dialog_towbutns_view layout with only a title; the button
	 * labels come from that layout.
	 */
	public void setViews2(Activity context,OnClickListener clickListenerLeft,OnClickListener clickListenerRight,String title){
		mydialog = new Dialog(context,R.style.CustomAlertDialog);
		Window win = mydialog.getWindow();
        win.setWindowAnimations(R.style.dialogWindowAnim);
        win.getDecorView().setPadding(0, 0, 0, 0);
        LayoutParams lp = win.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;win.setAttributes(lp);
        View v=context.getLayoutInflater().inflate(R.layout.dialog_towbutns_view, null);
        TextView dialog_twobutns_title2=(TextView)v.findViewById(R.id.dialog_twobutns_title2);
        dialog_twobutns_title2.setText(title);
        Button bt_confirm=(Button)v.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(clickListenerRight);
        Button bt_cacel=(Button)v.findViewById(R.id.bt_cacel);
        bt_cacel.setOnClickListener(clickListenerLeft);
        mydialog.setContentView(v);
        mydialog.show();
        mydialog.setCanceledOnTouchOutside(false);
	}
	
	
	/**
	 * Single-button variant: clickListenerOne is attached to bt_next in dialog_onebutns_view.
	 */
	public void setViews3(Activity context,OnClickListener clickListenerOne,String title){
		mydialog = new Dialog(context,R.style.CustomAlertDialog);
		Window win = mydialog.getWindow();
        win.setWindowAnimations(R.style.dialogWindowAnim);
        win.getDecorView().setPadding(0, 0, 0, 0);
        LayoutParams lp = win.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;win.setAttributes(lp);
        View v=context.getLayoutInflater().inflate(R.layout.dialog_onebutns_view, null);
        TextView dialog_twobutns_title2=(TextView)v.findViewById(R.id.dialog_twobutns_title2);
        dialog_twobutns_title2.setText(title);
        Button bt_next=(Button)v.findViewById(R.id.bt_next);
        bt_next.setOnClickListener(clickListenerOne);
        mydialog.setContentView(v);
        mydialog.show();
        mydialog.setCanceledOnTouchOutside(false);
	}
	
	
	/**
	 * Same layout as setViews2, but the labels set in code replace the ones from the layout.
	 */
	public void setViews4(Activity context,OnClickListener clickListenerLeft,OnClickListener clickListenerRight,String title){
		mydialog = new Dialog(context,R.style.CustomAlertDialog);
		Window win = mydialog.getWindow();
        win.setWindowAnimations(R.style.dialogWindowAnim);
        win.getDecorView().setPadding(0, 0, 0, 0);
        LayoutParams lp = win.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;win.setAttributes(lp);
        View v=context.getLayoutInflater().inflate(R.layout.dialog_towbutns_view, null);
        TextView dialog_twobutns_title2=(TextView)v.findViewById(R.id.dialog_twobutns_title2);
        dialog_twobutns_title2.setText(title);
        Button bt_confirm=(Button)v.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(clickListenerRight);
        bt_confirm.setText("重新登录");
        Button bt_cacel=(Button)v.findViewById(R.id.bt_cacel);
        bt_cacel.setOnClickListener(clickListenerLeft);
        bt_cacel.setText("我知道了");
        mydialog.setContentView(v);
        mydialog.show();
        mydialog.setCanceledOnTouchOutside(false);
	}
	
	
	public void setMissPasswordViews(Activity context,OnClickListener clickListenerLeft,OnClickListener clickListenerRight,String title){
		mydialog = new Dialog(context,R.style.CustomAlertDialog);
		Window win = mydialog.getWindow();
        win.setWindowAnimations(R.style.dialogWindowAnim);
        win.getDecorView().setPadding(0, 0, 0, 0);
        LayoutParams lp = win.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;win.setAttributes(lp);
        View v=context.getLayoutInflater().inflate(R.layout.dialog_towbutns_view, null);
        TextView dialog_twobutns_title2=(TextView)v.findViewById(R.id.dialog_twobutns_title2);
        dialog_twobutns_title2.setText(title);
        Button bt_confirm=(Button)v.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(clickListenerRight);
        bt_confirm.setText("忘记密码");
        Button bt_cacel=(Button)v.findViewById(R.id.bt_cacel);
        bt_cacel.setOnClickListener(clickListenerLeft);
        bt_cacel.setText("取消");
        mydialog.setContentView(v);
        mydialog.show();
        mydialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Confirm is wired here rather than to a caller's listener. On each tap it reads the current
	 * digits from the GridPasswordView and hands them to checkPwdCallBack, leaving the dialog
	 * open. Unlike the other variants, cancelling on an outside touch is not switched off here.
	 */
	public void setPayPasswordViews(Activity context,OnClickListener clickListenerLeft,final CheckPwdCallBack checkPwdCallBack,String title){
		mydialog = new Dialog(context,R.style.CustomAlertDialog);
		Window win = mydialog.getWindow();
        win.setWindowAnimations(R.style.dialogWindowAnim);
        win.getDecorView().setPadding(0, 0, 0, 0);
        LayoutParams lp = win.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;win.setAttributes(lp);
        View v=context.getLayoutInflater().inflate(R.layout.dialog_paypwd_view, null);
        TextView dialog_twobutns_title2=(TextView)v.findViewById(R.id.dialog_twobutns_title2);
        dialog_twobutns_title2.setText(title);
        final GridPasswordView gpv_normal=(GridPasswordView) v.findViewById(R.id.gpv_normal);
        Button bt_confirm=(Button)v.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPwdCallBack.checkPwd(gpv_normal.getPassWord());
			}
		});
        bt_confirm.setText("支付");
        Button bt_cacel=(Button)v.findViewById(R.id.bt_cacel);
        bt_cacel.setOnClickListener(clickListenerLeft);
        bt_cacel.setText("取消");
        mydialog.setContentView(v);
        mydialog.show();
        // Asks for the soft keyboard to be visible when the window gains focus, for typing into
        // the password grid.
        mydialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); 
	}

    /**
     * Receives the text read from the password grid each time the pay button is tapped.
     */
    public interface CheckPwdCallBack{
        public void checkPwd(String pwd);
    }
	
	/**
	 * A null or already hidden dialog is ignored.
	 */
	public void dismissmy(){
		if (mydialog!=null&&mydialog.isShowing()) {
			mydialog.dismiss();
		}
	}
	
	
	
	
	
	
	public void show(){
		// Guards against calls made before newDialog, and against showing the dialog twice or
		// dismissing one that is hidden.
		if (null!=dialog&&!dialog.isShowing()) {
			dialog.show();
		}
	}
	public void dismiss(){
		if (null!=dialog&&dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
}
