/*
 * A VideoView whose three constructors pass straight through. setFixedVideoSize pins the surface
 * buffer to the given pixel size through its SurfaceHolder, instead of letting it follow the
 * view's layout size.
 */
package com.elvania.videopopup.playerScreen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class VodView extends VideoView {

    public VodView (Context context) {
        super(context);
    }

    public VodView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodView (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFixedVideoSize(int width, int height) {
        getHolder().setFixedSize(width, height);
    }


}
