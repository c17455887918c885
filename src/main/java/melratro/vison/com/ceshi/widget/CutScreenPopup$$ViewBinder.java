/*
 * ButterKnife binder for CutScreenPopup. bind() looks up the four required option views in the
 * source, stores each one cast into its field on the target, and gives each a debouncing click
 * listener that forwards to target.onClick. unbind() clears the fields again.
 */
package melratro.vison.com.ceshi.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import melratro.vison.com.ceshi.R;

public class CutScreenPopup$$ViewBinder<T extends CutScreenPopup> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent. The description string names the field and
    // method in that error message.
    view = finder.findRequiredView(source, R.id.btn_full, "field 'btnFull' and method 'onClick'");
    target.btnFull = finder.castView(view, R.id.btn_full, "field 'btnFull'");
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick, so a double
    // tap applies the scale once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cut_9_to_16, "field 'btnCut9To16' and method 'onClick'");
    target.btnCut9To16 = finder.castView(view, R.id.btn_cut_9_to_16, "field 'btnCut9To16'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cut_3_to_4, "field 'btnCut3To4' and method 'onClick'");
    target.btnCut3To4 = finder.castView(view, R.id.btn_cut_3_to_4, "field 'btnCut3To4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cut_1_to_1, "field 'btnCut1To1' and method 'onClick'");
    target.btnCut1To1 = finder.castView(view, R.id.btn_cut_1_to_1, "field 'btnCut1To1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled. The listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.btnFull = null;
    target.btnCut9To16 = null;
    target.btnCut3To4 = null;
    target.btnCut1To1 = null;
  }
}
