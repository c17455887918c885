/*
 * Wires SettingActivity's views once its layout is set. bind looks up the required switch and
 * stores it in handBtn, and attaches a debounced click listener to the back view that forwards to
 * onClick. unbind clears the stored switch reference.
 */
package melratro.vison.com.ceshi.activity;

import android.view.View;
import android.widget.Switch;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import melratro.vison.com.ceshi.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_hand, "field 'handBtn'");
    target.handBtn = finder.castView(view, R.id.btn_hand, "field 'handBtn'");
    view = finder.findRequiredView(source, R.id.set_back, "method 'onClick'");
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap on back reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.handBtn = null;
  }
}
