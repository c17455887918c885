/*
 * Plain holder for one track row: its name, a drawable id for the background, the file path, the
 * length both in milliseconds and as a display string, and whether it is chosen. The two durations
 * are set separately, so nothing keeps them in agreement.
 */
package melratro.vison.com.ceshi.mode;

/**
 * One music track in the picker: shown name, icon, file path, length and selection state.
 */
public class MusicBean {

    private String name;
    private int backgroundId;
    private String path;
    private long durationMs;
    private String duration;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Reads false until setSelected is called.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
