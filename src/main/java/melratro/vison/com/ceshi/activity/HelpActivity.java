/*
 * Shows the help layout full screen. Its back control only finishes the activity, which returns to
 * the screen that started it. Nothing else is loaded or kept.
 */
package melratro.vison.com.ceshi.activity;

import android.os.Bundle;
import android.view.View;

import com.valdelix.baselibrary.base.BaseActivity;

import melratro.vison.com.ceshi.R;

/**
 * Help screen with the app's short usage text.
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_help);
        findViewById(R.id.help_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
