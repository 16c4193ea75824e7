/*
 * Stand-in written for this project for the SectionedRecyclerView library by truizlop
 * (com.truizlop.sectionedrecyclerview); it is not the library's code. It holds only what the app
 * uses: a RecyclerView adapter whose rows are, per section, a header, the section's items and an
 * optional footer.
 */
package com.truizlop.sectionedrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Maps each flat adapter position to a section and an offset by walking the sections on every
 * call: offset 0 is the header, and one past the items is the footer. Unlike the library, which
 * caches these positions and rebuilds them when the data changes, this stub caches nothing. It
 * also offers no overridable per-section view types: every header, footer and item gets the fixed
 * -1, -2 or -3.
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    @Override
    public int getItemCount() {
        int count = 0;
        int sections = getSectionCount();
        for (int section = 0; section < sections; section++) {
            count += sectionSize(section);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (isSectionHeaderPosition(position)) {
            return TYPE_SECTION_HEADER;
        }
        if (isSectionFooterPosition(position)) {
            return TYPE_SECTION_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        }
        if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] location = locate(position);
        int section = location[0];
        int offset = location[1];
        if (offset == 0) {
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (offset == 1 + getItemCountForSection(section)) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            onBindItemViewHolder((VH) holder, section, offset - 1);
        }
    }

    public boolean isSectionHeaderPosition(int position) {
        return locate(position)[1] == 0;
    }

    public boolean isSectionFooterPosition(int position) {
        int[] location = locate(position);
        return hasFooterInSection(location[0])
                && location[1] == 1 + getItemCountForSection(location[0]);
    }

    /**
     * Rows of one section: its header, its items and, if it has one, its footer.
     */
    private int sectionSize(int section) {
        return 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
    }

    /**
     * Returns {section, offset inside the section} for an adapter position; offset 0 is the header.
     */
    private int[] locate(int position) {
        int start = 0;
        int sections = getSectionCount();
        for (int section = 0; section < sections; section++) {
            int size = sectionSize(section);
            if (position < start + size) {
                return new int[]{section, position - start};
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position + ", size is " + start);
    }
}
