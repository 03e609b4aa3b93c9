/*
 * RecyclerView that trades visibility with a separate empty view: when its adapter has no items
 * the empty view shows and the list is GONE, otherwise the reverse. A single observer moves from
 * the old adapter to the new one in setAdapter and reruns the check on full changes, insertions
 * and removals.
 */
package com.telbetor.videotrimmer.mycrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class Recyclerview1 extends RecyclerView {
    private View emptyView;
    /**
     * One instance for the view's lifetime, so unregistering from the old adapter removes exactly
     * the observer that was registered.
     */
    private AdapterDataObserver dataObserver = new EmptyViewObserver();
    public  Recyclerview1(Context context){
        this(context,null);
    }
    public  Recyclerview1(Context context, AttributeSet attributeSet){
        this(context,attributeSet,0);
    }
    public  Recyclerview1(Context context, AttributeSet attributeSet, int defStyle){
        super(context,attributeSet,defStyle);
    }
    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter!=null)
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        super.setAdapter(adapter);
        if (adapter!=null)
            adapter.registerAdapterDataObserver(dataObserver);
        // Called right after the swap so visibility matches the new adapter's count at once,
        // including when the adapter is null.
        dataObserver.onChanged();
    }
    /**
     * Setting the empty view does not recheck visibility; it takes effect at the next setAdapter
     * or data change.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }
    class EmptyViewObserver extends RecyclerView.AdapterDataObserver{
        @Override
        public void onChanged() {
            Adapter adapter = getAdapter();
            // Does nothing until both an adapter and an empty view are present.
            if (adapter!=null&&emptyView!=null)
            {
                if (adapter.getItemCount()==0){
                    emptyView.setVisibility(VISIBLE);
                    setVisibility(GONE);
                }
                else {
                    emptyView.setVisibility(GONE);
                    setVisibility(VISIBLE);
                }
            }
        }
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }
        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    }
}
