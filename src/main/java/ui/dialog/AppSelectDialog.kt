package ui.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.DispatchAction
import app.click.MenuItemClickListener
import app.click.ObserverAdapter
import app.floating2.FloatingWindowViewModel
import app.model.AppInfo
import app.ui.AppListAdapter
import com.chen.screenantitouch.R

/**
 * App picker: lists the installed user apps (or, from its menu, the system apps) with the title
 * given in the "title" argument. A tapped row is marked and handed to onSelected.
 */
class AppSelectDialog : DialogFragment() {
    @JvmField var onSelected: ((AppInfo, Int) -> Unit)? = null
    @JvmField var dismissListener: DialogInterface.OnDismissListener? = null

    /** Row of the current pick; null before the first pick. */
    @JvmField var scrollPosition: Int? = null
    private var showSystemApps = false
    val adapterLazy: Lazy<*> = lazy(DispatchAction(3, this))

    fun getAdapter(): AppListAdapter = adapterLazy.value as AppListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.dialog_app_select, container, false)
        requireNotNull(root.findViewById<TextView>(R.id.tv_title)).text = arguments?.getString("title") ?: ""
        val list = requireNotNull(root.findViewById<RecyclerView>(R.id.recycler_view))
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = getAdapter()
        requireNotNull(root.findViewById<View>(R.id.iv_more)).setOnClickListener { anchor: View ->
            val menu = PopupMenu(requireContext(), anchor, Gravity.END)
            menu.menuInflater.inflate(R.menu.menu_system_apps, menu.menu)
            menu.setOnMenuItemClickListener(MenuItemClickListener(1, this))
            menu.show()
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateVisibility()
        // The list is loaded again; each change of the loading flag redraws it.
        FloatingWindowViewModel.appListLoadedLiveData.observe(viewLifecycleOwner, ObserverAdapter(2, this))
        FloatingWindowViewModel.refreshAppList(requireContext().applicationContext)
    }

    /** Shows the apps of the chosen kind, or the empty view when there are none. */
    @SuppressLint("NotifyDataSetChanged")
    fun updateVisibility() {
        val root = view ?: return
        val apps = FloatingWindowViewModel.appList.filter { it.isSystemApp == showSystemApps }
        getAdapter().items = apps
        getAdapter().notifyDataSetChanged()
        requireNotNull(root.findViewById<View>(R.id.empty_view)).visibility = if (apps.isEmpty()) View.VISIBLE else View.GONE
        requireNotNull(root.findViewById<View>(R.id.recycler_view)).visibility = if (apps.isEmpty()) View.INVISIBLE else View.VISIBLE
    }

    fun setShowSystemApps(show: Boolean) {
        showSystemApps = show
        // The rows change, so an earlier pick no longer points at its app.
        scrollPosition = null
        getAdapter().selectedIndex = null
        updateVisibility()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }
}
