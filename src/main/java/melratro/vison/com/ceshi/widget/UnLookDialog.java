/*
 * Wraps a non-cancelable AlertDialog whose content is a custom layout with a title, a
 * SlideUnLockView and a cancel button. The title and message setters write to those views. Sliding
 * to unlock is reported through the listener that setOnUnLockListener forwards to the slide view.
 * The custom view is installed each time show is called.
 */
package melratro.vison.com.ceshi.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valdelix.baselibrary.widgets.SlideUnLockView;

import melratro.vison.com.ceshi.R;

public class UnLookDialog {


    private Dialog dialog;
    private TextView titleTv;
    private View contentView;
    private SlideUnLockView slideUnLockView;
    private Button cancelBtn;
    private Context context;

    public UnLookDialog(Context context) {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The back key and outside touches cannot close the dialog, so it closes only through the
        // cancel button or a call to dismiss.
        builder.setCancelable(false);
        dialog = builder.create();
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_slide_unlock, null);
        titleTv = contentView.findViewById(R.id.title_tv);
        slideUnLockView = contentView.findViewById(R.id.slideUnLockView);
        cancelBtn = contentView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }


    public void setTitle(String title) {
        titleTv.setText(title);
    }


    public void setTitle(CharSequence title, int size) {
        titleTv.setText(title);
        // The size is taken in dip units, so the text scales with screen density.
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setTitle(int resId) {
        titleTv.setText(resId);
    }


    public void setTitle(int resId, int size) {
        titleTv.setText(resId);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }


    public void setMessage(String message) {
        slideUnLockView.setText(message);
    }


    public void setMessage(int resId) {
        // Resolves the resource to a String, because the slide view is set only through setText
        // with a string.
        slideUnLockView.setText(context.getResources().getString(resId));
    }


    public void setOnUnLockListener(SlideUnLockView.OnUnLockListener onUnLockListener) {
        slideUnLockView.setOnUnLockListener(onUnLockListener);
    }


    public void show() {
        // AlertDialog builds its own layout when it is first shown, so the custom view is set
        // afterwards to replace it. The null background removes the default dialog frame.
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(null);
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
