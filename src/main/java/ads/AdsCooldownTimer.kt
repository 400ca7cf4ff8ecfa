/*
 * Counts a fixed cooldown down on the monotonic elapsed-realtime clock, starting when the object
 * is constructed.
 */
package ads

import android.os.SystemClock

// A cooldown of a set length, counted from its start.
class AdsCooldownTimer(private val durationMillis: Long) {
    private val start = SystemClock.elapsedRealtime()

    fun duration() = durationMillis

    /**
     * Clamped at zero once the cooldown has passed.
     */
    fun remaining() = maxOf(0, durationMillis - (SystemClock.elapsedRealtime() - start))
}
