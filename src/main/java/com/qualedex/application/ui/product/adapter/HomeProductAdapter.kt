/*
 * Home product list adapter that shows several row layouts from one list, choosing each row's
 * provider by the item's itemType. Four providers are registered up front, and taps on iv_follow
 * are reported as child clicks. Two extra product lists, kept apart from the adapter's own data,
 * are set together and read back by index. A read gives null when the list is missing or the index
 * is past its end.
 */
package com.qualedex.application.ui.product.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.qualedex.application.R
import product.BannerProductProvider
import product.ProductAdProvider
import product.ProductGridProvider
import product.ProductItem
import product.ProductListProvider

class HomeProductAdapter : BaseProviderMultiAdapter<ProductItem>() {

    private var primaryItems: List<ProductItem>? = null
    private var secondaryItems: List<ProductItem>? = null

    init {
        // 绑定对应的provider
        addItemProvider(BannerProductProvider())
        addItemProvider(ProductGridProvider())
        addItemProvider(ProductAdProvider())
        addItemProvider(ProductListProvider())

        addChildClickViewIds(R.id.iv_follow)
    }

    override fun getItemType(data: List<ProductItem>, position: Int): Int {
        // 根据你的业务自己返回对应的ItemType
        return data[position].itemType
    }

    /**
     * Example: with three primary items, index 2 returns the last one and index 3 returns null.
     */
    fun getPrimaryItem(index: Int): ProductItem? {
        if (primaryItems == null) {
            return null
        }
        if (primaryItems!!.size <= index) {
            return null
        }
        return primaryItems!![index]
    }

    fun getSecondaryItem(index: Int): ProductItem? {
        if (secondaryItems == null) {
            return null
        }
        if (secondaryItems!!.size <= index) {
            return null
        }
        return secondaryItems!![index]
    }

    fun setItemLists(primaryItems: List<ProductItem>?, secondaryItems: List<ProductItem>?) {
        this.primaryItems = primaryItems
        this.secondaryItems = secondaryItems
    }
}
