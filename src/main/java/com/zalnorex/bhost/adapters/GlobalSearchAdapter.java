/*
 * Presents global search results as one list built from four result cursors laid end to end:
 * profiles first, then boasts, streams and groups, with a sticky header over each group. Each
 * SearchSection in sections holds one cursor. getCount, getHeaderId, getItemViewType and getView
 * all derive the section boundaries from the current cursor counts, so they must see the same
 * cursors between calls. A list position is mapped to a section by subtracting the cumulative
 * counts of earlier sections; getView then moves that section's cursor to the remaining offset and
 * binds a cell of the matching kind. Header views are tagged 1 to 4 so their touch and click
 * listeners know which section was hit.
 */
package com.zalnorex.bhost.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.adapters.holders.BoastCell;
import com.zalnorex.bhost.adapters.holders.BoasterCell;
import com.zalnorex.bhost.adapters.cells.GroupCell;
import com.zalnorex.bhost.adapters.cells.StreamCell;
import com.zalnorex.bhost.adapters.cells.CellHolder;
import com.zalnorex.bhost.callbacks.ItemAdapter;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.fragments.PlaybackState;
import com.zalnorex.bhost.media.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public final class GlobalSearchAdapter extends ItemAdapter implements StickyListHeadersAdapter {

    /**
     * Always four entries in the order added by addSections; index 0 to 3 is profiles, boasts,
     * streams, groups, and every method here addresses them by that fixed index.
     */
    public final List<SearchSection> sections = new ArrayList<>();
    /**
     * Optional per-section notes; when set, entry i is appended in brackets to header title i, so
     * it needs at least four entries.
     */
    public ArrayList sectionNotes;

    public View.OnClickListener idClickListener;
    public View.OnClickListener followButtonHandler;

    public String searchQuery;

    /**
     * Each of these fields is replaced whenever a new cell of its kind is inflated, so it refers
     * only to the most recently created holder.
     */
    private BoasterCell boasterHolder;
    private BoastCell boastHolder;
    private StreamCell streamHolder;
    private GroupCell groupHolder;

    private final String[] sectionTitles;

    Context context;

    public GlobalSearchAdapter(Context context, String[] from, int[] to) {
        super(context, R.layout.cell_global_search, from, to);
        
        this.context = context;

        // Titles are read by index 0 to 3 in getHeaderView, so the string array must follow the
        // same section order.
        sectionTitles = this.context.getResources().getStringArray(R.array.strings_sticky_global_search);

        // section types: 1 = profiles, 2 = boasts, 3 = streams, 4 = groups
        addSections(1, 2, 3, 4);
    }

    /**
     * Stores the holder and the view type under separate keys so either can be read back from a
     * recycled view.
     */
    private static View tagViewHolder(View v, CellHolder holder, int viewType) {
        v.setTag(R.id.tag_holder, holder);
        v.setTag(R.id.tag_search_type, viewType);
        return v;
    }

    private void addSections(Integer... sectionTypesIds) {
        // Reads exactly the first four ids; passing fewer than four throws
        // ArrayIndexOutOfBoundsException, and any extra ids are ignored.
        for (int i = 0; i < 4; i++) {
            Integer sectionTypeId = sectionTypesIds[i];
            sections.add(new SearchSection(this, sectionTypeId));
        }
    }

    /**
     * The sticky-headers library groups consecutive rows with the same id under one header, so
     * this returns the section index 0 to 3. With 3 profiles, 2 boasts and 0 streams, positions
     * 0-2 give 0, positions 3-4 give 1, and position 5 onward gives 3, so the empty streams
     * section gets no rows and no header.
     */
    @Override
    public long getHeaderId(int pos) {
        boolean hasProfiles = sections.get(0).cursor == null ? false : sections.get(0).cursor
                .getCount() > 0;
        boolean hasBoast = sections.get(1).cursor == null ? false : sections.get(1).cursor.getCount
                () > 0;
        boolean hasStreams = sections.get(2).cursor == null ? false : sections.get(2).cursor
                .getCount() > 0;

        int numberOfProfiles = hasProfiles ? sections.get(0).cursor.getCount() : 0;
        int numberOfBoast = hasBoast ? sections.get(1).cursor.getCount() : 0;
        int numberOfStreams = hasStreams ? sections.get(2).cursor.getCount() : 0;

        // Groups is the fallback: any position past the first three sections falls to 3, with no
        // check against the group count.
        return pos < numberOfProfiles ? 0 : pos <
                numberOfProfiles + numberOfBoast ? 1 : pos <
                numberOfProfiles + numberOfBoast + numberOfStreams ? 2 : 3;
    }

    @Override
    public View getHeaderView(int pos, View v, ViewGroup parent) {
        GlobalSearchHeaderHolder holder;

        // Listeners are attached only when the header is first inflated; a recycled header keeps
        // them, and only its text and tags are updated below.
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
            v = inflater.inflate(R.layout.cell_global_search_header, null);
            View searchView = v.findViewById(R.id.header_search);
            searchView.setOnTouchListener(new SearchHeaderTouchListener(this));

            holder = new GlobalSearchHeaderHolder(this, v);
            View.OnClickListener listener = new SearchHeaderClickListener(this);
            holder.headerView.setOnClickListener(listener);
            v.setTag(R.id.tag_holder, holder);
        } else {
            holder = (GlobalSearchHeaderHolder) v.getTag(R.id.tag_holder);
        }

        // The title is chosen by comparing pos with cumulative cursor counts; the tag 1-4 set on
        // both views is the section type that the header listeners read.
        if (sections.get(0).cursor != null && pos < sections.get(0).cursor.getCount()) {
            String extra = sectionNotes != null ? " [ " + sectionNotes.get(0) + " ]" : "";
            holder.buttonView.setText(sectionTitles[0].toUpperCase() + extra);
            holder.buttonView.setTag(1);
            holder.headerView.setTag(1);
        } else {
            if (sections.get(0).cursor != null && sections.get(1).cursor != null &&
                    pos >= sections.get(0).cursor.getCount() && pos < sections.get(0).cursor
                    .getCount() + sections.get(1).cursor.getCount()) {
                String extra = sectionNotes != null ? " [ " + sectionNotes.get(1) + " ]" : "";
                holder.buttonView.setText(sectionTitles[1].toUpperCase() + extra);

                holder.buttonView.setTag(2);
                holder.headerView.setTag(2);
            } else if (sections.get(0).cursor != null && sections.get(1).cursor != null &&
                    sections.get(2).cursor != null && pos >= sections.get(0).cursor
                    .getCount() + sections.get(1).cursor.getCount() && pos < sections.get(0)
                    .cursor.getCount() + sections.get(1).cursor.getCount() + sections.get(2)
                    .cursor.getCount()) {
                String extra = sectionNotes != null ? " [ " + sectionNotes.get(2) + " ]" : "";
                holder.buttonView.setText(sectionTitles[2].toUpperCase() + extra);
                holder.buttonView.setTag(3);
                holder.headerView.setTag(3);
            } else {
                String extra = sectionNotes != null ? " [ " + sectionNotes.get(3) + " ]" : "";
                holder.buttonView.setText(sectionTitles[3].toUpperCase() + extra);
                holder.buttonView.setTag(4);
                holder.headerView.setTag(4);
            }
        }

        return v;
    }

    /**
     * Null cursors count as empty, so a section whose cursor is not set yet adds no rows.
     */
    @Override
    public int getCount() {
        int i = 0;
        for (SearchSection section : sections) {
            if (section.cursor != null)
                i += section.cursor.getCount();
        }
        return i;
    }

    /**
     * Returns 1 to 4 rather than 0 to 3, matching the section types from the constructor. With 3
     * profiles and 2 boasts, position 4 gives 4 - 3 = 1, which is below 2, so the type is 2
     * (boast).
     */
    @Override
    public int getItemViewType(int i) {
        boolean hasProfiles = sections.get(0).cursor == null ? false : sections.get(0).cursor
                .getCount() > 0;
        boolean hasBoast = sections.get(1).cursor == null ? false : sections.get(1).cursor.getCount
                () > 0;
        boolean hasStreams = sections.get(2).cursor == null ? false : sections.get(2).cursor
                .getCount() > 0;

        int numberOfProfiles = hasProfiles ? sections.get(0).cursor.getCount() : 0;
        int numberOfBoast = hasBoast ? sections.get(1).cursor.getCount() : 0;
        int numberOfStreams = hasStreams ? sections.get(2).cursor.getCount() : 0;

        return i - numberOfProfiles < 0 ? 1
                : i - numberOfProfiles < numberOfBoast ? 2 :
                i - (numberOfProfiles + numberOfBoast) < numberOfStreams ? 3 : 4;
    }

    /**
     * Five, so that the largest type value, 4, stays below the count as the list requires.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View v = convertView;

        int numberOfProfiles = sections.get(0).cursor != null ? sections.get(0).cursor.getCount() :
                0;
        int numberOfBoast = sections.get(1).cursor != null ? sections.get(1).cursor.getCount() : 0;
        int numberOfStreams = sections.get(2).cursor != null ? sections.get(2).cursor.getCount() :
                0;
        // position inside the section's own cursor
        int sectionPosition = position;
        // Converts the list position to an offset in the section's own cursor; profiles keep the
        // position as is. With 3 profiles and 2 boasts, position 4 becomes 4 - 3 = 1 in the boast
        // cursor.
        switch (viewType) {
            case 4:
                sectionPosition = position - (numberOfProfiles + numberOfBoast + numberOfStreams);
                break;
            case 3:
                sectionPosition = position - (numberOfProfiles + numberOfBoast);
                break;
            case 2:
                sectionPosition = position - numberOfProfiles;
                break;
        }

        switch (viewType) {
            case 1:
                if (v == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    v = inflater.inflate(R.layout.cell_boaster, null);
                    boasterHolder = new BoasterCell(v);
                    boasterHolder.setClickListener(followButtonHandler);
                    v = tagViewHolder(v, boasterHolder, viewType);
                }

                // Binding happens only when the cursor reaches the offset; the position handed to
                // bind is the list position, not the offset.
                if (sections.get(0).cursor.moveToPosition(sectionPosition)) {
                    BoasterCell.bind(sections.get(0).cursor, v, position, context, viewType);
                }

                break;
            case 2:
                // Boast cells are inflated anew on every call, ignoring convertView, because the
                // layout depends on whether the boast found by its contentID is currently playing
                // in the shared AudioPlayer.
                if (sections.get(1).cursor.moveToPosition(sectionPosition)) {
                    Long id = sections.get(1).cursor.getLong(sections.get(1).cursor.getColumnIndex
                            ("contentID"));
                    BhostItem item = BhostItem.loadById(context.getApplicationContext(), id);
                    PlaybackState playbackState = AudioPlayer.getInstance(context).getState(item
                            .bhostId);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    v = inflater.inflate(playbackState == PlaybackState.STATE_PLAY ?
                            R.layout.cell_boast_yellow : R.layout.cell_boast, null);
                    boastHolder = new BoastCell(v);
                    boastHolder.setClickListener(idClickListener);
                    v = tagViewHolder(v, boastHolder, viewType);
                    BoastCell.bind(sections.get(1).cursor, v, position, context, viewType);
                }
                break;
            case 3:
                // Stream and group cells get no click listener here, unlike profile and boast
                // cells.
                if (v == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    v = inflater.inflate(R.layout.cell_stream, null);
                    streamHolder = new StreamCell(v);
                    v = tagViewHolder(v, streamHolder, viewType);
                }
                if (sections.get(2).cursor.moveToPosition(sectionPosition)) {
                    StreamCell.bind(sections.get(2).cursor, v, context);
                }
                break;
            case 4:
                if (v == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    v = inflater.inflate(R.layout.cell_group, null);
                    groupHolder = new GroupCell(v);
                    v = tagViewHolder(v, groupHolder, viewType);
                }
                if (sections.get(3).cursor.moveToPosition(sectionPosition)) {
                    GroupCell.bind(sections.get(3).cursor, v, context);
                }
                break;
        }

        return v;
    }
}
