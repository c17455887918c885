/*
 * Start screen that shows the selected product and the app and firmware versions, and routes to
 * the other screens. onCreate binds the views, makes the activity the click listener for all of
 * them, and starts a handler loop that rewrites the version text every second; onDestroy stops
 * that loop. onClick dispatches on view id. The control and album buttons request runtime
 * permissions first and open their screens only once granted. The product name opens a drop-down
 * that is built once and reused, and its items swap the shown name and picture. Rapid taps on the
 * version text open a log list.
 */
package melratro.vison.com.ceshi.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fh.lib.PlayInfo;
import com.photoalbum.activity.MediaActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;

import io.reactivex.android.schedulers.AndroidSchedulers;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.mode.ProtocolEnum;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Matched against the tapped item's tag to choose the picture, so the index order here decides
     * which drawable each name gets.
     */
    private final static String[] PRODUCT_NAMES = new String[]{
            "L109 GPS",
            "L109 GPS PRO",
            "X1 GPS",
            "X2 PRO3",
            "iCAMERA4 Pro"
    };

    /**
     * Names listed in the drop-down, in this order; each becomes an item's text and tag. An entry
     * with no match in PRODUCT_NAMES changes the shown name but leaves the picture as it was.
     */
    private static String[] products = new String[]{
            "L109 GPS",
            "L109 GPS PRO",
            "X1 GPS",
            "X2 PRO3",
            "iCAMERA4 Pro"
    };

    @Bind(R.id.product_name_tv)
    TextView productNameTv;
    @Bind(R.id.version_tv)
    TextView versionTv;
    @Bind(R.id.product_iv)
    ImageView productIv;
    @Bind(R.id.quick_start_btn)
    CustomButton quickStartBtn;
    @Bind(R.id.control_btn)
    CustomButton controlBtn;
    @Bind(R.id.learn_btn)
    CustomButton learnBtn;
    @Bind(R.id.album_btn)
    CustomButton albumBtn;
    @Bind(R.id.support_btn)
    CustomButton supportBtn;


    /**
     * Time of the previous version-text tap, and the number of taps that followed within 700 ms of
     * each other; together they drive the hidden log-list gesture.
     */
    private long clickTime = 0;
    private int clickCount = 0;
    /**
     * Created on the first tap of the product name and reused after that, so its width and item
     * heights come from the view's size at that first tap.
     */
    private PopupWindow productSelectPw;

    private boolean getPlaneV = false;

    private static final int GET_PLAY_INFO = 2017;

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_PLAY_INFO) {
                versionTv.setText("AppVer:1.3.2");
                if (PlayInfo.firmwareVer != null && !PlayInfo.firmwareVer.isEmpty()) {
                    versionTv.append("\nFirmwareVer:" + PlayInfo.firmwareVer);
                }
                // Re-posts itself, so the text keeps updating every second and shows the firmware
                // version once PlayInfo has one. onDestroy removes the pending refresh.
                myHandler.sendEmptyMessageDelayed(GET_PLAY_INFO, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);

        productNameTv.setOnClickListener(this);
        quickStartBtn.setOnClickListener(this);
        controlBtn.setOnClickListener(this);
        learnBtn.setOnClickListener(this);
        albumBtn.setOnClickListener(this);
        supportBtn.setOnClickListener(this);
        productIv.setOnClickListener(this);
        versionTv.setOnClickListener(this);
        // Starts the refresh loop; the first update comes after 500 ms.
        myHandler.sendEmptyMessageDelayed(GET_PLAY_INFO, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all pending messages with a null token ends the self-reposting loop. Without
        // this, the handler would keep posting and writing to versionTv after the activity is
        // gone.
        myHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.control_btn:
                // All five permissions are requested together; request emits a single boolean that
                // is true only if every one was granted.
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                granted -> {
                                    LogUtils.i(granted);
                                    if (granted) {
                                        // The save path is set up only after storage access is
                                        // granted. The protocol held by the application then
                                        // decides which control screen opens.
                                        MyApplication.getInstance().initMainSaveFilePath();
                                        if (MyApplication.protocol == ProtocolEnum.FEI_SHA) {
                                            startActivity(FeiShaActivity.class);
                                        } else {
                                            startActivity(ControlGpsActivity.class);
                                        }
                                    } else {
                                        showToast(R.string.error_permissions);
                                    }
                                },
                                throwable -> {
                                    LogUtils.e(throwable);
                                    showToast(R.string.error_permissions);
                                });
                break;
            case R.id.product_name_tv:
                if (productSelectPw == null) {
                    LinearLayout productList = new LinearLayout(getContext());
                    productList.setOrientation(LinearLayout.VERTICAL);
                    productList.setGravity(Gravity.CENTER_HORIZONTAL);
                    productList.setBackgroundResource(R.drawable.product_name_select_bg);
                    TypedValue typedValue = new TypedValue();
                    Resources.Theme theme = getContext().getTheme();
                    // resolveAttribute gives the theme's resource id for the selectable
                    // background. That style is then read for the same attribute, so each item
                    // gets a touch-feedback drawable.
                    theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                    int[] attribute = new int[]{
                            android.R.attr.selectableItemBackground
                    };
                    TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(typedValue.resourceId, attribute);
                    for (String name : products) {
                        TextView textView = new TextView(getContext());
                        // Every item shares this id, so onClick routes all of them to the
                        // product_item case, and the tag carries the name that tells them apart.
                        textView.setId(R.id.product_item);
                        textView.setTag(name);
                        textView.setTextSize(16);
                        textView.setGravity(Gravity.CENTER);
                        textView.setText(name);
                        textView.setBackground(typedArray.getDrawable(0));
                        // Each row is as tall as the tapped name view. For example, a 40 px name
                        // view gives five 40 px rows, a 200 px list.
                        productList.addView(textView, new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                v.getHeight()
                        ));
                        textView.setOnClickListener(this);
                    }
                    typedArray.recycle();
                    // The popup is 27 dp narrower than the name view and as tall as its rows.
                    productSelectPw = new PopupWindow(productList, v.getWidth() - ViewUtils.dp2px(getContext(), 27), ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Focusable, with a transparent background and outside touches enabled, so a
                    // tap outside the popup or the back key dismisses it.
                    productSelectPw.setFocusable(true);
                    productSelectPw.setBackgroundDrawable(new ColorDrawable(0));
                    productSelectPw.setOutsideTouchable(true);
                }
                productSelectPw.showAsDropDown(v);
                break;
            case R.id.product_item:
                String productName = (String) v.getTag();
                productNameTv.setText(productName);
                if (productSelectPw != null) {
                    productSelectPw.dismiss();
                }
                if (productName.equals(PRODUCT_NAMES[0])) {
                    productIv.setImageResource(R.drawable.img_product_l108);
                } else if (productName.equals(PRODUCT_NAMES[1])) {
                    productIv.setImageResource(R.drawable.img_product_l109_gps_pro);
                } else if (productName.equals(PRODUCT_NAMES[2])) {
                    productIv.setImageResource(R.drawable.img_product_x1_gps);
                } else if (productName.equals(PRODUCT_NAMES[3])) {
                    productIv.setImageResource(R.drawable.img_product_x2_pro3);
                } else if (productName.equals(PRODUCT_NAMES[4])) {
                    productIv.setImageResource(R.drawable.img_product_icamera4_pro);
                }
                break;
            case R.id.album_btn:
                // Only storage access is needed here; the album opens on MyApplication's save
                // path, which is set up just before.
                RxPermissions rxPermissions2 = new RxPermissions(this);
                rxPermissions2.request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(granted -> {
                                    LogUtils.i(granted);
                                    if (granted) {
                                        MyApplication.getInstance().initMainSaveFilePath();
                                        startActivity(MediaActivity.intent(getContext(), MyApplication.SAVE_PATH));
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.error_permissions), Toast.LENGTH_LONG).show();
                                    }
                                }, throwable -> {
                                    LogUtils.e(throwable);
                                    Toast.makeText(getContext(), getString(R.string.error_permissions), Toast.LENGTH_LONG).show();
                                }
                        );
                break;
            case R.id.support_btn:
                startActivity(HelpActivity.class);
                break;
            case R.id.version_tv:
                // Each tap within 700 ms of the previous one adds to clickCount, and a slower tap
                // resets it to 0. The first tap finds clickTime at 0 and so leaves the count at 0.
                // Nine quick taps therefore reach 8 and open the log list, after which the count
                // restarts.
                long nowClickTime = System.currentTimeMillis();
                if (nowClickTime - clickTime < 700) {
                    clickCount++;
                } else {
                    clickCount = 0;
                }
                clickTime = nowClickTime;
                if (clickCount >= 8) {
                    clickCount = 0;
                    startActivity(LogListActivity.class);
                }
                break;
        }
    }

}
