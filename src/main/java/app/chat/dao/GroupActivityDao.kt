/*
 * Room access to group activity id rows, using the same group-and-user scoping as the announce
 * table. Reads and bulk clears filter on both columns. REPLACE overwrites a row that conflicts on
 * a unique constraint, and @Delete matches each given entity by its primary key.
 */
package app.chat.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import app.chat.v2.persistence.database.model.GroupActivityModel

@Dao
interface GroupActivityDao {
    
    @Query("DELETE FROM groupactivitymodel WHERE group_id=:groupId AND user_id=:userId")
    fun deleteByGroupAndUser(groupId: Long, userId: String)
    
    @Query("REPLACE INTO groupactivitymodel(group_id, user_id, activity_id) VALUES(:groupId, :uId, :activityId)")
    fun replace(groupId: Long, uId: String, activityId: Int)
    
    @Delete
    fun delete(vararg models: GroupActivityModel)
    
    @Query("SELECT * FROM groupactivitymodel WHERE group_id=:groupId AND user_id=:userId")
    fun selectByGroupAndUser(groupId: Long, userId: String): List<GroupActivityModel>?
}
