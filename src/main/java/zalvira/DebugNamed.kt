package zalvira

internal abstract class DebugNamed {
    override fun toString(): String {
        // Formats as SimpleName@hexIdentityHash for every subclass that keeps this override.
        return "${javaClass.simpleName}@${Integer.toHexString(System.identityHashCode(this))}"
    }

    abstract fun transform(value: Any?): Any?
}
