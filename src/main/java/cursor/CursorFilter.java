/*
 * Filter paired with CursorAdapter. publishResults hands a new result cursor to the adapter's
 * swapCursor, and convertResultToString turns a result row into the text of its
 * "suggest_intent_query" column. The adapter field must be set before use, which
 * CursorAdapter.getFilter does.
 */
package cursor;

import android.database.Cursor;
import android.widget.Filter;

import java.util.Objects;

public final class CursorFilter extends Filter {

    public CursorAdapter adapter;

    @Override
    public final Filter.FilterResults performFiltering(CharSequence constraint) {
        if (constraint != null) {
            constraint.toString();
        }
        // filtering always fails here
        throw new NullPointerException();
    }

    @Override
    public final CharSequence convertResultToString(Object resultValue) {
        Cursor cursor = (Cursor) resultValue;
        if (cursor == null) {
            return null;
        }
        // getColumnIndex returns -1 when the column is absent, and that case throws
        // NullPointerException rather than returning null text.
        int columnIndex = cursor.getColumnIndex("suggest_intent_query");
        String result;
        if (columnIndex == -1) {
            throw new NullPointerException();
        }
        // A read error is turned into null, e.g. a value that cannot be read as a string, and
        // requireNonNull below then rejects it.
        try {
            result = cursor.getString(columnIndex);
        } catch (Exception e) {
            result = null;
        }
        // a missing query value is not accepted
        return Objects.requireNonNull(result);
    }

    @Override
    public final void publishResults(CharSequence constraint, Filter.FilterResults results) {
        Cursor currentCursor = adapter.cursor;
        // Skips null values and the cursor already held, so swapCursor never closes the cursor the
        // adapter keeps; e.g. results that point at the current cursor leave the adapter
        // untouched.
        if (results.values != null && results.values != currentCursor) {
            Cursor cursor = (Cursor) results.values;
            adapter.swapCursor(cursor);
        }
    }
}
