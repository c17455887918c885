/*
 * Dialog that asks for a radius for a surround move. The layout is built in onCreate. The confirm
 * button is enabled only while the field has text, and the confirm click parses the text and
 * checks its range. A valid radius goes to the OnInputListener, and the dialog then closes.
 */
package melratro.vison.com.ceshi.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valdelix.baselibrary.utils.ObjectUtils;

import melratro.vison.com.ceshi.R;

/**
 * 环绕编辑
 */
public class SurroundDialog extends Dialog {

    private Context context;

    private EditText contentEt;

    private Button cancelBtn;

    private Button confirmBtn;

    private View contentView;

    private OnInputListener onInputListener;

    public SurroundDialog(@NonNull Context context) {
        super(context, R.style.surroundDialog);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_surround, null);
        setContentView(contentView);
        // The back key and outside touches do not close the dialog, so it closes only through the
        // cancel button or a valid confirm.
        setCancelable(false);
        contentEt = contentView.findViewById(R.id.content_et);
        cancelBtn = contentView.findViewById(R.id.cancel_btn);
        confirmBtn = contentView.findViewById(R.id.confirm_btn);


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Keeps the confirm button enabled only while the field holds at least one character.
        // Clearing the field disables it again.
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    confirmBtn.setEnabled(true);
                } else {
                    confirmBtn.setEnabled(false);
                }
            }
        });


        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEt.getText().toString();
                // Both rejection paths show the same toast. For example, "3", "25" and non-numeric
                // text are rejected, while "4" and "20" pass because both bounds are inclusive.
                if (ObjectUtils.isInt(content)) {
                    int radius = Integer.valueOf(content);
                    if (radius >= 4 && radius <= 20) {
                        // With no listener set, a valid radius is neither passed on nor closes the
                        // dialog.
                        if (onInputListener != null) {
                            onInputListener.onInput(radius);
                            dismiss();
                        }
                    } else {
                        Toast.makeText(context, R.string.radius_should_not_be_greater_than, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, R.string.radius_should_not_be_greater_than, Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    /**
     * Returns this so the setter can be chained. The listener is read only on a confirm click, so
     * it may be set before or after show.
     */
    public SurroundDialog setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
        return this;
    }

    public interface OnInputListener {
        void onInput(int radius);
    }
}
