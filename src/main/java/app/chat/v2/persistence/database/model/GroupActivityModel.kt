package app.chat.v2.persistence.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * A group activity a user has seen in a group (ChatDataBase, AnnounceManager). The key is the
 * whole row, so a delete given the three values finds it.
 */
@Entity(tableName = "groupactivitymodel", primaryKeys = ["group_id", "user_id", "activity_id"])
class GroupActivityModel {
    @ColumnInfo(name = "group_id")
    var groupId: Long = 0

    @ColumnInfo(name = "user_id")
    var userId: String = ""

    @ColumnInfo(name = "activity_id")
    var activityId: Int = 0
}
