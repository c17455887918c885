package com.valdelix.baselibrary.base;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

// Stand-in for the base library's activity base class (not served; written from its callers).

/**
 * Small conveniences shared by the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Hides the status bar; call before setContentView.
     */
    protected void setFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    public Context getContext() {
        return this;
    }
}
