/*
 * Keeps an in-memory, append-only list of entries, each a text key with format arguments and a
 * creation time. After every append it tells each registered MainViewModel to refresh its log
 * list.
 */
package logging

import app.main.MainViewModel

class Logger {
    class Entry(val key: String, val args: Array<Any?>) {
        private val time = System.currentTimeMillis()

        /**
         * %tT renders the stored millis as hours:minutes:seconds.
         */
        fun prefix() = "%tT".format(time)
    }

    private val entries = mutableListOf<Entry>()
    private val viewModels = mutableSetOf<MainViewModel>()

    fun register(viewModel: MainViewModel) = viewModels.add(viewModel)

    fun unregister(viewModel: MainViewModel) = viewModels.remove(viewModel)

    /**
     * Returns the live list, not a copy.
     */
    fun getEntries(): List<Entry> = entries

    fun log(key: String, args: Array<Any?>) {
        entries.add(Entry(key, args))
        // The refresh runs synchronously on the thread that called log.
        viewModels.forEach { it.updateLogList() }
    }

    fun log(key: String, arg: String?) = log(key, arrayOf<Any?>(arg))
}
