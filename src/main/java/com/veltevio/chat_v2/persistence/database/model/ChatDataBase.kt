package com.veltevio.chat_v2.persistence.database.model

import androidx.room.Database
import androidx.room.RoomDatabase
import app.chat.dao.AnnounceBannerClickDao
import app.chat.dao.AnnounceDao
import app.chat.dao.GroupActivityDao
import app.chat.room.entity.GroupActivity
import app.chat.room.entity.GroupMember
import app.chat.room.entity.GroupNotice
import app.chat.room.entity.SessionEntity

/**
 * Changing the entities needs a higher version plus a migration, or Room fails to open existing
 * databases. No schema file is exported.
 */
@Database(
    entities = [
        GroupMember::class,
        SessionEntity::class,
        GroupNotice::class,
        GroupActivity::class
    ],
    version = 1,
    exportSchema = false
)
abstract class ChatDataBase : RoomDatabase() {
    public abstract fun getChatDao(): AnnounceDao
    public abstract fun getMessageDao(): GroupActivityDao
    public abstract fun getRecordDao(): AnnounceBannerClickDao
}
