package app.chat.v2.persistence.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * An announcement banner a user has clicked or closed in a group (ChatDataBase, AnnounceManager).
 * The key is the whole row, so a delete given the three values finds it.
 */
@Entity(tableName = "announcebannerclickmodel", primaryKeys = ["group_id", "user_id", "announce_id"])
class AnnounceBannerClickModel {
    @ColumnInfo(name = "group_id")
    var groupId: Long = 0

    @ColumnInfo(name = "user_id")
    var userId: String = ""

    @ColumnInfo(name = "announce_id")
    var announceId: Int = 0
}
