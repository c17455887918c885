/*
 * Provides a horizontal filter picker panel that is shown and hidden through its own visibility
 * rather than as a window. It builds one FilterBean per entry of a fixed filter list and selects
 * the first one. A tap clears every selected bean, selects the tapped one, refreshes the changed
 * rows and reports that bean's FilterType to the listener. reset() restores the first entry
 * without reporting it, and dismiss() keeps the panel's layout space by using INVISIBLE.
 */
package melratro.vison.com.ceshi.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valdelix.baselibrary.egl.filter.type.FilterType;

import java.util.ArrayList;
import java.util.List;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.adapter.FilterAdapter;

/**
 * <pre>
 *     desc   : 滤镜
 * </pre>
 */
public class FilterDialog extends FrameLayout {
    private RecyclerView mRcView;
    private ImageView mIvClose;
    private FilterAdapter mFilterAdapter;
    /**
     * The order here is the row order; index 0, SOURCE, is the initial selection and the one
     * reset() returns to.
     */
    private final FilterType[] types = {FilterType.SOURCE, FilterType.FAIRYTALE,
            FilterType.SUNSET, FilterType.ROMANCE, FilterType.ANTIQUE, FilterType.NOSTALGIA, FilterType.CALM,
            FilterType.LATTE, FilterType.COOL, FilterType.EVERGREEN, FilterType.SKETCH,};
    private List<FilterBean> mBeans;
    private long mDuration = 200;
    private onFilterChangeListener onFilterChangeListener;
    private onCloseListener onCloseListener;

    public FilterDialog(@NonNull Context context) {
        this(context, null);
    }

    public FilterDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_filter_layout, this, true);
        mRcView = findViewById(R.id.filter_recycler_view);
        mIvClose = findViewById(R.id.filter_close);

        mRcView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mBeans = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            FilterBean bean = new FilterBean();
            bean.setType(types[i]);
            // Exactly one bean starts selected: the one at index 0.
            bean.setSelected(i == 0);
            mBeans.add(bean);
        }
        mFilterAdapter = new FilterAdapter(getContext(), mBeans);
        mRcView.setHasFixedSize(true);
        mRcView.setAdapter(mFilterAdapter);

        mIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon only hides the panel; no listener is told, and the selection is
                // kept.
                dismiss();
            }
        });

        mFilterAdapter.setOnItemClickListener(new FilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                /*
                取消上次选中
                 */
                for (int i = 0; i < mBeans.size(); i++) {
                    if (mBeans.get(i).isSelected) {
                        mBeans.get(i).setSelected(false);
                        mFilterAdapter.notifyItemChanged(i);
                    }
                }

                /*
                更改为当前选中
                 */
                mBeans.get(position).setSelected(true);
                mFilterAdapter.notifyItemChanged(position);

                if (onFilterChangeListener != null) {
                    // Reports the tapped type even when it was already selected.
                    onFilterChangeListener.onFilterChanged(mBeans.get(position).getType());
                }
            }
        });

    }

    public void setOnFilterChangeListener(onFilterChangeListener listener) {
        this.onFilterChangeListener = listener;
    }

    public void setCloseListener(onCloseListener listener) {
        this.onCloseListener = listener;
    }

    public interface onFilterChangeListener {
        void onFilterChanged(FilterType type);
    }

    public interface onCloseListener {
        void onClose();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        // Does nothing if already visible.
        if (getVisibility() == VISIBLE) return;
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        // Hides with INVISIBLE, not GONE, so the panel keeps its layout space; a call while
        // already hidden does nothing.
        if (getVisibility() == INVISIBLE || getVisibility() == GONE) return;
        setVisibility(INVISIBLE);
    }

    /*
    重置选项
     */
    public void reset() {
        // Clears any selection, then selects index 0 and refreshes that row. It relies on the list
        // being non-empty, which the fixed types array ensures. No filter change is reported.
        for (int i = 0; i < mBeans.size(); i++) {
            if (mBeans.get(i).isSelected) {
                mBeans.get(i).setSelected(false);
                mFilterAdapter.notifyItemChanged(i);
            }
        }
        mBeans.get(0).setSelected(true);
        mFilterAdapter.notifyItemChanged(0);
    }

    /**
     * Non-static inner holder of one row's filter type and selection flag; the panel's loops read
     * the fields directly.
     */
    public class FilterBean {
        FilterType type;
        boolean isSelected;

        public FilterType getType() {
            return type;
        }

        public void setType(FilterType type) {
            this.type = type;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    private int dp2px(float dp) {
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15.5, which becomes 15.
        return (int) (dp * scale + 0.5f);
    }
}
