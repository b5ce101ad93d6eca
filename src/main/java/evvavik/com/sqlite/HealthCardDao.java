/*
 * Reads and writes HealthCard rows in the HealthCards SQLite table, using the database handles
 * inherited from DaoHelper. save chooses insert or update depending on whether the card has an id.
 * Both lookups return a card only when exactly one row matches, and delete works by row id. Two
 * private helpers map cards to and from the firstName, lastName, cardId, height, gender and
 * birthday columns, and HealthCard obtains one of these DAOs from DaoFactory for each call and
 * closes it afterwards.
 */
package evvavik.com.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class HealthCardDao extends DaoHelper {
    private static final String TAG = HealthCardDao.class.getSimpleName();

    public HealthCardDao(Context context) {
        super(context);
    }

    /**
     * A null id means the card was never stored, so it is inserted and a new instance with the row
     * id is returned; otherwise the existing row is overwritten and the same object is returned.
     */
    public HealthCard save(HealthCard healthCard) {
        final HealthCard updateHealthCard;
        if (healthCard.getId() == null) {
            updateHealthCard = createNewHealthCard(getWritableDatabase(), healthCard);
        } else {
            updateHealthCard = updateExistingHealthCard(getWritableDatabase(), healthCard);
        }

        return updateHealthCard;
    }

    public HealthCard findById(Long id) {
        HealthCard healthCard = null;
        Cursor cursor = null;
        // The id is bound as a query argument rather than written into the selection; a null id
        // throws NullPointerException here, before any query runs.
        final String[] whereArguments = { id.toString() };
        try {
            cursor = getReadableDatabase().query("HealthCards",
                    null,
                    "_id = ?",
                    whereArguments,
                    null,
                    null,
                    null);

            // A count other than one, including zero, leaves the result null.
            if ((cursor.getCount() == 1) && cursor.moveToFirst()) {
                healthCard = createHealthCardFromCursorData(cursor);
            }
        } finally {
            // Runs even when the query or the mapping throws, so the cursor is released on every
            // path.
            closeCursor(cursor);
        }
        return healthCard;
    }

    public HealthCard findByCardId(String cardId) {
        HealthCard healthCard = null;
        Cursor cursor = null;
        final String[] whereArguments = { cardId };
        try {
            cursor = getReadableDatabase().query("HealthCards",
                    null,
                    "cardId = ?",
                    whereArguments,
                    null,
                    null,
                    null);

            if ((cursor.getCount() == 1) && cursor.moveToFirst()) {
                healthCard = createHealthCardFromCursorData(cursor);
            }
        } finally {
            closeCursor(cursor);
        }
        return healthCard;
    }

    /**
     * Does nothing for a card without an id; otherwise deletes by _id alone, so the cardId appears
     * only in the log.
     */
    public void delete(HealthCard healthCard) {
        if (healthCard.getId() != null) {
            Log.d(TAG, "Delete HealthCard with cardId of '" + healthCard.getCardId() + "'");
            getWritableDatabase().delete("HealthCards",
                    "_id = ?",
                    new String[] { healthCard.getId().toString() } );
        }
    }


    private HealthCard createNewHealthCard(SQLiteDatabase db, HealthCard healthCard) {
        Log.d(TAG, "Creating new HealthCard with cardId of '" + healthCard.getCardId() + "'");
        // The values contain no _id, so SQLite assigns one. insert returns that row id, or -1 if
        // the insert fails, and the value is copied onto a new card.
        long id = db.insert("HealthCards", null, createContentValues(healthCard));

        return new HealthCard(id, healthCard);
    }

    private HealthCard updateExistingHealthCard(SQLiteDatabase db, HealthCard healthCard) {
        Log.d(TAG, "Update HealthCard with cardId of '" + healthCard.getCardId() + "'");

        // Matches on _id only and rewrites all six data columns with the card's current values.
        long updatedRows = db.update("HealthCards",
                createContentValues(healthCard),
                "_id=?",
                new String[] { String.valueOf(healthCard.getId()) });

        if (updatedRows == -1) {
            throw new IllegalArgumentException("HealthCard id must exist in db");
        }
        return healthCard;
    }


    /**
     * _id is left out so that insert lets the database assign it and update never changes it; null
     * fields are stored as NULL.
     */
    private ContentValues createContentValues(HealthCard healthCard) {
        ContentValues values = new ContentValues();
        values.put("firstName", healthCard.getFirstName());
        values.put("lastName", healthCard.getLastName());
        values.put("cardId", healthCard.getCardId());
        values.put("height", healthCard.getHeight());
        values.put("gender",healthCard.getGender());
        values.put("birthday",healthCard.getBirthday());

        return values;
    }

    /**
     * Column positions are looked up by name, so the query must select every column, as the null
     * projection in both finders does.
     */
    private HealthCard createHealthCardFromCursorData(Cursor cursor) {
        Long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String firstName = cursor.getString(cursor.getColumnIndex("firstName"));
        String lastName = cursor.getString(cursor.getColumnIndex("lastName"));
        String cardId = cursor.getString(cursor.getColumnIndex("cardId"));
        String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
        Integer gender = cursor.getInt(cursor.getColumnIndex("gender"));
        Integer height = cursor.getInt(cursor.getColumnIndex("height"));
        return new HealthCard(id, firstName, lastName, cardId, gender, height, birthday);
    }

}
