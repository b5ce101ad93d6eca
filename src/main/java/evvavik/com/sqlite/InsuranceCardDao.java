/*
 * Reads and writes InsuranceCard rows in the InsuranceCards SQLite table through the database
 * handles from DaoHelper. save inserts a card without an id and updates one that has an id,
 * throwing when the update touches no row. The finders return a card only when exactly one row
 * matches. Two private helpers translate between cards and the name, rocId, cardId and birthday
 * columns, and InsuranceCard obtains one of these DAOs from DaoFactory for each call and closes it
 * afterwards.
 */
package evvavik.com.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class InsuranceCardDao extends DaoHelper {
    private static final String TAG = InsuranceCardDao.class.getSimpleName();

    public InsuranceCardDao(Context context) {
        super(context);
    }

    /**
     * A null id leads to an insert and a new instance carrying the row id; otherwise the row is
     * updated and the same object is returned.
     */
    public InsuranceCard save(InsuranceCard insuranceCard) {
        final InsuranceCard updatedInsuranceCard;
        if (insuranceCard.getId() == null) {
            updatedInsuranceCard = createNewInsuranceCard(getWritableDatabase(), insuranceCard);
        } else {
            updatedInsuranceCard = updateExistingInsuranceCard(getWritableDatabase(), insuranceCard);
        }
        return updatedInsuranceCard;
    }

    public InsuranceCard findById(Long id) {
        InsuranceCard insuranceCard = null;
        Cursor cursor = null;
        // A null id throws NullPointerException here; the value is bound as a query argument.
        final String[] whereArguments = {id.toString()};
        try {
            cursor = getReadableDatabase().query(
                    "InsuranceCards", null, "_id = ?", whereArguments, null, null, null);
            // Zero or several matching rows both leave the result null.
            if ((cursor.getCount() == 1) && cursor.moveToFirst()) {
                insuranceCard = createInsuranceCardFromCursorData(cursor);
            }
        } finally {
            // Runs on every path, so the cursor is released even if the mapping throws.
            closeCursor(cursor);
        }
        return insuranceCard;
    }

    /**
     * If several rows share this rocId, the count check returns null rather than picking one.
     */
    public InsuranceCard findByRocId(String rocId) {
        InsuranceCard insuranceCard = null;
        Cursor cursor = null;
        final String[] whereArguments = {rocId};
        try {
            cursor = getReadableDatabase().query(
                    "InsuranceCards", null, "rocId = ?", whereArguments, null, null, null);
            if ((cursor.getCount() == 1) && cursor.moveToFirst()) {
                insuranceCard = createInsuranceCardFromCursorData(cursor);
            }
        } finally {
            closeCursor(cursor);
        }
        return insuranceCard;
    }

    public void delete(InsuranceCard insuranceCard) {
        // A card that was never saved has no row to delete, so the call returns without doing
        // anything.
        if (insuranceCard.getId() == null) return;
        Log.d(TAG, "Delete InsuranceCard with RocId of '" + insuranceCard.getRocId() + "'");
        getWritableDatabase().delete(
                "InsuranceCards", "_id = ?", new String[] {insuranceCard.getId().toString()} );
    }


    private InsuranceCard createNewInsuranceCard(SQLiteDatabase db, InsuranceCard insuranceCard) {
        Log.d(TAG, "Creating new InsuranceCard with RocId of '" + insuranceCard.getRocId() + "'");
        // insert returns the generated row id, or -1 on failure, and that value is copied onto the
        // returned card.
        long id = db.insert("InsuranceCards", null, createContentValues(insuranceCard));
        return new InsuranceCard(id, insuranceCard);
    }

    private InsuranceCard updateExistingInsuranceCard(SQLiteDatabase db, InsuranceCard insuranceCard) {
        Log.d(TAG, "Update InsuranceCard with RocId of '" + insuranceCard.getRocId() + "'");
        long updatedRows = db.update(
                "InsuranceCards",
                createContentValues(insuranceCard),
                "_id=?",
                new String[] {String.valueOf(insuranceCard.getId())});
        // Fewer than one updated row means no row has this _id; the exception reaches
        // InsuranceCard.save, which shows its message.
        if (updatedRows < 1) {
            throw new IllegalArgumentException("InsuranceCard id must exist in db");
        }
        return insuranceCard;
    }


    /**
     * _id is omitted, so the database assigns it on insert and update leaves it unchanged.
     */
    private ContentValues createContentValues(InsuranceCard insuranceCard) {
        ContentValues values = new ContentValues();
        values.put("name", insuranceCard.getName());
        values.put("rocId", insuranceCard.getRocId());
        values.put("cardId", insuranceCard.getCardId());
        values.put("birthday", insuranceCard.getBirthday());
        return values;
    }

    /**
     * Passes rocId before name to match the constructor's parameter order.
     */
    private InsuranceCard createInsuranceCardFromCursorData(Cursor cursor) {
        Long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String rocId = cursor.getString(cursor.getColumnIndex("rocId"));
        String cardId = cursor.getString(cursor.getColumnIndex("cardId"));
        String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
        return new InsuranceCard(id, rocId, name, cardId, birthday);
    }

}
