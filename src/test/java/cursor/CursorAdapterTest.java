/*
 * Checks that cursor.CursorAdapter makes a new row view whenever getView or getDropDownView is
 * given a null convertView. The anonymous subclass makes a bare TextView in newView and fills it
 * from column 1 in bindView. With a two-row MatrixCursor swapped in, both the list path and the
 * dropdown path must return a view showing the row at the requested position.
 */
package cursor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A list or dropdown shown for the first time has no recycled row view: the adapter makes one. */
@RunWith(RobolectricTestRunner.class)
public class CursorAdapterTest {
    @Test
    public void rowsWithoutARecycledViewGetANewOne() {
        MatrixCursor rows = new MatrixCursor(new String[] {"_id", "name"});
        rows.addRow(new Object[] {7, "first"});
        rows.addRow(new Object[] {8, "second"});
        CursorAdapter adapter = new CursorAdapter() {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return new TextView(context);
            }

            @Override
            public void bindView(View view, Cursor cursor) {
                ((TextView) view).setText(cursor.getString(1));
            }
        };
        // The rows are handed to the adapter before any view is asked for.
        adapter.swapCursor(rows);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        // A null convertView means newView and then bindView on the cursor at position 1, giving
        // second.
        assertEquals("second", ((TextView) adapter.getView(1, null, parent)).getText().toString());
        // The dropdown path does the same at position 0, so a first-time dropdown shows first.
        assertEquals("first", ((TextView) adapter.getDropDownView(0, null, parent)).getText().toString());
    }
}
