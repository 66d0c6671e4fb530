package com.elvania.videopopup.Videoselector.multivideogrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose items can be dragged to a new place. startEditMode picks up an item; while the
 * finger moves over other cells each step is reported and passed to the adapter, which must
 * implement MultiVideoGridAdapterInterface; lifting the finger ends the drag and reports the drop.
 */
public class MultiVideoGridView extends GridView {

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private OnDropListener mDropListener;
    private OnDragListener mDragListener;
    private boolean mIsEditMode = false;
    private int mDragPosition = INVALID_POSITION;

    public MultiVideoGridView(Context context) {
        super(context);
    }

    public MultiVideoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiVideoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter knows how many columns its items are laid out in.
        setNumColumns(((MultiVideoGridAdapterInterface) adapter).getColumnCount());
    }

    public void setOnDropListener(OnDropListener dropListener) {
        mDropListener = dropListener;
    }

    public void setOnDragListener(OnDragListener dragListener) {
        mDragListener = dragListener;
    }

    public void startEditMode(int position) {
        mIsEditMode = true;
        mDragPosition = position;
        if (mDragListener != null) {
            mDragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        mIsEditMode = false;
        mDragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsEditMode) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Each cell the finger enters becomes the dragged item's new place.
                int position = pointToPosition((int) event.getX(), (int) event.getY());
                if (position != INVALID_POSITION && position != mDragPosition) {
                    int oldPosition = mDragPosition;
                    mDragPosition = position;
                    ((MultiVideoGridAdapterInterface) getAdapter()).reorderItems(oldPosition, position);
                    if (mDragListener != null) {
                        mDragListener.onDragPositionsChanged(oldPosition, position);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopEditMode();
                if (mDropListener != null) {
                    mDropListener.onActionDrop();
                }
                break;
        }
        return true;
    }
}
