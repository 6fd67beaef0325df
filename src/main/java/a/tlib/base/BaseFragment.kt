package a.tlib.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Fragment 基类：inflate layoutId，onViewCreated 里调 initView()，并提供懒加载和可见性回调：
 * 第一次 onResume -> firstLoadData；第一次可见 -> firstShowLoadData；
 * 每次可见(未隐藏时 onResume、onHiddenChanged(false)) -> initImmersionBar、onVisible；暂停或隐藏 -> onInvisible
 */
abstract class BaseFragment : Fragment() {

    abstract val layoutId: Int

    abstract fun initView()

    @get:JvmName("actProp")
    val act: FragmentActivity
        get() = requireActivity()

    fun getAct(): FragmentActivity = requireActivity()

    private var isFirstLoad = true
    private var isFirstShow = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        if (isFirstLoad) {
            isFirstLoad = false
            firstLoadData()
        }
        if (!isHidden) dispatchVisible()
    }

    override fun onPause() {
        super.onPause()
        if (!isHidden) onInvisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) onInvisible() else if (isResumed) dispatchVisible()
    }

    private fun dispatchVisible() {
        initImmersionBar()
        if (isFirstShow) {
            isFirstShow = false
            firstShowLoadData()
        }
        onVisible()
    }

    /** 每次可见时调用，子类在这里设置状态栏 */
    open fun initImmersionBar() {}

    /** 第一次 onResume */
    open fun firstLoadData() {}

    /** 第一次可见 */
    open fun firstShowLoadData() {}

    /** 每次可见 */
    open fun onVisible() {}

    /** 暂停或隐藏 */
    open fun onInvisible() {}
}
