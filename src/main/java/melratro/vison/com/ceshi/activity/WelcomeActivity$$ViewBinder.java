/*
 * Connects WelcomeActivity's eight annotated fields to views in its layout. bind looks up each id
 * as a required view, casts it to the field's declared type and stores it on the target. unbind
 * sets every one of those fields back to null, so the activity stops holding the views.
 */
package melratro.vison.com.ceshi.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valdelix.baselibrary.widgets.CustomButton;

import melratro.vison.com.ceshi.R;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field description when the id is not in the
    // source, instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.product_name_tv, "field 'productNameTv'");
    // castView converts the view to the type of the target field; a view of a different type under
    // this id fails here, with the description in the message.
    target.productNameTv = finder.castView(view, R.id.product_name_tv, "field 'productNameTv'");
    view = finder.findRequiredView(source, R.id.version_tv, "field 'versionTv'");
    target.versionTv = finder.castView(view, R.id.version_tv, "field 'versionTv'");
    view = finder.findRequiredView(source, R.id.product_iv, "field 'productIv'");
    target.productIv = finder.castView(view, R.id.product_iv, "field 'productIv'");
    view = finder.findRequiredView(source, R.id.quick_start_btn, "field 'quickStartBtn'");
    target.quickStartBtn = finder.castView(view, R.id.quick_start_btn, "field 'quickStartBtn'");
    view = finder.findRequiredView(source, R.id.control_btn, "field 'controlBtn'");
    target.controlBtn = finder.castView(view, R.id.control_btn, "field 'controlBtn'");
    view = finder.findRequiredView(source, R.id.learn_btn, "field 'learnBtn'");
    target.learnBtn = finder.castView(view, R.id.learn_btn, "field 'learnBtn'");
    view = finder.findRequiredView(source, R.id.album_btn, "field 'albumBtn'");
    target.albumBtn = finder.castView(view, R.id.album_btn, "field 'albumBtn'");
    view = finder.findRequiredView(source, R.id.support_btn, "field 'supportBtn'");
    target.supportBtn = finder.castView(view, R.id.support_btn, "field 'supportBtn'");
  }

  @Override public void unbind(T target) {
    target.productNameTv = null;
    target.versionTv = null;
    target.productIv = null;
    target.quickStartBtn = null;
    target.controlBtn = null;
    target.learnBtn = null;
    target.albumBtn = null;
    target.supportBtn = null;
  }
}
