/*
 * Keeps three sets of stored integer ids (announce ids, group activity ids and banner click ids)
 * for each group and logged-in account, in a Room database that init builds. Every database call
 * is queued on one single-thread executor, so reads and writes run one at a time, off the caller's
 * thread, in the order they were submitted. The read methods collect ids from the rows and return
 * them through ResultCallback on the main thread. init must run first: before it, writes do
 * nothing and read callbacks never fire, because no main-thread handler exists yet.
 */
package app.chat.announce

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.room.Room
import app.util.log.Logger
import app.chat.login.LoginManager
import app.chat.v2.persistence.database.model.AnnounceBannerClickModel
import app.chat.v2.persistence.database.model.AnnounceModel
import app.chat.v2.persistence.database.model.GroupActivityModel
import com.veltevio.chat_v2.persistence.database.model.ChatDataBase
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 群公告管理器
 * 负责管理群公告的数据库操作、已读标记等
 */
class AnnounceManager private constructor() {
    
    /**
     * Null until init. The methods check it before using the DAOs, and the queued tasks
     * dereference it when they run.
     */
    private var database: ChatDataBase? = null
    /**
     * With one worker thread, tasks never overlap, so a read sees every write that was submitted
     * before it.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Carries results back to the main thread. It is created in init together with the database.
     */
    private var mainHandler: Handler? = null
    
    // 结果回调接口
    interface ResultCallback {
        /**
         * The get methods below always pass a non-null list, which is empty when no rows matched.
         */
        fun onResult(models: List<Int>?)
    }
    
    /**
     * 初始化数据库
     */
    fun init(context: Context) {
        // The application context keeps the database from holding an activity. Calling init again
        // builds a new instance and replaces this reference.
        database = Room.databaseBuilder(
            context.applicationContext,
            ChatDataBase::class.java,
            "flamingo_chat_db"
        ).build()
        mainHandler = Handler(Looper.getMainLooper())
    }
    
    /**
     * 保存群活动ID
     */
    fun saveGroupActivityIds(groupId: Long, ids: List<Int>?) {
        // Nothing is queued before init or for a null or empty list.
        if (database == null || ids.isNullOrEmpty()) return
        
        // The account is read on the caller's thread, so the rows belong to whoever is logged in
        // at call time, not when the task runs.
        val uId = LoginManager.getInstance().getAccount()
        executor.submit {
            for (i in ids) {
                // Each id gets its own replace call: ids [3, 7] give one call for (groupId, uId,
                // 3) and one for (groupId, uId, 7).
                database!!.messageDao().replace(groupId, uId, i)
            }
        }
    }
    
    /**
     * 保存公告ID
     */
    fun saveAnnounceIds(groupId: Long, ids: List<Int>?) {
        if (database == null || ids.isNullOrEmpty()) return
        
        val uId = LoginManager.getInstance().getAccount()
        // Same flow as saveGroupActivityIds, but the writes go through chatDao.
        executor.submit {
            for (i in ids) {
                database!!.chatDao().replace(groupId, uId, i)
            }
        }
    }
    
    /**
     * 异步插入banner点击记录
     */
    fun insertBannerClickAsync(groupId: Long, materialId: Int) {
        // Here both the database check and the account lookup happen inside the task, at the
        // moment it runs on the executor.
        executor.submit {
            if (database != null) {
                val uId = LoginManager.getInstance().getAccount()
                val model = AnnounceBannerClickModel().apply {
                    this.groupId = groupId
                    this.userId = uId
                    this.announceId = materialId
                }
                database!!.recordDao().insert(model)
            }
        }
    }
    
    /**
     * 异步删除banner点击记录
     */
    fun deleteBannerClicksAsync(groupId: Long) {
        // Removes all banner click rows for this group and the current account with a single
        // query.
        if (database == null) return
        val uId = LoginManager.getInstance().getAccount()
        executor.submit {
            database!!.recordDao().deleteByGroupAndUser(groupId, uId)
        }
    }
    
    /**
     * 删除群活动ID（异步）
     */
    fun deleteGroupActivityIdsAsync(groupId: Long) {
        if (database == null) return
        val uId = LoginManager.getInstance().getAccount()
        // The account was fixed before queuing, so this clears that account's rows even if the
        // login changes before the task runs.
        executor.submit {
            database!!.messageDao().deleteByGroupAndUser(groupId, uId)
        }
    }
    
    /**
     * 删除公告ID（异步）
     */
    fun deleteAnnounceIdsAsync(groupId: Long) {
        if (database == null) return
        val uId = LoginManager.getInstance().getAccount()
        executor.submit {
            database!!.chatDao().deleteByGroupAndUser(groupId, uId)
        }
    }
    
    /**
     * 删除公告信息
     */
    fun deleteAnnounceInfos(announceIdList: List<Int>, groupId: Long) {
        if (database == null || announceIdList.isEmpty()) return
        
        // Room's @Delete matches rows by primary key, so these models only serve to name the rows
        // to remove. For ids [5, 9] the array holds two models with announceId 5 and 9.
        val list = arrayOfNulls<AnnounceModel>(announceIdList.size)
        for (i in announceIdList.indices) {
            val model = AnnounceModel().apply {
                this.groupId = groupId
                this.userId = LoginManager.getInstance().getAccount()
                this.announceId = announceIdList[i]
            }
            list[i] = model
        }
        
        executor.submit {
            // The loop filled every slot, so requireNoNulls does not throw here. It only turns the
            // array into the non-null type the vararg delete needs.
            database!!.chatDao().delete(*list.requireNoNulls())
        }
    }
    
    /**
     * 删除banner点击信息
     */
    fun deleteBannerClickInfos(announceIdList: List<Int>, groupId: Long) {
        if (database == null || announceIdList.isEmpty()) return
        
        // Same pattern as deleteAnnounceInfos, applied to banner click models and deleted through
        // recordDao.
        val list = arrayOfNulls<AnnounceBannerClickModel>(announceIdList.size)
        for (i in announceIdList.indices) {
            val model = AnnounceBannerClickModel().apply {
                this.groupId = groupId
                this.userId = LoginManager.getInstance().getAccount()
                this.announceId = announceIdList[i]
            }
            list[i] = model
        }
        
        executor.submit {
            database!!.recordDao().delete(*list.requireNoNulls())
        }
    }
    
    /**
     * 删除群活动信息
     */
    fun deleteGroupActivityInfos(groupActivityIdList: List<Int>, groupId: Long) {
        if (database == null || groupActivityIdList.isEmpty()) return
        
        // Same pattern again, with activityId as the id field, deleted through messageDao.
        val list = arrayOfNulls<GroupActivityModel>(groupActivityIdList.size)
        for (i in groupActivityIdList.indices) {
            val model = GroupActivityModel().apply {
                this.groupId = groupId
                this.userId = LoginManager.getInstance().getAccount()
                this.activityId = groupActivityIdList[i]
            }
            list[i] = model
        }
        
        executor.submit {
            database!!.messageDao().delete(*list.requireNoNulls())
        }
    }
    
    /**
     * 异步获取群活动ID列表
     */
    fun getGroupActivityIdsAsync(groupId: Long, callback: ResultCallback?) {
        // The whole read, account lookup included, runs on the executor, so it sees every write
        // queued before it.
        executor.submit {
            val idList = ArrayList<Int>()
            if (database != null) {
                val uId = LoginManager.getInstance().getAccount()
                val models = database!!.messageDao().selectByGroupAndUser(groupId, uId)
                // A null result counts as no rows: an empty list is posted and the task ends
                // early.
                if (models == null) {
                    mainHandler?.post {
                        callback?.onResult(idList)
                    }
                    return@submit
                }
                // Logs the row count at error level. This is for diagnostics and does not affect
                // the result.
                Logger.e("acme_chat_v2", "BannerAnnounceList size: ${models.size}")
                for (model in models) {
                    // Null rows are skipped, so the list can be shorter than models.size.
                    if (model == null) continue
                    idList.add(model.activityId)
                }
            }
            // The callback runs on the main thread. If init has not run, mainHandler is null and
            // nothing is posted.
            mainHandler?.post {
                callback?.onResult(idList)
            }
        }
    }
    
    /**
     * 异步获取公告ID列表
     */
    fun getAnnounceIdsAsync(groupId: Long, callback: ResultCallback?) {
        // Same flow as getGroupActivityIdsAsync, but it reads announceId from chatDao rows.
        executor.submit {
            val idList = ArrayList<Int>()
            if (database != null) {
                val uId = LoginManager.getInstance().getAccount()
                val models = database!!.chatDao().selectByGroupAndUser(groupId, uId)
                if (models == null) {
                    mainHandler?.post {
                        callback?.onResult(idList)
                    }
                    return@submit
                }
                Logger.e("acme_chat_v2", "ReadAnnounce list size: ${models.size}")
                for (model in models) {
                    if (model == null) continue
                    idList.add(model.announceId)
                }
            }
            mainHandler?.post {
                callback?.onResult(idList)
            }
        }
    }
    
    /**
     * 异步获取banner点击ID列表
     */
    fun getBannerClickIdsAsync(groupId: Long, callback: ResultCallback?) {
        // Same flow again, reading announceId from recordDao rows.
        executor.submit {
            val idList = ArrayList<Int>()
            if (database != null) {
                val uId = LoginManager.getInstance().getAccount()
                val models = database!!.recordDao().selectByGroupAndUser(groupId, uId)
                if (models == null) {
                    mainHandler?.post {
                        callback?.onResult(idList)
                    }
                    return@submit
                }
                Logger.e("acme_chat_v2", "BannerAnnounceList size: ${models.size}")
                for (model in models) {
                    if (model == null) continue
                    idList.add(model.announceId)
                }
            }
            mainHandler?.post {
                callback?.onResult(idList)
            }
        }
    }
    
    // The names other callers use for the methods above (they read stored ids, and prune the ids
    // no longer listed by the server).
    fun fetchAnnounceIds(groupId: Long, callback: ResultCallback?) = getBannerClickIdsAsync(groupId, callback)

    fun getSavedAnnounceIds(groupId: Long, callback: ResultCallback?) = getAnnounceIdsAsync(groupId, callback)

    fun getSavedGroupActivityIds(groupId: Long, callback: ResultCallback?) = getGroupActivityIdsAsync(groupId, callback)

    fun saveBannerClickInfos(ids: List<Int>, groupId: Long) = deleteBannerClickInfos(ids, groupId)

    fun saveAnnounceInfos(ids: List<Int>, groupId: Long) = deleteAnnounceInfos(ids, groupId)

    fun saveGroupActivityInfos(ids: List<Int>, groupId: Long) = deleteGroupActivityInfos(ids, groupId)

    companion object {
        // Kotlin's default lazy is synchronized, so concurrent first calls still create a single
        // instance.
        val lazyInstance: AnnounceManager by lazy { AnnounceManager() }
        
        @JvmStatic
        fun getInstance(): AnnounceManager {
            // Gives Java callers a static way to reach the same lazy instance.
            return lazyInstance
        }
    }
}
