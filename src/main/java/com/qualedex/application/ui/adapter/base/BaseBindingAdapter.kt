/*
 * Base for BaseQuickAdapter adapters that build each row's view holder from a ViewBinding instead
 * of a layout resource. The superclass gets layout id 0 because onCreateDefViewHolder is
 * overridden to call inflateBinding, which subclasses implement per view type, and the holder
 * keeps that binding.
 */
package com.qualedex.application.ui.adapter.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseBindingAdapter<VB : ViewBinding, T>(list: MutableList<T>? = null) :
    BaseQuickAdapter<T, BaseBindingAdapter.BaseVBViewHolder<VB>>(0, list) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseVBViewHolder<VB> {
        val inflater = LayoutInflater.from(parent.context)
        val binding = inflateBinding(inflater, viewType)
        return BaseVBViewHolder(binding)
    }

    abstract fun inflateBinding(inflater: LayoutInflater, viewType: Int): VB

    class BaseVBViewHolder<VB : ViewBinding>(val binding: VB) :
        BaseViewHolder(binding.root) {

    }
}
