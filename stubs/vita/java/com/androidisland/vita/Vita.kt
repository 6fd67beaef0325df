// Stand-in for Vita (com.androidisland.vita): not served here; hands out one ViewModel per class
// shared by all its owners, cleared when the last of them is destroyed.
package com.androidisland.vita

import android.app.Activity
import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

/** 全局入口：`vita.with(VitaOwner.Multiple(this)).getViewModel<T>()` */
val vita = Vita()

class Vita internal constructor() {

    /** ViewModel 类 -> 共享它的 owner 和存放它的 store */
    private val shared = HashMap<Class<*>, Shared>()

    private class Shared(val store: ViewModelStore, val owners: MutableSet<LifecycleOwner>)

    fun with(owner: VitaOwner): VitaBuilder = VitaBuilder(this, owner)

    @PublishedApi
    internal fun <T : ViewModel> get(modelClass: Class<T>, owner: VitaOwner): T {
        val lifecycleOwner = (owner as VitaOwner.Multiple).owner
        val entry = shared.getOrPut(modelClass) { Shared(ViewModelStore(), HashSet()) }
        if (entry.owners.add(lifecycleOwner)) {
            lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event != Lifecycle.Event.ON_DESTROY) return
                    source.lifecycle.removeObserver(this)
                    entry.owners.remove(source)
                    // 最后一个 owner 销毁时清掉 ViewModel
                    if (entry.owners.isEmpty() && shared[modelClass] === entry) {
                        shared.remove(modelClass)
                        entry.store.clear()
                    }
                }
            })
        }
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application(lifecycleOwner))
        return ViewModelProvider(entry.store, factory).get(modelClass)
    }

    private fun application(owner: LifecycleOwner): Application = when (owner) {
        is Fragment -> owner.requireActivity().application
        is Activity -> owner.application
        else -> throw IllegalArgumentException("Vita needs an Activity or a Fragment as owner: $owner")
    }
}

/** Who shares the ViewModel. */
sealed class VitaOwner {
    /** The ViewModel is shared with every other owner that asks for the same class, and lives while any of them does. */
    class Multiple(val owner: LifecycleOwner) : VitaOwner()
}

class VitaBuilder internal constructor(
    @PublishedApi internal val vita: Vita,
    @PublishedApi internal val owner: VitaOwner
) {
    inline fun <reified T : ViewModel> getViewModel(): T = vita.get(T::class.java, owner)

    inline fun <reified T : ViewModel> get(): T = vita.get(T::class.java, owner)
}

/** Same as [VitaBuilder.getViewModel]; two callers import it by name. */
inline fun <reified T : ViewModel> VitaBuilder.getViewModel(): T = get()
