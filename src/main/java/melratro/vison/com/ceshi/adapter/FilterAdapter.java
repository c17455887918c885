/*
 * Binds a list of FilterDialog.FilterBean entries to RecyclerView rows, each showing a thumbnail,
 * a name label tinted with the filter's color and, for a selected entry, an overlay in that same
 * color. onCreateViewHolder looks each child view up once and stores it on the holder, and
 * onBindViewHolder turns the bean's type into drawable, string and color resources through
 * FilterTypeHelper. A click is only forwarded, with its position, to an optional listener; the
 * adapter reads each bean's selected flag but never changes it, so the caller has to update the
 * beans and notify the adapter itself.
 */
package melratro.vison.com.ceshi.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.helper.FilterTypeHelper;
import melratro.vison.com.ceshi.widget.FilterDialog;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    /**
     * Held by reference, not copied, so any change the caller makes to this list shows up only
     * after a notify call on the adapter.
     */
    private List<FilterDialog.FilterBean> filters;
    private Context context;

    public FilterAdapter(Context context, List<FilterDialog.FilterBean> filters) {
        this.filters = filters;
        this.context = context;
    }

    /**
     * Stays null until setOnItemClickListener is called; while it is null, row clicks do nothing.
     */
    private FilterAdapter.OnItemClickListener mOnItemClickListener;

    class FilterHolder extends RecyclerView.ViewHolder {
        public FilterHolder(View itemView) {
            super(itemView);
        }

        ImageView thumbImage;
        TextView filterName;
        FrameLayout thumbSelected;
        View thumbSelectedBg;
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter_layout, parent, false);
        FilterHolder filterHolder = new FilterHolder(view);
        filterHolder.thumbImage = view.findViewById(R.id.filter_thumb_image);
        filterHolder.filterName = view.findViewById(R.id.filter_thumb_name);
        filterHolder.thumbSelected = view.findViewById(R.id.filter_thumb_selected);
        filterHolder.thumbSelectedBg = view.findViewById(R.id.filter_thumb_selected_bg);
        return filterHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, final int position) {
        FilterDialog.FilterBean filterBean = filters.get(position);
        holder.thumbImage.setImageResource(FilterTypeHelper.FilterType2Thumb(filterBean.getType()));
        holder.filterName.setText(FilterTypeHelper.FilterType2Name(filterBean.getType()));
        // getColor turns the color resource id into an ARGB value; SKETCH has no case in
        // FilterType2Color, so its label gets the default light grey.
        holder.filterName.setBackgroundColor(context.getResources().getColor(FilterTypeHelper.FilterType2Color(filterBean.getType())));
        if (filterBean.isSelected()){
            holder.thumbSelected.setVisibility(View.VISIBLE);
            holder.thumbSelectedBg.setBackgroundColor(context.getResources().getColor(FilterTypeHelper.FilterType2Color(filterBean.getType())));
            // The overlay is drawn at 70% opacity in the filter's own color.
            holder.thumbSelectedBg.setAlpha(0.7f);
        }else {
            // Rows are recycled, so this branch must hide the overlay that a selected row may have
            // left visible.
            holder.thumbSelected.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reports the position this row had when it was bound, not one looked up at
                    // click time.
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    /**
     * Passing null removes the listener.
     */
    public void setOnItemClickListener( @Nullable final FilterAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View v, int position);
    }

}
