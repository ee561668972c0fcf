/*
 * Shows four horizontal rows of icons and reports the user's pick back to the host context.
 * onAttach casts the context to iconEventListener and keeps it in someEventListener. onCreateView
 * gives each row its own layout manager, animator and touch listener. A tap in any row reads
 * imgRes from that row's backing list at the tapped position, passes it to someEventListener, and
 * then removes this fragment with a fragment transaction.
 */
package com.torvetra.manstyle.fragments

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torvetra.manstyle.R
import com.torvetra.manstyle.adapters.RecyclerAdapter
import com.torvetra.manstyle.models.DataModel
import com.torvetra.manstyle.utils.RecyclerTouchListener

class IconsFragment : Fragment() {
    private var recyclerAdapter: RecyclerAdapter? = null
    /**
     * Holds the most recently chosen image resource id; each click handler sets it just before
     * passing it to someEventListener.
     */
    private var outputIcon: Int? = null
    /**
     * These are the backing lists for the rows, indexed by tap position: dataModel1 serves
     * flowers_RV, dataModel2 love_RV, dataModel3 message_RV and dataModel4 smiley_RV.
     */
    private var dataModel1: ArrayList<DataModel>? = null
    private var dataModel2: ArrayList<DataModel>? = null
    private var dataModel3: ArrayList<DataModel>? = null
    private var dataModel4: ArrayList<DataModel>? = null

    /**
     * The host context must implement this; someEvent receives the chosen icon's image resource
     * id.
     */
    interface iconEventListener {
        fun someEvent(s: Int)
    }

    /**
     * Set in onAttach from the attaching context; every click handler dereferences it with !!, so
     * the handlers rely on attach having run.
     */
    var someEventListener: iconEventListener? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast fails when the host does not implement iconEventListener; the rethrown
        // exception puts the activity's description in its message so the failing host can be
        // identified.
        try {
            someEventListener = context as iconEventListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity!!.toString() + " must implement onSomeEventListener")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.icons_fragment, container, false)

        val flowers_RV = view.findViewById<RecyclerView>(R.id.flowers_RV)
        // Each row needs its own LinearLayoutManager because a layout manager can belong to only
        // one RecyclerView; HORIZONTAL with reverseLayout false lays the items out left to right.
        val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        flowers_RV.setLayoutManager(mLayoutManager)
        flowers_RV.setItemAnimator(DefaultItemAnimator())
        flowers_RV.addOnItemTouchListener(RecyclerTouchListener(context,
                object : RecyclerTouchListener.OnItemClickListener {
                    @RequiresApi(Build.VERSION_CODES.M)
                    override fun onItemClick(view: View, position: Int) {
                        // position indexes dataModel1 directly, so tapping the third flower
                        // (position 2) sends dataModel1[2].imgRes.
                        outputIcon = dataModel1!![position].imgRes
                        someEventListener!!.someEvent(outputIcon!!)
                        // The listener is notified before the removal is requested, while the
                        // fragment is still attached; commit schedules the removal rather than
                        // running it at once.
                        activity!!.supportFragmentManager.beginTransaction().remove(this@IconsFragment).commit()
                    }
                }))


        // This row repeats the flowers_RV setup, but its taps read from dataModel2.
        val love_RV = view.findViewById<RecyclerView>(R.id.love_RV)
        val mLayoutManagerlove = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        love_RV.setLayoutManager(mLayoutManagerlove)
        love_RV.setItemAnimator(DefaultItemAnimator())
        love_RV.addOnItemTouchListener(RecyclerTouchListener(context,
                object : RecyclerTouchListener.OnItemClickListener {
                    @RequiresApi(Build.VERSION_CODES.M)
                    override fun onItemClick(view: View, position: Int) {
                        outputIcon = dataModel2!![position].imgRes
                        someEventListener!!.someEvent(outputIcon!!)
                        activity!!.supportFragmentManager.beginTransaction().remove(this@IconsFragment).commit()
                    }
                }))


        // This row repeats the same setup; its taps read from dataModel3.
        val message_RV = view.findViewById<RecyclerView>(R.id.message_RV)
        val mLayoutManagermessage = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        message_RV.setLayoutManager(mLayoutManagermessage)
        message_RV.setItemAnimator(DefaultItemAnimator())
        message_RV.addOnItemTouchListener(RecyclerTouchListener(context,
                object : RecyclerTouchListener.OnItemClickListener {
                    @RequiresApi(Build.VERSION_CODES.M)
                    override fun onItemClick(view: View, position: Int) {
                        outputIcon = dataModel3!![position].imgRes
                        someEventListener!!.someEvent(outputIcon!!)
                        activity!!.supportFragmentManager.beginTransaction().remove(this@IconsFragment).commit()
                    }
                }))


        // This last row also repeats the setup; its taps read from dataModel4, with the same
        // notify-then-remove order.
        val smiley_RV = view.findViewById<RecyclerView>(R.id.smiley_RV)
        val mLayoutManagersmiley = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        smiley_RV.setLayoutManager(mLayoutManagersmiley)
        smiley_RV.setItemAnimator(DefaultItemAnimator())
        smiley_RV.addOnItemTouchListener(RecyclerTouchListener(context,
                object : RecyclerTouchListener.OnItemClickListener {
                    @RequiresApi(Build.VERSION_CODES.M)
                    override fun onItemClick(view: View, position: Int) {
                        outputIcon = dataModel4!![position].imgRes
                        someEventListener!!.someEvent(outputIcon!!)
                        activity!!.supportFragmentManager.beginTransaction().remove(this@IconsFragment).commit()
                    }
                }))



        return view
    }


}
