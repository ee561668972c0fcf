/*
 * Lists the files of one category folder under external storage in a grid built by
 * MoreImagesAdapter, and reports a tapped file's path to the hosting activity. newInstance stores
 * the category in the arguments, onCreate reads it back, and onCreateView scans the folder and
 * wires up the grid. The host has to implement ImageEventListener: onAttach throws otherwise, and
 * onDetach drops the reference again. After reporting a tap, the fragment pops the whole back
 * stack, which closes itself together with anything stacked with it.
 */
package com.torvetra.manstyle.fragments

import android.content.Context
import android.os.Bundle
import android.os.Environment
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

import java.io.File

/**
 * Grid of the picture files in <external storage>/.Frames/<category>, for hair and hats; a tap
 * hands the file path to the host and closes the picker.
 */
class FrameFragment : Fragment() {
    /**
     * Null until onCreate reads it; if the arguments lack the key, the folder becomes
     * ".Frames/null".
     */
    private var category: String? = null

    interface ImageEventListener {
        fun onImageClick(imagePath: String)
    }

    /**
     * Set only in onAttach and cleared in onDetach, so a tap arriving while detached reports
     * nothing.
     */
    var imageEventListener: ImageEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        category = arguments?.getString(ARG_CATEGORY)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_sticker, container, false)
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        // The columns are 180 dp wide, so a screen 360 dp wide gets 2 columns.
        recyclerView.layoutManager = GridLayoutManager(context, Utility.calculateNoOfColumns(context!!, 180))
        val adapter = MoreImagesAdapter(prepareDataSource(), context!!)
        recyclerView.adapter = adapter
        recyclerView.addOnItemTouchListener(RecyclerTouchListener(context!!, object : RecyclerTouchListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The path comes from the adapter's own list, so the position always matches the
                // order that prepareDataSource produced.
                imageEventListener?.onImageClick(adapter.paths[position])
                // Passing a null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry,
                // not only this fragment's.
                activity!!.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }))
        return view
    }

    private fun prepareDataSource(): List<String> {
        val folder = File(Environment.getExternalStorageDirectory(), ".Frames/$category")
        // listFiles returns null for a missing folder or a non-directory, which gives an empty
        // grid. Subfolders are dropped, and paths are sorted as strings, so ".../hair/a.png" comes
        // before ".../hair/b.png". Every path contains ".Frames", so MoreImagesAdapter decodes it
        // from disk.
        return folder.listFiles()?.filter { it.isFile }?.map { it.path }?.sorted() ?: emptyList()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The check is on the attaching context, so the listener must be the activity itself and
        // not a parent fragment.
        if (context is ImageEventListener) {
            imageEventListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement ImageEventListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        imageEventListener = null
    }

    companion object {
        private const val ARG_CATEGORY = "category"

        /**
         * This is the way to build the fragment: an instance made without it has no category.
         */
        fun newInstance(category: String): FrameFragment {
            val fragment = FrameFragment()
            fragment.arguments = Bundle().apply { putString(ARG_CATEGORY, category) }
            return fragment
        }
    }
}
