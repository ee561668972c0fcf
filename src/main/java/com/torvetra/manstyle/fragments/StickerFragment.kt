/*
 * Shows a grid of sticker images taken from one asset subfolder and reports the tapped sticker's
 * asset path to the host. newInstance stores the folder name in the arguments; onCreate reads it
 * back into folderName before onCreateView lists the assets through prePareDataSource and hands
 * them to MoreImagesAdapter. The host must implement iconEventListener: onAttach stores it and
 * onDetach clears it. After notifying the host, a tap dismisses the sticker container and empties
 * the back stack.
 */
package com.torvetra.manstyle.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torvetra.manstyle.R
import com.torvetra.manstyle.adapters.MoreImagesAdapter
import com.torvetra.manstyle.utils.RecyclerTouchListener
import com.torvetra.manstyle.utils.Utility

class StickerFragment : Fragment() {
    /**
     * Names an asset subfolder under stickers/; it is null until onCreate reads the arguments.
     */
    private var folderName: String? = null
    private var mParam2: String? = null


    interface iconEventListener {
        fun someEvent(stickerPath: String)
    }

    var someEventListener: iconEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, so folderName is set before onCreateView calls prePareDataSource.
        arguments?.let {
            folderName = it.getString(ARG_PARAM1)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_sticker, container, false)
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view) as RecyclerView
        val cols = Utility.calculateNoOfColumns(context, 180)

        recyclerView.layoutManager = GridLayoutManager(context, cols)
        val adapter = MoreImagesAdapter(prePareDataSource(), context!!)
        recyclerView.adapter = adapter

        val onItemClickListener = object : RecyclerTouchListener.OnItemClickListener {
            override fun onItemClick(_view: View, i: Int) {
                // A tap hands the tapped path to someEventListener, then dismisses the container
                // found under this tag and clears the whole back stack.
                someEventListener?.someEvent(adapter.paths[i])
                val fragment = activity!!.supportFragmentManager.findFragmentByTag("StickerContainerSheetFragment")
                fragment?.let {
                    activity!!.supportFragmentManager.beginTransaction().remove(it).commit()
                }
                activity!!.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
        recyclerView.addOnItemTouchListener(RecyclerTouchListener(context, onItemClickListener))
        return view
    }

    /**
     * AssetManager.list returns bare entry names, so the prefix is rebuilt: a folder "hats"
     * holding a.png and b.png gives "stickers/hats/a.png" and "stickers/hats/b.png". An empty
     * folder gives an empty list.
     */
    fun prePareDataSource(): List<String> {

        val ls = ArrayList<String>()
        val f = context!!.assets.list("stickers/" + folderName)
        for (s in f!!.indices) {
            ls.add("stickers/" + folderName + "/" + f[s])
        }
        return ls
    }

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Packs folderName into the arguments Bundle, which the framework restores when it
         * recreates the fragment.
         */
        fun newInstance(folderName: String): StickerFragment {
            val fragment = StickerFragment()
            fragment.arguments = Bundle().apply { putString(ARG_PARAM1, folderName) }
            return fragment
        }

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        // Attaching to a host that lacks iconEventListener fails at once with a RuntimeException.
        if (context is iconEventListener) {
            someEventListener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement OnFragmentInteractionListener")
        }

    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference on detach stops the fragment from holding the host; the click
        // handler's safe call then skips the notification.
        someEventListener = null
    }
}
