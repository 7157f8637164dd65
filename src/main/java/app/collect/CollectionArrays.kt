/*
 * Copies a collection's elements into an array by walking its iterator rather than trusting
 * collection.size. The size only picks the starting capacity. If the iterator yields fewer
 * elements the array is trimmed, and if it yields more the array grows by about half each time it
 * fills. The second overload writes into the caller's array when it is large enough, and otherwise
 * allocates one with the same component type.
 */
package app.collect

@JvmField
val EMPTY_ARRAY: Array<Any?> = arrayOf<Any?>() // 定义一个空的Object数组作为默认返回值

/**
 * 将集合（Collection）转换为数组。根据集合的大小选择合适的转换策略。
 *
 * @param collection 要转换的集合。
 * @return 集合转换后的数组。
 * @throws OutOfMemoryError 如果数组大小超出限制，则抛出此错误。
 */
public fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size // 获取集合大小

    // 如果集合大小为0，直接返回空数组
    if (size == 0) return EMPTY_ARRAY

    // 使用迭代器接口遍历集合，检查是否有更多元素
    val iterator = collection.iterator()
    // A nonzero size is not trusted: an iterator with no elements still yields the empty array.
    if (!iterator.hasNext()) return EMPTY_ARRAY

    // 初始化数组
    var result = arrayOfNulls<Any?>(size)
    var i = 0

    // 开始遍历集合直到结束
    while (true) {
        result[i++] = iterator.next() // 将当前元素放入数组，并移动指针

        // 如果已经达到数组末尾，则扩容或结束循环
        if (i >= result.size) {
            if (!iterator.hasNext()) { // 如果没有更多元素，则退出循环
                return result
            }

            // 计算新的数组容量，防止溢出
            val newSize = (i * 3 + 1 ushr 1).let { if (it <= i) 2147483645.also { if (i >= 2147483645) throw OutOfMemoryError() } else it }
            result = result.copyOf(newSize) // 扩容数组大小
        } else if (!iterator.hasNext()) { // 如果没有更多元素，则返回当前数组
            // Fewer elements arrived than size announced, so the array is trimmed to the i filled
            // slots; an exact match returns the full array above without copying.
            return result.copyOf(i)
        }
    }
}

/**
 * 将集合（Collection）转换为指定类型的数组。
 *
 * @param collection 要转换的集合。
 * @param array 存储结果数组。
 * @return 包含集合元素的指定类型数组。
 * @throws OutOfMemoryError 如果数组大小超出限制，则抛出此错误。
 */
public fun <T> toArray(collection: Collection<*>, array: Array<T?>): Array<T?> {
    val size = collection.size // 获取集合大小

    // 如果集合大小为0，则将结果数组的第一个元素置为null并返回
    if (size == 0) {
        // An empty collection nulls only the first slot of the caller's array and returns that
        // same array.
        if (array.size > 0) array[0] = null
        return array
    }

    // 使用迭代器接口遍历集合，检查是否有更多元素
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.size > 0) array[0] = null
        return array
    }

    var i = 0 // 数组索引指针

    // 根据集合大小和传入数组大小决定使用哪个数组作为返回值
    var result: Array<T?> = if (size <= array.size) {
        array
    } else {
        // 创建一个新的指定类型的数组用于存储集合中的元素
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T?>
    }

    // 开始遍历集合直到结束
    while (true) {
        result[i++] = iterator.next() as T? // 将当前元素放入数组，并移动指针

        // 如果已经达到数组末尾，则扩容或结束循环
        if (i >= result.size) {
            if (!iterator.hasNext()) { // 如果没有更多元素，则退出循环
                return result
            }
            // 计算新的数组容量，防止溢出
            val newSize = (i * 3 + 1 ushr 1).let { if (it <= i) 2147483645.also { if (i >= 2147483645) throw OutOfMemoryError() } else it }
            result = result.copyOf(newSize) // 扩容数组大小
        } else if (!iterator.hasNext()) { // 如果没有更多元素，则返回当前数组
            return if (result !== array) {
                result.copyOf(i)
            } else {
                // Here i is below array.size, so the slot right after the last element is set to
                // null; slots beyond it keep their old values.
                array[i] = null // null-terminate
                array
            }
        }
    }
}
