/*
 * Room access to banner click rows, scoped by group id and user id. It can read all rows for a
 * pair, insert one row (Room's default insert aborts on conflict), clear a pair, or delete given
 * entities by primary key.
 */
package app.chat.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import app.chat.v2.persistence.database.model.AnnounceBannerClickModel

@Dao
interface AnnounceBannerClickDao {
    
    @Query("SELECT * FROM announcebannerclickmodel WHERE group_id=:groupId AND user_id=:userId")
    fun selectByGroupAndUser(groupId: Long, userId: String): List<AnnounceBannerClickModel>?
    
    @Insert
    fun insert(model: AnnounceBannerClickModel)
    
    @Query("DELETE FROM announcebannerclickmodel WHERE group_id=:groupId AND user_id=:userId")
    fun deleteByGroupAndUser(groupId: Long, userId: String)
    
    @Delete
    fun delete(vararg models: AnnounceBannerClickModel)
}
