/*
 * A fragment that only inflates a fixed transparent layout and reports its lifecycle events to the
 * Sensors Data auto-track helper. PlayLiveView's pager uses it as page 0, beside the player page.
 */
package com.norralio.youbao.ui.live.fans.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.norralio.youbao.R

class TransparentFra : Fragment() {
    companion object {
        fun newInstance(): TransparentFra {
            val fra = TransparentFra()
            return fra
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Because the root passed here is null, layout_ attributes on the layout's root element
        // are not applied against the container.
        return inflater.inflate(R.layout.fra_transparent, null)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each override calls super first, then forwards the same arguments to the helper.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, bundle)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
