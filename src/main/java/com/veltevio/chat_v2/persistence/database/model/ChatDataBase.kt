/*
 * Room database with three entity tables at schema version 1 and no exported schema file; Room
 * supplies the implementations of the abstract DAO accessors.
 */
package com.veltevio.chat_v2.persistence.database.model

import androidx.room.Database
import androidx.room.RoomDatabase
import app.chat.dao.AnnounceBannerClickDao
import app.chat.dao.AnnounceDao
import app.chat.dao.GroupActivityDao
import app.chat.v2.persistence.database.model.AnnounceBannerClickModel
import app.chat.v2.persistence.database.model.AnnounceModel
import app.chat.v2.persistence.database.model.GroupActivityModel

@Database(
    entities = [
        AnnounceModel::class,
        GroupActivityModel::class,
        AnnounceBannerClickModel::class
    ],
    version = 1,
    exportSchema = false
)
abstract class ChatDataBase : RoomDatabase() {
    /**
     * Accessor names do not match the DAO types they return, so go by the return type when
     * choosing one.
     */
    public abstract fun chatDao(): AnnounceDao
    public abstract fun messageDao(): GroupActivityDao
    public abstract fun recordDao(): AnnounceBannerClickDao
}
