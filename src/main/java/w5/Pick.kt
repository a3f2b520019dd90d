package w5

/** [a] when [condition] holds, else [b]: the themes' portrait / landscape values. */
fun pick(condition: Boolean, a: Float, b: Float): Float = if (condition) a else b
