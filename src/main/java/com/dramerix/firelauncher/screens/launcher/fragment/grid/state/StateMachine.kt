package com.dramerix.firelauncher.screens.launcher.fragment.grid.state

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dramerix.firelauncher.bus.EventBus
import com.dramerix.firelauncher.widget.dialog.sidemenu.SideMenuDialog
import com.dramerix.firelauncher.widget.dialog.sidemenu.SideMenuEvents.FragmentRequest
import io.reactivex.Completable

object StateMachineEvents {
    fun moveItem() = StateMachine.State.MOVE
}

class StateMachine(private val fragmentManager: FragmentManager) {
    enum class State { BROWSE, MOVE }

    var state = State.BROWSE
    private var sidebar: SideMenuDialog? = null

    fun openSidebar(fragment: Fragment) = Completable.fromAction {
        if (sidebar?.isAdded != true) sidebar = SideMenuDialog().also { it.showNow(fragmentManager, null) }
        EventBus.getInstance().post(FragmentRequest(fragment))
    }

    fun closeSidebar() = Completable.fromAction {
        sidebar?.onClose(false)
        sidebar = null
    }

    fun fire(event: State) = closeSidebar().andThen(Completable.fromAction { state = event })
}
