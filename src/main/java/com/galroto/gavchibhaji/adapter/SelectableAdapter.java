/*
 * Base RecyclerView adapter that keeps selected positions in a SparseBooleanArray and asks to
 * redraw only the rows whose selection changes. toggleSelection reads the old state, clears
 * everything, then flips the tapped position. Tapping the selected row leaves nothing selected,
 * and tapping another row moves the selection there.
 */
package com.galroto.gavchibhaji.adapter;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * multiSelectMode is never changed in this class, so toggleSelection always clears first and
     * at most one position is selected.
     */
    private static boolean multiSelectMode = false;
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    /**
     * Positions are captured before clearing, so each row that was selected can be told to rebind.
     */
    public void clearSelections() {
        List<Integer> selection = getSelectedItemPositions();
        this.selectedItems.clear();
        for (Integer position : selection) {
            notifyItemChanged(position);
        }
    }

    public List<Integer> getSelectedItemPositions() {
        List<Integer> items = new ArrayList<>(this.selectedItems.size());
        for (int i = 0; i < this.selectedItems.size(); i++) {
            items.add(this.selectedItems.keyAt(i));
        }
        return items;
    }

    public boolean isSelected(int position) {
        return getSelectedItemPositions().contains(position);
    }

    public void toggleSelection(int position) {
        // Read before clearSelections, which would otherwise make every position look unselected.
        boolean selected = this.selectedItems.get(position, false);
        if (!multiSelectMode) {
            clearSelections();
        }
        if (selected) {
            this.selectedItems.delete(position);
        } else {
            this.selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }
}
