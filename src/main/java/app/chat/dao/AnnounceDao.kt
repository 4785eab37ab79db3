/*
 * Room access to announce id rows, keyed by group and user. The ids are written with SQLite
 * REPLACE, which removes any row that conflicts on a unique constraint before inserting, so a
 * conflicting save overwrites instead of failing.
 */
package app.chat.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import app.chat.v2.persistence.database.model.AnnounceModel

@Dao
interface AnnounceDao {
    
    @Query("DELETE FROM announcemodel WHERE group_id=:groupId AND user_id=:userId")
    fun deleteByGroupAndUser(groupId: Long, userId: String)
    
    @Query("REPLACE INTO announcemodel(group_id, user_id, announce_id) VALUES(:groupId, :uId, :announceId)")
    fun replace(groupId: Long, uId: String, announceId: Int)
    
    @Query("SELECT * FROM announcemodel WHERE group_id=:groupId AND user_id=:userId")
    fun selectByGroupAndUser(groupId: Long, userId: String): List<AnnounceModel>?
    
    @Delete
    fun delete(vararg models: AnnounceModel)
}
