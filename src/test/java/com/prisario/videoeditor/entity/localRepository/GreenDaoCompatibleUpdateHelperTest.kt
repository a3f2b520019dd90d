/*
 * Checks the in-place upgrade of a drafts table. An in-memory database starts with an older NOTE
 * table (_id, TITLE) holding one row. compatibleUpdate is then run against NoteDao, whose schema
 * adds a STARS column. Afterwards the columns must be _id, TITLE, STARS in that order, and the old
 * row must keep its title and read 0 in STARS. The callback must report no failed statements and
 * one final success. A second run, with the table dropped and no callback set, must create the
 * whole table from NoteDao.
 */
package com.prisario.videoeditor.entity.localRepository

import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The drafts database is upgraded in place (MyGreenDaoDbHelper): new columns are added, stored rows stay. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // MyApplication is not in the build yet
class GreenDaoCompatibleUpdateHelperTest {

    private fun columns(db: SQLiteDatabase, table: String): List<String> =
        db.rawQuery("PRAGMA table_info(\"$table\")", null).use { c -> generateSequence { if (c.moveToNext()) c.getString(1) else null }.toList() }

    @Test
    fun addsMissingColumnsAndTablesKeepingRows() {
        // A null path gives an in-memory database that disappears when closed.
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE \"NOTE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TITLE\" TEXT)")
        db.execSQL("INSERT INTO NOTE (TITLE) VALUES (?)", arrayOf("old draft"))
        val failures = ArrayList<String>()
        var success = false

        GreenDaoCompatibleUpdateHelper().setCallBack(object : GreenDaoCompatibleUpdateHelper.GreenDaoCompatibleUpdateCallBack {
            override fun onFailedLog(columnModifyFailedSql: String) {
                failures.add(columnModifyFailedSql)
            }

            override fun onFinalSuccess() {
                success = true
            }
        }).compatibleUpdate(db, NoteDao::class.java)

        // The added column comes after the existing ones, matching the order in
        // NoteDao.createTable.
        assertEquals(listOf("_id", "TITLE", "STARS"), columns(db, "NOTE"))
        db.rawQuery("SELECT TITLE, STARS FROM NOTE", null).use {
            assertTrue(it.moveToFirst())
            assertEquals("old draft", it.getString(0))
            // The existing row reads 0 in the new NOT NULL integer column.
            assertEquals(0, it.getInt(1))
        }
        assertTrue(failures.isEmpty())
        assertTrue(success)

        // A table that does not exist yet is created whole.
        db.execSQL("DROP TABLE NOTE")
        // No callback is set here, so the helper must also run without one.
        GreenDaoCompatibleUpdateHelper().compatibleUpdate(db, NoteDao::class.java)
        assertEquals(listOf("_id", "TITLE", "STARS"), columns(db, "NOTE"))
    }
}
