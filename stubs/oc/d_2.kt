// Stand-in for the shrunken name of kotlinx.coroutines' Dispatchers.IO.
package oc

import kotlinx.coroutines.Dispatchers

object d_2 {
    val m = Dispatchers.IO
}
