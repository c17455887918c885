/*
 * Lists MusicBean rows and lets the user preview and pick one track. Tapping a row's play icon
 * stops any current preview, plays that bean's path through the one MediaPlayer the adapter owns,
 * marks only that bean selected, tells the optional SelectMusicView.OnSelectListener and redraws
 * every row. Every path that ends playback stops and releases the player and then sets the field
 * to null, so at most one player exists at a time. Both getSelected and stopPlay end playback, so
 * a screen that is closing should call one of them to free the player. setNewData replaces the
 * whole list.
 */
package melratro.vison.com.ceshi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.mode.MusicBean;
import melratro.vison.com.ceshi.widget.SelectMusicView;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MyViewHolder> {

    private Context context;
    private List<MusicBean> musicBeans;
    /**
     * The single preview player; it is null whenever nothing is playing.
     */
    private MediaPlayer mediaPlayer;
    private SelectMusicView.OnSelectListener onSelectListener;

    public MusicAdapter(Context context) {
        this.context = context;
        musicBeans = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_music, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MusicBean musicBean = musicBeans.get(position);
        holder.nameTv.setText(musicBean.getName());
        holder.playIv.setImageResource(musicBean.getBackgroundId());
        holder.durationTv.setText(musicBean.getDuration());
        // Because rows are recycled, the selected branch sets the highlight background and blue
        // text, and the other branch resets both.
        if (musicBean.isSelected()){
            holder.playIv.setBackgroundResource(R.drawable.music_item_selected);
            holder.nameTv.setTextColor(Color.parseColor("#1e94db"));
        }else {
            // A resource id of 0 clears the background.
            holder.playIv.setBackgroundResource(0);
            holder.nameTv.setTextColor(Color.WHITE);
        }
        holder.playIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releasing the old player first means tapping a second track stops the first one
                // instead of playing both.
                if (mediaPlayer != null){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                // An item without a path, or whose track fails to load, still becomes selected; it
                // just plays nothing.
                if (musicBean.getPath() != null){
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(musicBean.getPath());
                        // prepare() loads the file synchronously on the calling thread, which here
                        // is the UI thread, before start() plays it.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Clearing every flag before setting this one keeps exactly one bean selected.
                for (MusicBean item : musicBeans) {
                    item.setSelected(false);
                }
                musicBean.setSelected(true);
                if (onSelectListener != null){
                    onSelectListener.select(musicBean);
                }
                // A full redraw is needed because the row that was selected before can be anywhere
                // in the list.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicBeans.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView nameTv, durationTv;
        ImageView playIv;

        private MyViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            playIv = itemView.findViewById(R.id.play_iv);
            durationTv = itemView.findViewById(R.id.duration_tv);
        }
    }

    public void setNewData(List<MusicBean> musicBeans){
        // Replaces the empty list created in the constructor; the caller's list is kept by
        // reference.
        this.musicBeans = musicBeans;
        notifyDataSetChanged();
    }

    /**
     * Stops the preview as a side effect, then returns the first selected bean, or null when none
     * is selected or the list is empty.
     */
    public MusicBean getSelected(){
        if (mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        for (MusicBean item : musicBeans) {
            if (item.isSelected()){
                return item;
            }
        }
        return null;
    }

    public void stopPlay(){
        if (mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setOnSelectListener(SelectMusicView.OnSelectListener onSelectListener){
        this.onSelectListener = onSelectListener;
    }
}
