// Stand-in for the indexable list library's layout (not served): a FrameLayout holding one RecyclerView, without the letter index.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public class IndexableLayout extends FrameLayout {

    private final RecyclerView mRecyclerView;

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    /** The letter overlay belongs to the index bar, which this stand-in leaves out. */
    public void setOverlayStyle_Center() {
    }

    /** Entries keep the order given, so there is no sort mode to set. */
    public void setCompareMode(int mode) {
    }
}
