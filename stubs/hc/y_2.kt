// Stand-in for the shrunken name of kotlinx.coroutines' launch with its default arguments.
package hc

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

object y_2 {
    fun p(
        scope: CoroutineScope,
        context: CoroutineContext,
        start: CoroutineStart?,
        block: suspend CoroutineScope.() -> Unit,
        mask: Int
    ) = scope.launch(context, start ?: CoroutineStart.DEFAULT, block)
}
