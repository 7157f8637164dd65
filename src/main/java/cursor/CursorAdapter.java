/*
 * Bridges a Cursor to an adapter view: the adapter holds one cursor at a time and exposes its rows
 * by position. Each row's id is read from the "_id" column index, cached on swap. Every row access
 * moves the one shared cursor, so getItem returns the cursor itself and it stays on that row only
 * until the next move. dataValid records whether a cursor is loaded: without one, counts and ids
 * fall back to 0 and getView throws. Filtering goes through one lazily made CursorFilter whose
 * results return via swapCursor.
 */
package cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;


/**
 * Adapter over a Cursor that must have an "_id" column. Each row is bound by bindView into a
 * recycled view, or into one made by newView when none is recycled.
 */
public abstract class CursorAdapter extends BaseAdapter implements Filterable {

    /**
     * Shared by all row methods; getView, getItem and getItemId each move its position.
     */
    public Cursor cursor;
    public boolean dataValid;
    /**
     * Index of "_id" in the current cursor, or -1 while none is set.
     */
    public int rowIdColumn;
    public CursorFilter filter;

    public abstract void bindView(View view, Cursor cursor);

    public abstract View newView(Context context, Cursor cursor, ViewGroup parent);

    /**
     * Swaps a new cursor into the adapter.
     *
     * @param newCursor the new cursor to be used by the adapter
     */
    public void swapCursor(Cursor newCursor) {
        Cursor oldCursor;
        // Swapping in the cursor already held does nothing, so it is neither reset nor closed.
        if (newCursor != cursor) {
            oldCursor = cursor;
            cursor = newCursor;
            if (newCursor != null) {
                // getColumnIndexOrThrow throws when there is no "_id" column; at that point the
                // new cursor is already stored and the old one is not closed.
                rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
                dataValid = true;
                notifyDataSetChanged();
            } else {
                rowIdColumn = -1;
                dataValid = false;
                notifyDataSetInvalidated();
            }
        } else {
            oldCursor = null;
        }
        if (oldCursor != null) {
            // The replaced cursor is closed after the switch, so the adapter owns each cursor
            // given to it and callers must not reuse the old one; swapping in null also closes the
            // previous one.
            oldCursor.close();
        }
    }

    @Override
    public final int getCount() {
        if (dataValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Returns null rather than throwing when no cursor is loaded; otherwise it uses the same
        // reuse-or-create then bind path as getView.
        if (dataValid) {
            cursor.moveToPosition(position);
            if (convertView == null) {
                convertView = newView(parent.getContext(), cursor, parent);
            }
            bindView(convertView, cursor);
            return convertView;
        } else {
            return null;
        }
    }

    @Override
    public final Filter getFilter() {
        // Made on first request and then reused; the back-reference lets publishResults swap
        // cursors into this adapter.
        if (filter == null) {
            CursorFilter cursorFilter = new CursorFilter();
            cursorFilter.adapter = this;
            filter = cursorFilter;
        }
        return filter;
    }

    @Override
    public final Object getItem(int position) {
        if (dataValid && cursor != null) {
            cursor.moveToPosition(position);
            return cursor;
        } else {
            return null;
        }
    }

    @Override
    public final long getItemId(int position) {
        // moveToPosition fails outside the row range; e.g. position 5 on a 5-row cursor gives id
        // 0.
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(rowIdColumn);
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        } else if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        } else {
            if (convertView == null) {
                convertView = newView(parent.getContext(), cursor, parent);
            }
            bindView(convertView, cursor);
            return convertView;
        }
    }
}
