/*
 * Defines the app's Room database over three entity tables at schema version 7, with one shared
 * instance built when the companion is first touched. The migrations form an unbroken chain from 1
 * to 7. Room runs the consecutive steps needed from the installed version, so a version-1 database
 * passes through all six in order.
 */
package com.welnotix.hearingtest.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.bean.PmfUploadBean
import com.welnotix.hearingtest.bean.RecordItem

@Database(entities = [
    RecordItem::class,
    DeviceItem::class,
    PmfUploadBean::class
], version = 7, exportSchema = false
)
abstract class AppDatabase : RoomDatabase(){
    abstract val recordDao: RecordDao
    abstract val deviceDao: DeviceDao
    abstract val pmfDataDao: PmfDataDao


    companion object{
        /**
         * Creates the device table keyed by MAC address. Room checks each migrated table against
         * its entity and throws on any mismatch, so these columns must stay in line with
         * DeviceItem.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("""
                    CREATE TABLE DeviceItem (
                        macAddress TEXT PRIMARY KEY NOT NULL,
                        deviceName TEXT NOT NULL,
                        createdTime INTEGER NOT NULL,
                        updateTime INTEGER NOT NULL,
                        hardwareVersion TEXT NOT NULL,
                        softwareVersion TEXT NOT NULL
                    )
                """.trimIndent())
            }
        }

        private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // RecordId is the only nullable column here; the leading spaces and newlines in
                // the literal do not affect SQLite.
                database.execSQL(
                    "                        CREATE TABLE PmfUploadBean (\n                            roomId INTEGER PRIMARY KEY NOT NULL,\n                            RecordId TEXT ,\n                            DeviceId TEXT NOT NULL,\n                            PMFData TEXT NOT NULL\n                        )"
                )
            }
        }

        private val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE RecordItem ADD COLUMN softwareV TEXT")
                database.execSQL("ALTER TABLE RecordItem ADD COLUMN hardwareV TEXT")
                database.execSQL("ALTER TABLE RecordItem ADD COLUMN appVersion TEXT")
                // Only freqList gets a default, so existing records read back that frequency list
                // while the three version columns stay null.
                database.execSQL("ALTER TABLE RecordItem ADD COLUMN freqList TEXT DEFAULT '[500, 1000, 2000, 3000, 4000, 6000]'")
            }
        }

        private val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE RecordItem ADD COLUMN earStatus TEXT DEFAULT 'BOTH'")
            }
        }

        private val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite rejects adding a NOT NULL column to a table that has rows unless a
                // default is given, so the default is required here.
                database.execSQL(
                    "ALTER TABLE DeviceItem ADD COLUMN displaySoftwareVersion TEXT NOT NULL DEFAULT ''"
                )
            }
        }

        private val MIGRATION_6_7: Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows take the value 0 for the new column.
                database.execSQL(
                    "ALTER TABLE DeviceItem ADD COLUMN hasSetVoiceLanguage INTEGER NOT NULL DEFAULT 0"
                )
            }
        }

        /**
         * Built eagerly with App.instance as context, so that must be set before AppDatabase is
         * first used. With no destructive fallback, opening a database version that has no
         * migration path throws.
         */
        val instance: AppDatabase =
            Room.databaseBuilder(
                App.instance,
                AppDatabase::class.java,
                "welnotix"
            )
                .allowMainThreadQueries()
                .addMigrations(MIGRATION_1_2,MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7)
                .build()
    }
}
