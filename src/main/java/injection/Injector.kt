package injection

/** One scope per key; a scope binds a type to the object that fills the fields of that type. */
object Injector {
    private val scopes = HashMap<Any, MutableMap<Class<*>, Any>>()

    fun openScope(key: Any) = scopes.getOrPut(key) { HashMap() }

    fun inject(target: Any, scope: Map<Class<*>, Any>) {
        for (type in generateSequence<Class<*>>(target.javaClass) { it.superclass })
            for (field in type.declaredFields)
                scope[field.type]?.let { field.isAccessible = true; field.set(target, it) }
    }
}
