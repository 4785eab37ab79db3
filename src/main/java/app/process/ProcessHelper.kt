/*
 * Assigns H5 games to one of three game process slots and remembers which game ran in which
 * process, so a known game reopens in its slot and a new game gets a free slot or evicts one
 * record. The shared GameProcessStore, set once by initPreferences, holds records keyed as the
 * game id, a hyphen and the process name; registerCurrentProcess writes a record for the calling
 * process, while hasAppId and findGameClass read them. The slot number is the last character of
 * the process name, mapped to Game1, Game2 or Game3 by position in gameClasses.
 * getCurrentProcessName caches the first non-empty name found by three lookups.
 */
package app.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.Log
import com.ll.h5game.H5GameMainActivity

class ProcessHelper {
    companion object {
        /**
         * Lazily built shared instance; lazy's default synchronized mode creates it once per
         * process, and each process has its own copy.
         */
        val instance by lazy(::ProcessHelper)
    }

    /**
     * h5游戏三个进程配置相关
     */
    private val gameClasses = listOf(
        H5GameMainActivity.Game1::class.java,
        H5GameMainActivity.Game2::class.java,
        H5GameMainActivity.Game3::class.java
    )
    /**
     * Set by initPreferences; hasAppId and findGameClass dereference it with !!, so they throw
     * NullPointerException if called before it.
     */
    private var preferences: GameProcessStore? = null
    /**
     * Cache for getCurrentProcessName; while it is null or empty, the lookups run again on the
     * next call.
     */
    private var currentProcessName: String? = null
    /**
     * Orders records by time(). When all three slots are taken, the first record in this order is the
     * one killed.
     */
    private val keyComparator: Comparator<GameProcessRecord> =
        Comparator { o1, o2: GameProcessRecord ->
            o1.time().compareTo(o2.time())
        }


    /**
     * 某个appId是否已被注册
     */
    fun hasAppId(appId: String): Boolean {
        // Compares the text before the first hyphen of each key, e.g. key "42-pkg:h5_game1" gives
        // "42"; an empty store returns false.
        val iterator = preferences!!.records().iterator()
        while (iterator.hasNext()) {
            val key = iterator.next().key()
            val arr = key.split("-")
            val recordId = arr[0]
            if (recordId == appId) {
                return true
            }
        }
        return false
    }

    /**
     * 获取当前进程名字
     */
    fun getCurrentProcessName(context: Context?): String? {
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName
        }

        // Lookup order: Application.getProcessName on API 28 and later, then the ActivityThread
        // method, then a scan of running processes; each later step runs only when the earlier one
        // gave null or empty.
        currentProcessName = getProcessNameApi28()
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName
        }

        currentProcessName = getProcessNameByReflection()
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName
        }

        currentProcessName = findProcessNameByPid(context)
        return currentProcessName
    }

    /**
     * 获取当前进程名字: 方案一
     */
    fun findProcessNameByPid(context: Context?): String? {
        if (context == null) {
            return null
        } else {
            val curPid = Process.myPid()
            // "activity" is the service name behind Context.ACTIVITY_SERVICE; null is returned
            // when the service or process list is unavailable or no entry has this pid.
            val am = context.getSystemService("activity") as ActivityManager?
            if (am != null) {
                val infos = am.runningAppProcesses
                if (infos != null) {
                    for (info in infos) {
                        if (info.pid == curPid) {
                            return info.processName
                        }
                    }
                }
            }

            return null
        }
    }

    /**
     * 获取当前进程名字: 方案二
     */
    fun getProcessNameByReflection(): String? {
        return try {
            val activityThreadClass = Class.forName(
                "android.app.ActivityThread",
                false,
                Application::class.java.classLoader
            )
            // currentProcessName is static, hence invoke(null); any Throwable, such as a missing
            // class or method, gives null.
            val method = activityThreadClass.getDeclaredMethod("currentProcessName")
            method.isAccessible = true
            val pName = method.invoke(null)
            if (pName is String) pName else null
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 获取当前进程名字: 方案三
     */
    fun getProcessNameApi28(): String? {
        // Below API 28 Application.getProcessName does not exist, so null sends the caller to the
        // next lookup.
        return if (Build.VERSION.SDK_INT >= 28) Application.getProcessName() else null
    }

    /**
     * 调度算法，如果当前appId已使用则取对应进程，否则每次取最近没有使用过的进程
     */
    fun <T : H5GameMainActivity> findGameClass(gameID: String): Class<T> {
        // First pass: a game that already has a record reuses that record's slot.
        val iterator = preferences!!.records().iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            val key = item.key()

            val recordId = key.split("-")[0]
            if (recordId == gameID) {
                // 进程名最后一位为进程序号
                val lastNum = key.substring(key.length - 1)
                val classIndex = (lastNum.toInt()) - 1
                return gameClasses[classIndex] as Class<T>
            }
        }

        // With no records every slot is free, so Game1 is returned directly.
        if (preferences!!.records().isEmpty()) {
            return gameClasses[0] as Class<T>
        }

        // With all three slots taken, kill the pid from pid() of the first record in comparator
        // order, then pass its key to remove().
        if (preferences!!.records().size == 3) {
            //杀死排序第一的进程
            val item = preferences!!.records().sortedWith(keyComparator).first()
            Log.d("ProcessHelper", "kill name: ${item.key()}  id: ${item.pid()}")
            // If pid() is null nothing is killed, but the record is still removed, freeing its
            // slot for the scan below.
            item.pid()?.also {
                Process.killProcess(it.toInt())
            }
            preferences!!.remove(item.key())
        }

        // Picks the lowest of 1..3 not used by a key containing ":h5_game"; e.g. used [1, 3]
        // leaves [2], so Game2 is returned. With one or two records no process is killed first.
        val array = mutableListOf(1, 2, 3)
        val used = ArrayList<Int>()
        val iterator2 = preferences!!.records().iterator()
        while (iterator2.hasNext()) {
            val item = iterator2.next()
            val key = item.key()
            Log.d("ProcessHelper", "item: ${item.key()}  size: ${preferences!!.records().size}")
            if (key.contains(":h5_game")) {
                used.add(key.substring(key.length - 1).toInt())
            }
        }
        array.removeAll(used)
        Log.d("ProcessHelper", "id: ${array[0]}  class name: ${gameClasses[array[0] - 1]}")
        return gameClasses[array[0] - 1] as Class<T>
    }

    /**
     * 注册当前进程，注册成功，返回注册成功的进程
     */
    fun registerCurrentProcess(context: Context, gameID: String): String? {
        // Finds the running process with this pid and registers "gameID-processName" with its pid
        // through a GameProcessStore built from context, not the cached preferences field; returns
        // null when the process list is null or no entry matches.
        val curProcessPid = Process.myPid()
        Log.i("ProcessHelper", "curProcessPid: $curProcessPid")
        Log.i("ProcessHelper", "curAppId: $gameID")
        var processName: String? = null
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningapps = am.runningAppProcesses ?: return null
        for (runningapp in runningapps) {
            Log.i("ProcessHelper", "processName: ${runningapp.processName}  pid: ${runningapp.pid}")
            if (runningapp.pid == curProcessPid) {
                processName = runningapp.processName
                GameProcessStore(context).register("$gameID-$processName", runningapp.pid)
            }
        }
        return processName
    }

    /**
     * Only the first call creates the store; later calls keep it whatever context they pass.
     */
    fun initPreferences(cxt: Context) {
        if (preferences != null) {
            return
        }
        preferences = GameProcessStore(cxt)
    }
}
