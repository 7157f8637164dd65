/*
 * Stores a coroutine context as an immutable left-leaning chain. Each node holds one element, and
 * its left is either another node or the last plain element. get walks leftward and stops at the
 * first match. fold visits the leftmost element first. minusKey rebuilds only the nodes on the
 * path to the removed element, and equality ignores element order.
 */
package app.coroutine

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class CombinedContext(private val element: CoroutineContext.Element, val left: CoroutineContext) :
    CoroutineContext, Serializable {
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            // The final left is not a node, so its own get ends the walk.
            if (next is CombinedContext) cur = next else return next[key]
        }
    }

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // An identical left means the key was absent, so this node is reused as is.
            newLeft === left -> this
            // When nothing remains on the left, the node collapses to its bare element.
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext) return false
        // Number of elements in the chain
        fun size(ctx: CombinedContext): Int {
            var cur = ctx
            // The count starts at 2 because the deepest node holds an element plus a non-node
            // tail. For example, CombinedContext(B, A) has size 2.
            var size = 2
            while (true) {
                cur = cur.left as? CombinedContext ?: return size
                size++
            }
        }

        fun containsAll(ctx: CombinedContext): Boolean {
            var cur = ctx
            while (true) {
                if (other[cur.element.key] != cur.element) return false
                val next = cur.left
                if (next is CombinedContext) {
                    cur = next
                } else {
                    next as CoroutineContext.Element
                    return other[next.key] == next
                }
            }
        }

        // With equal sizes, finding every element of this in other means both hold the same
        // elements in any order.
        return size(other) == size(this) && containsAll(this)
    }

    /**
     * The sum of all element hashes ignores order, which keeps it consistent with equals.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String =
        "[" + fold("") { acc, element -> if (acc.isEmpty()) element.toString() else "$acc, $element" } + "]"
}
