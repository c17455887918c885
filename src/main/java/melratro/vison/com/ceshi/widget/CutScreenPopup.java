/*
 * A popup of four screen-scale options: full, 9:16, 3:4 and 1:1. The constructor inflates and
 * binds the layout. It then marks the option matching PlayInfo.screenScaleType as selected and
 * applies the last enabled state held in a static flag. Tapping an option applies that scale
 * through FunctionHelper, moves the selection highlight, and saves the choice's value in SPUtils.
 * The fields must be bound before setScreenScaleSelected or onNotifyStatus runs, because both
 * dereference them.
 */
package melratro.vison.com.ceshi.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.model.ScreenScaleType;
import com.valdelix.baselibrary.utils.SPUtils;
import com.valdelix.baselibrary.utils.ScreenUtils;
import com.valdelix.baselibrary.utils.ViewUtils;

import melratro.vison.com.ceshi.R;

public class CutScreenPopup extends PopupWindow {

    /**
     * Preferences key under which onClick stores the chosen ScreenScaleType value.
     */
    public static final String SCREEN_SCALE_TYPE = "screen_scale_type";
    @Bind(R.id.btn_full)
    TextView btnFull;
    @Bind(R.id.btn_cut_9_to_16)
    TextView btnCut9To16;
    @Bind(R.id.btn_cut_3_to_4)
    TextView btnCut3To4;
    @Bind(R.id.btn_cut_1_to_1)
    TextView btnCut1To1;

    /**
     * Static, so the enabled state set through onNotifyStatus carries over to popups created
     * later.
     */
    private static boolean PREVIEW_MODE_ENABLED = true;

    public CutScreenPopup(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_cut_screen, null);
        setContentView(contentView);
        // Fills the @Bind fields, which are package-private so the generated binder can assign
        // them. This must precede the calls below that use them.
        ButterKnife.bind(this, contentView);
        // Two thirds of the screen's pixel width, for example 1080 px becomes 720 px, with the
        // full screen height.
        setWidth(ScreenUtils.getPxWidth(context) * 2 / 3);
        setHeight(ScreenUtils.getPxHeight(context));
        setFocusable(true);
        setOutsideTouchable(true);
        // Fully transparent background, set together with focusable and outside-touchable.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setScreenScaleSelected(PlayInfo.screenScaleType);
        onNotifyStatus(PREVIEW_MODE_ENABLED);
    }

    @OnClick({R.id.btn_full, R.id.btn_cut_9_to_16, R.id.btn_cut_3_to_4, R.id.btn_cut_1_to_1})
    public void onClick(View view) {
        // Each option runs the same three steps: apply the scale, update the highlight, then
        // persist the scale's getValue() under SCREEN_SCALE_TYPE.
        switch (view.getId()) {
            case R.id.btn_full:
                FunctionHelper.setScreenScale(ScreenScaleType.FULL);
                setScreenScaleSelected(ScreenScaleType.FULL);
                SPUtils.getInstance(view.getContext()).put(SCREEN_SCALE_TYPE,ScreenScaleType.FULL.getValue());
                break;
            case R.id.btn_cut_9_to_16:
                FunctionHelper.setScreenScale(ScreenScaleType.CUT_9_TO_16);
                setScreenScaleSelected(ScreenScaleType.CUT_9_TO_16);
                SPUtils.getInstance(view.getContext()).put(SCREEN_SCALE_TYPE,ScreenScaleType.CUT_9_TO_16.getValue());
                break;
            case R.id.btn_cut_3_to_4:
                FunctionHelper.setScreenScale(ScreenScaleType.CUT_3_TO_4);
                setScreenScaleSelected(ScreenScaleType.CUT_3_TO_4);
                SPUtils.getInstance(view.getContext()).put(SCREEN_SCALE_TYPE,ScreenScaleType.CUT_3_TO_4.getValue());
                break;
            case R.id.btn_cut_1_to_1:
                FunctionHelper.setScreenScale(ScreenScaleType.CUT_1_TO_1);
                setScreenScaleSelected(ScreenScaleType.CUT_1_TO_1);
                SPUtils.getInstance(view.getContext()).put(SCREEN_SCALE_TYPE,ScreenScaleType.CUT_1_TO_1.getValue());
                break;
        }
    }

    /**
     * At most one button is selected. A null type, or one not listed here, leaves all four
     * unselected.
     */
    public void setScreenScaleSelected(ScreenScaleType type) {
        btnFull.setSelected(type == ScreenScaleType.FULL);
        btnCut9To16.setSelected(type == ScreenScaleType.CUT_9_TO_16);
        btnCut3To4.setSelected(type == ScreenScaleType.CUT_3_TO_4);
        btnCut1To1.setSelected(type == ScreenScaleType.CUT_1_TO_1);
    }

    /**
     * Records the flag for future popups as well as this one, then passes it to
     * ViewUtils.setEnabledByAlpha for all four options.
     */
    public void onNotifyStatus(boolean isReady) {
        PREVIEW_MODE_ENABLED = isReady;
        ViewUtils.setEnabledByAlpha(isReady, btnFull, btnCut9To16, btnCut3To4, btnCut1To1);
    }
}
