// Stand-in for Fabric (named in the README): it holds the kits it is built with; nothing is sent.
package io.fabric.sdk.android

import android.content.Context

class Fabric private constructor(val kits: List<Any>) {
    class Builder(private val context: Context) {
        private val kits = ArrayList<Any>()

        fun kits(vararg kits: Any): Builder {
            this.kits.addAll(kits)
            return this
        }

        fun build() = Fabric(kits)
    }

    companion object {
        fun with(fabric: Fabric) = fabric
    }
}
