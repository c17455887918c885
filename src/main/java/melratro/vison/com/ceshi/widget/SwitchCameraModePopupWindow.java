/*
 * Small popup with three camera mode buttons: photo, video and time-lapse. Every button closes the
 * popup and then passes the clicked view to a single OnClickListener, which tells the modes apart
 * by the view id. The owner shows the popup with show and can check it with isShowing.
 */
package melratro.vison.com.ceshi.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valdelix.baselibrary.utils.ViewUtils;

import melratro.vison.com.ceshi.R;

/**
 * 相机模式Popup
 */
public class SwitchCameraModePopupWindow {


    private OnClickListener onClickListener;

    private PopupWindow popupWindow;

    private Context context;

    public SwitchCameraModePopupWindow(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_mode, null);
        // The popup is 80 dp wide and not focusable. Outside touches are delivered to it, so
        // touching outside closes it.
        popupWindow = new PopupWindow(view, ViewUtils.dp2px(context, 80), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        view.findViewById(R.id.btn_camera_mode_photo).setOnClickListener(v -> {
            // The popup is closed before the callback runs, so the listener can show the popup
            // again or open other UI without this one still open.
            dismiss();
            if (this.onClickListener != null) {
                this.onClickListener.onClick(v);
            }
        });

        view.findViewById(R.id.btn_camera_mode_video).setOnClickListener(v -> {
            dismiss();
            if (this.onClickListener != null) {
                this.onClickListener.onClick(v);
            }
        });


        view.findViewById(R.id.btn_camera_mode_time_lapse_photography).setOnClickListener(v -> {
            dismiss();
            if (this.onClickListener != null) {
                this.onClickListener.onClick(v);
            }
        });

    }


    public void show(View anchor) {
        // With RIGHT gravity, the x offset is measured inward from the right edge, so the popup
        // sits 130 dp from the right of the screen and is centred vertically.
        popupWindow.showAtLocation(anchor, Gravity.RIGHT, ViewUtils.dp2px(context, 130), 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public interface OnClickListener {
        void onClick(View view);
    }


}
