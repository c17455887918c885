/*
 * Mutable holder for one detected face: its bounding Rect, the midpoint between the eyes and the
 * eye distance. The setters store the references they are given, so changing a Rect or PointF
 * afterwards also changes what this object returns.
 */
package melratro.vison.com.ceshi.mode;

import android.graphics.PointF;
import android.graphics.Rect;

public class FaceInfo {

    private Rect rect;
    //左眼和右眼中心点
    private PointF midPoint;
    //左眼和右眼之间的距离
    private float eyesDistance;

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public PointF getMidPoint() {
        return midPoint;
    }

    public void setMidPoint(PointF midPoint) {
        this.midPoint = midPoint;
    }

    public float getEyesDistance() {
        return eyesDistance;
    }

    public void setEyesDistance(float eyesDistance) {
        this.eyesDistance = eyesDistance;
    }
}
