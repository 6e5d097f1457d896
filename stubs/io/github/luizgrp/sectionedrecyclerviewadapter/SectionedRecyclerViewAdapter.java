// Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter (SectionedRecyclerViewAdapter), which
// Maven Central does not serve: only the members the app calls.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** A RecyclerView adapter made of sections, each with its own header and item layouts. */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    // Two view types per section (header, item), kept while the section is in the adapter.
    private final Map<Section, Integer> viewTypes = new HashMap<>();
    private int nextViewType = 0;

    public String addSection(Section section) {
        String tag = UUID.randomUUID().toString();
        addSection(tag, section);
        return tag;
    }

    public void addSection(String tag, Section section) {
        removeSection(tag);
        sections.put(tag, section);
        if (!viewTypes.containsKey(section)) {
            viewTypes.put(section, nextViewType);
            // Each section gets two view types in this stub, one for its header and one for its
            // item rows. The library reserves more types per section, because it also has footer
            // rows and loading, failed and empty state rows, none of which this stub supports.
            nextViewType += 2;
        }
    }

    public void removeSection(String tag) {
        Section section = sections.remove(tag);
        if (section != null && !sections.containsValue(section)) {
            viewTypes.remove(section);
        }
    }

    public void removeAllSections() {
        sections.clear();
        viewTypes.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections.values()) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        Section section = sectionAt(position);
        int offset = position - sectionStart(section);
        return viewTypes.get(section) + (section.hasHeader() && offset == 0 ? 0 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (Map.Entry<Section, Integer> entry : viewTypes.entrySet()) {
            if (viewType - entry.getValue() == 0 || viewType - entry.getValue() == 1) {
                Section section = entry.getKey();
                boolean header = viewType == entry.getValue();
                int layout = header ? section.parameters.headerResourceId : section.parameters.itemResourceId;
                View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
                return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
            }
        }
        throw new IllegalArgumentException("Unknown view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section = sectionAt(position);
        int offset = position - sectionStart(section);
        if (section.hasHeader()) {
            if (offset == 0) {
                section.onBindHeaderViewHolder(holder);
                return;
            }
            offset--;
        }
        section.onBindItemViewHolder(holder, offset);
    }

    private Section sectionAt(int position) {
        int start = 0;
        for (Section section : new ArrayList<>(sections.values())) {
            int end = start + section.getSectionItemsTotal();
            if (position < end) {
                return section;
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    private int sectionStart(Section target) {
        int start = 0;
        for (Section section : sections.values()) {
            if (section == target) {
                return start;
            }
            start += section.getSectionItemsTotal();
        }
        return -1;
    }
}
