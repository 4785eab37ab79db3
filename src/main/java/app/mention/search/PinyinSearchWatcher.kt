/*
 * Matches the typed text, as pinyin, against a shared index of member aliases on a background
 * thread. Each edit cancels the earlier tasks and starts a new SearchTask. The task converts the
 * text to pinyin, collects the user ids whose alias pinyin matches, and posts them with the query
 * to the shared listener on the main thread. rebuildIndex must run first, because a task that
 * finds no index returns without any result.
 */
package app.mention.search

import android.os.AsyncTask
import android.text.Editable
import android.text.TextWatcher
import account.repository.AccountRepository
import app.chat.runtime.ChatRuntime
import chat.runtime.PinyinMatcher

class PinyinSearchWatcher : TextWatcher {
    private var tasks: ArrayList<SearchTask>

    init {
        tasks = ArrayList()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        if (editable == null) return
        for (task in tasks) {
            // cancel(false) doesn't interrupt a running search, but a cancelled task posts no
            // progress, so only the newest query reaches the listener.
            task.cancel(false)
        }
        tasks.clear()
        // The text is copied because the Editable keeps changing after this call.
        val searchTask = SearchTask(StringBuilder(editable.toString()).toString())
        tasks.add(searchTask)
        searchTask.execute()
    }

    class SearchTask(val searchStr: String) : AsyncTask<Void, Any, Void>() {

        override fun doInBackground(vararg params: Void?): Void? {
            val cache = SearchControl.cache ?: return null
            val tempRes = ArrayList<Any>()
            val s = ChatRuntime.toPinyin(searchStr) ?: ""
            // Text whose pinyin is null or empty publishes an empty list, so the listener learns
            // there are no matches.
            if (s == "") {
                publishProgress(tempRes as Any)
                return null
            }
            for ((userId, p) in cache) {
                if (PinyinMatcher.match(false, p, s)) {
                    tempRes.add(userId)
                }
            }
            publishProgress(tempRes as Any)
            return null
        }

        override fun onProgressUpdate(vararg values: Any) {
            val res = ArrayList<String>()
            // values[0] is the id list published by doInBackground.
            for (obj in values[0] as ArrayList<*>) {
                res.add(obj.toString())
            }
            SearchControl.listener?.onResult(res, searchStr)
        }


    }


    interface SearchListener {
        fun onResult(res: ArrayList<String>, searchStr: String)
    }

    companion object SearchControl {
        /**
         * Keys are the user ids and values the pinyin of each alias, so members whose aliases have
         * the same pinyin are all found.
         */
        @Volatile
        private var cache: HashMap<String, String?>? = null
        var listener: SearchListener? = null
        fun rebuildIndex(accountList: ArrayList<String>, teamId: String) {
            // A fresh map is built and then published, so a running search keeps its own snapshot.
            val index = HashMap<String, String?>()
            for (userId in accountList) {
                val alias = AccountRepository.AliasResolver.resolveAlias(teamId, userId)
                val py = ChatRuntime.toPinyin(alias)
                index.put(userId, py)
            }
            cache = index
        }

        fun clear() {
            // An index that was never built stays null; otherwise it is replaced by an empty map.
            // The listener is dropped in both cases.
            if (cache != null) cache = HashMap()
            listener = null
        }
    }

}
