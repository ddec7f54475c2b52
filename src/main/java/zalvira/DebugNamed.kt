package zalvira

import xh.p0_2

internal abstract class DebugNamed {
    override fun toString(): String {
        // Formats as p0_2.a(this)@p0_2.b(this) for every subclass that keeps this override.
        return "${p0_2.a(this)}@${p0_2.b(this)}"
    }

    abstract fun transform(value: Any?): Any?
}
