/*
 * Settings screen with one switch whose on/off state is kept in shared preferences under the key
 * "hand". onCreate binds the views, registers the activity as the switch's listener and restores
 * the stored value into the switch. Each later toggle writes the new value back, and the back view
 * finishes the activity.
 */
package melratro.vison.com.ceshi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdelix.baselibrary.base.BaseActivity;
import com.ws.maplibrary.utils.SharePreferenceHelp;

import melratro.vison.com.ceshi.R;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private SharePreferenceHelp sharePreferenceHelp;
    @Bind(R.id.btn_hand)
    Switch handBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        handBtn.setOnCheckedChangeListener(this);
        // Must be assigned before the setChecked calls below: the listener is already registered,
        // and a change in checked state makes onCheckedChanged write through this helper.
        sharePreferenceHelp = SharePreferenceHelp.getInstance(this);
        if (sharePreferenceHelp.getBooleanValue("hand")) {
            handBtn.setChecked(true);
        } else {
            handBtn.setChecked(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @OnClick({R.id.set_back})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.btn_hand) {
            if (isChecked) {
                sharePreferenceHelp.setBooleanValue("hand", true);
            } else {
                sharePreferenceHelp.setBooleanValue("hand", false);

            }
        }
    }
}
